/*
 * Shows the saved resource favourites in a list that supports swipe and drag gestures, with a
 * bottom bar holding about, forward and back buttons, and sets the shared toolbar title while it
 * is attached. onCreateView reads three parallel string lists from StorageUtil and publishes their
 * count to HomeActivity.count. It then binds the lists to FavoriteResourcesAdapter through an
 * ItemTouchHelper, or shows the empty-state panel. The forward button reopens a screen described
 * by the static bundle, or reopens the about screen once nextFragment records it. onAttach
 * captures the toolbar view and its current text, onResume sets the resources-favourites title,
 * and onDetach picks a title from the "AboutClicked" flag, the captured text and the stored "Home"
 * value.
 */
package com.mivonia.consumerJapanese.ui.favourite;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.common.CommonWebView;
import com.mivonia.consumerJapanese.ui.about.AboutHomeFragment;
import com.mivonia.consumerJapanese.ui.favourite.adapter.FavoriteResourcesAdapter;
import com.mivonia.consumerJapanese.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.consumerJapanese.ui.home.HomeActivity;
import com.mivonia.consumerJapanese.ui.resources.QuizzesQuestionFragment;
import com.mivonia.consumerJapanese.ui.resources.ResourceAudioDetailFragment;
import com.mivonia.consumerJapanese.ui.resources.ResourceImageDetail;
import com.mivonia.consumerJapanese.utils.StorageUtil;

import java.util.List;

public class FavResourcesFragment extends Fragment{

    /**
     * Static, so one value is shared by every instance and outlives any single fragment. When
     * non-null it supplies both the "next" key that the forward button switches on and the
     * arguments for the screen it opens. This class only ever sets it to null.
     */
    public static Bundle bundle = null;
    /**
     * Kept as a field so both click listeners can change its visibility after onCreateView
     * returns.
     */
    public ImageView ivBmNext;
    /**
     * Stays null if getInstance throws below; the getListString calls then throw out of
     * onCreateView, and the later uses in onDetach fail into its catch.
     */
    private StorageUtil mStore;
    /**
     * Toolbar title view of the hosting activity, found in onAttach and written in onResume and
     * onDetach.
     */
    private TextView favResTextView;
    /**
     * Toolbar text captured when the fragment attaches. It stays "" if the lookup fails, which
     * sends onDetach into its empty-title branch.
     */
    private String favResParentTitle = "";
    /**
     * Per instance, so a newly created fragment starts at "" again; it becomes "AboutHomeFragment"
     * after the about button is tapped.
     */
    private String nextFragment = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same layout serves other favourite lists; the folder icon and the empty message set
        // below specialise it.
        View view = inflater.inflate(R.layout.fragment_fav_medicaltopics, container, false);

        try{
            mStore=StorageUtil.getInstance(getActivity().getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }
        ivBmNext = view.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrevious = view.findViewById(R.id.mIvBmbPrevious);
        ImageView mIvLcAbout = view.findViewById(R.id.mIvLcAbout);

        TextView favoriteMedicalTopicText = view.findViewById(R.id.selecteditem);
        ImageView mImResImg = view.findViewById(R.id.mImResImg);
        mImResImg.setImageResource(R.drawable.icon_folder_resources_gray_96dp);

        LinearLayout ll_fav = view.findViewById(R.id.Listview_fav);
        LinearLayout mLFavList = view.findViewById(R.id.mLFavList);

        // The three lists are passed side by side to the adapter. Only the topic-name list's size
        // decides whether the list or the empty panel is shown, so the lists are expected to have
        // equal length.
        List<String> listCategoryName = mStore.getListString("resourceCategoryName_fav");
        List<String> listTopicName = mStore.getListString("resourceTopicName_fav");
        List<String> listTopicUrl = mStore.getListString("resourceTopicUrl_fav");

        // The count is published whether or not the list is empty: for example, 3 saved resources
        // give 3 and none gives 0.
        HomeActivity.count = listTopicName.size();
        if(listTopicName.size() != 0) {
            try {
                FavoriteResourcesAdapter adapter = new FavoriteResourcesAdapter(getActivity(), this, listTopicName, listTopicUrl, listCategoryName, false);
                RecyclerView listView = view.findViewById(R.id.listview);
                // The callback wraps the same adapter instance that is set on the RecyclerView, so
                // swipe and drag gestures act on the data being shown.
                ItemTouchHelper.Callback callback =
                        new SimpleItemTouchHelperCallback(adapter);
                ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(listView);
                listView.setLayoutManager(new LinearLayoutManager(getActivity()));
                listView.setAdapter(adapter);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // Empty state: the list container is hidden and the message panel is shown in its
            // place.
            favoriteMedicalTopicText.setText(getString(R.string.no_resource_saved));
            ll_fav.setVisibility(View.GONE);
            mLFavList.setVisibility(View.VISIBLE);
        }

        // Otherwise the forward button keeps the visibility set in the layout until the about
        // button is tapped.
        if(bundle != null)
            ivBmNext.setVisibility(View.VISIBLE);

        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the shared bundle makes the next forward tap take the about branch
                // instead of reopening a stored screen.
                bundle = null;
                Fragment aboutHomeFragment = new AboutHomeFragment();
                // This local shadows the static field, so the about screen gets its own arguments,
                // unaffected by the bundle cleared above.
                Bundle bundle = new Bundle();
                // The old value is stored before it is overwritten. On the first tap
                // AboutHomeFragment receives "", and on later taps it receives
                // "AboutHomeFragment".
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                aboutHomeFragment.setArguments(bundle);
                // add keeps this fragment underneath, and the back stack entry lets the back
                // button return to it.
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                        .addToBackStack("homeFragment1")
                        .commit();
                // Made visible so that, after coming back, the forward button can reopen the about
                // screen through the nextFragment branch.
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // The switch compares exact, case-sensitive strings. A missing or unlisted
                    // "next" value does nothing, and every matched screen is added under the back
                    // stack name "favoriteResourceFragment".
                    if(bundle != null){
                        String next = bundle.getString("next");
                        if(next != null){
                            switch (next){
                                case "FavoriteMedicalWebViewFragment":{
                                    Fragment favoriteMedicalWebViewFragment= new FavoriteMedicalWebViewFragment();
                                    favoriteMedicalWebViewFragment.setArguments(bundle);
                                    getFragmentManager().beginTransaction()
                                            .add(R.id.container_fragment,favoriteMedicalWebViewFragment)
                                            .addToBackStack("favoriteResourceFragment")
                                            .commit();
                                }
                                break;
                                case "QuizzesQuestionFragment":{
                                    QuizzesQuestionFragment fragment = new QuizzesQuestionFragment();
                                    fragment.setArguments(bundle);
                                    getFragmentManager().beginTransaction()
                                            .addToBackStack("favoriteResourceFragment")
                                            .add(R.id.container_fragment, fragment,"QuizzesQuestionFragment")
                                            .commit();
                                }
                                break;
                                case "ResourceImageDetail":{
                                    ResourceImageDetail resourceImageDetail = new ResourceImageDetail();
                                    resourceImageDetail.setArguments(bundle);
                                    getFragmentManager().beginTransaction()
                                            .add(R.id.container_fragment, resourceImageDetail)
                                            .addToBackStack("favoriteResourceFragment")
                                            .commit();
                                }
                                break;
                                case "CommonWebview":{
                                    CommonWebView commonWebViewFragment = new CommonWebView();
                                    commonWebViewFragment.setArguments(bundle);
                                    getFragmentManager().beginTransaction()
                                            .addToBackStack("favoriteResourceFragment")
                                            .add(R.id.container_fragment, commonWebViewFragment)
                                            .commit();
                                }
                                break;
                                case "Audio": {
                                    ResourceAudioDetailFragment resourceAudioDetailFragment = new ResourceAudioDetailFragment();
                                    resourceAudioDetailFragment.setArguments(bundle);
                                    getFragmentManager().beginTransaction()
                                            .addToBackStack("favoriteResourceFragment")
                                            .add(R.id.container_fragment, resourceAudioDetailFragment)
                                            .commit();
                                }
                                break;
                            }
                        }
                    }else if(nextFragment.equals("AboutHomeFragment")){
                        Bundle bundle = new Bundle();
                        // By this point nextFragment is "AboutHomeFragment", so that is the value
                        // the new about screen receives.
                        bundle.putString("nextFragment", nextFragment);
                        Fragment aboutHomeFragment = new AboutHomeFragment();
                        aboutHomeFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, aboutHomeFragment,"AboutHomeFragment")
                                .addToBackStack("homeFragment1")
                                .commit();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Delegates to the activity's own back handling, which runs only on a tap, so
                    // the back stack entries added above are in place first.
                    getActivity().onBackPressed();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            // Read during attach, before onResume overwrites the title, so onDetach knows what was
            // shown beforehand.
            favResTextView = activity.findViewById(R.id.toolbartext);
            // If the toolbar view is missing, the error is logged and favResTextView stays null.
            // The later setText calls then throw into their own catch blocks, and the title is
            // left as it was.
            favResParentTitle = favResTextView.getText().toString();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try{
            // Three cases: a pending about flag, an empty or about-screen parent title, or any
            // other title.
            if(mStore.getBoolean("AboutClicked")){
                // The flag is consumed here, so only the first detach after it was set takes this
                // branch.
                mStore.setBoolean("AboutClicked",false);
                // A parent title equal to the favourites string is replaced by the
                // resources-favourites title; any other captured title is restored as it was.
                if(favResParentTitle.equalsIgnoreCase(getString(R.string.favourites)))
                    favResTextView.setText(getString(R.string.resources_fav));
                else
                    favResTextView.setText(favResParentTitle);
            }
            else if(favResParentTitle.equalsIgnoreCase("") || favResParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))){
                // Each test reads "Home" again and ignores case. For example, "news" matches
                // "News" and gives the news title, while an unmatched value gives the favourites
                // title. If getString returned null, the call would throw and the catch below
                // would leave the title unchanged.
                if(mStore.getString("Home").equalsIgnoreCase("Videos"))
                    favResTextView.setText(R.string.videos);
                else if(mStore.getString("Home").equalsIgnoreCase("Resources"))
                    favResTextView.setText(R.string.resources);
                else if(mStore.getString("Home").equalsIgnoreCase("News"))
                    favResTextView.setText(R.string.news_commentary);
                else if(mStore.getString("Home").equalsIgnoreCase("Favorites"))
                    favResTextView.setText(R.string.favourites);
                else if(mStore.getString("Home").equalsIgnoreCase("Calculator"))
                    favResTextView.setText(R.string.calculators);
                else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                    favResTextView.setText(R.string.medical_topics);
                else if(mStore.getString("Home").equalsIgnoreCase("About"))
                    favResTextView.setText(R.string.about_the_merck_manuals);
                else if(mStore.getString("Home").equalsIgnoreCase("FAQ"))
                    favResTextView.setText(R.string.faq);
                else if(mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                    favResTextView.setText(R.string.sync_now);
                else if(mStore.getString("Home").equalsIgnoreCase("Symptoms"))
                    favResTextView.setText(R.string.symptoms);
                else if(mStore.getString("Home").equalsIgnoreCase("Emergency"))
                    favResTextView.setText(R.string.emergencies);
                else
                    favResTextView.setText(getString(R.string.favourites));
            }else{
                // This branch sets the same titles as the one above, so the captured parent title
                // is restored only in the "AboutClicked" case.
                if(mStore.getString("Home").equalsIgnoreCase("Videos"))
                    favResTextView.setText(R.string.videos);
                else if(mStore.getString("Home").equalsIgnoreCase("Resources"))
                    favResTextView.setText(R.string.resources);
                else if(mStore.getString("Home").equalsIgnoreCase("News"))
                    favResTextView.setText(R.string.news_commentary);
                else if(mStore.getString("Home").equalsIgnoreCase("Favorites"))
                    favResTextView.setText(R.string.favourites);
                else if(mStore.getString("Home").equalsIgnoreCase("Calculator"))
                    favResTextView.setText(R.string.calculators);
                else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                    favResTextView.setText(R.string.medical_topics);
                else if(mStore.getString("Home").equalsIgnoreCase("About"))
                    favResTextView.setText(R.string.about_the_merck_manuals);
                else if(mStore.getString("Home").equalsIgnoreCase("FAQ"))
                    favResTextView.setText(R.string.faq);
                else if(mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                    favResTextView.setText(R.string.sync_now);
                else if(mStore.getString("Home").equalsIgnoreCase("Symptoms"))
                    favResTextView.setText(R.string.symptoms);
                else if(mStore.getString("Home").equalsIgnoreCase("Emergency"))
                    favResTextView.setText(R.string.emergencies);
                else
                    favResTextView.setText(getString(R.string.favourites));
            }
        }catch (Exception e){
            // Covers a null mStore or toolbar view as well: the error is logged and the title
            // stays as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Sets the title every time this fragment resumes; onDetach later replaces it.
            favResTextView.setText(R.string.resources_fav);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
