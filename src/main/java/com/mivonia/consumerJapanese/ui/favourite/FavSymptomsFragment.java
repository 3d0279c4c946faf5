/*
 * Shows the saved symptom favourites in a list that supports swipe and drag gestures, with a
 * bottom bar holding about, forward and back buttons, and manages the shared toolbar title around
 * its lifetime. onCreateView reads four parallel string lists from StorageUtil, sets
 * HomeActivity.count, and either binds FavSymptomsAdapter through an ItemTouchHelper or shows the
 * empty-state panel. The forward button always opens SymtomsSubTopicFragment when the static
 * bundle is set, and otherwise reopens the about screen once the static nextFragment records it.
 * onAttach captures the toolbar text, onResume sets the symptoms-favourites title, and onDetach
 * chooses the title from the "AboutClicked" flag, that captured text and the stored "Home" value.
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
import com.mivonia.consumerJapanese.ui.about.AboutHomeFragment;
import com.mivonia.consumerJapanese.ui.favourite.adapter.FavSymptomsAdapter;
import com.mivonia.consumerJapanese.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.consumerJapanese.ui.home.HomeActivity;
import com.mivonia.consumerJapanese.ui.symptoms.SymtomsSubTopicFragment;
import com.mivonia.consumerJapanese.utils.StorageUtil;

import java.util.List;

public class FavSymptomsFragment extends Fragment {

    /**
     * Static and shared across instances; when non-null it becomes the arguments of the symptom
     * sub-topic screen. This class only ever clears it.
     */
    public static Bundle bundle = null;
    public ImageView ivBmNext;
    /**
     * Static, so once the about button has been tapped the value stays "AboutHomeFragment" for
     * later instances of this fragment too.
     */
    public static String nextFragment = "";
    private StorageUtil mStore;
    private TextView favSymTextView;
    /**
     * Stays "" if the toolbar lookup fails in onAttach, which sends onDetach into its empty-title
     * branch.
     */
    private String favSymParentTitle = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav_medicaltopics, container, false);
        ivBmNext = view.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrevious = view.findViewById(R.id.mIvBmbPrevious);
        try{
            // If this throws, mStore stays null and the getListString call below throws out of
            // onCreateView.
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }
        TextView favoriteMedicalTopicText = view.findViewById(R.id.selecteditem);
        ImageView mImResImg = view.findViewById(R.id.mImResImg);
        mImResImg.setImageResource(R.drawable.icon_folder_topics_gray_96dp);
        // The four lists go to the adapter side by side. Only the topic-name size decides between
        // the list and the empty panel, so the lists are expected to have equal length.
        List<String> listTopicName = mStore.getListString("medicalSymptomTopicName_fav");
        List<String> listTopicUrl = mStore.getListString("medicalSymptomTopicUrl_fav");
        List<String> listSectionName = mStore.getListString("medicalSymptomSectionName_fav");
        List<String> listChapterName = mStore.getListString("medicalSymptomChapterName_fav");
        // For example, 2 saved symptoms set the count to 2, and an empty store sets it to 0.
        HomeActivity.count = listTopicName.size();
        if(listTopicName.size() != 0) {
            try{
                FavSymptomsAdapter mFavSymptomsAdapter = new FavSymptomsAdapter(getActivity(), this, listTopicName, listTopicUrl, listSectionName, listChapterName, false);
                RecyclerView listView = view.findViewById(R.id.listview);
                // The callback wraps the same adapter instance that is set on the list, so
                // gestures act on the items being shown.
                ItemTouchHelper.Callback callback =
                        new SimpleItemTouchHelperCallback(mFavSymptomsAdapter);
                ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(listView);
                listView.setLayoutManager(new LinearLayoutManager(getActivity()));
                listView.setAdapter(mFavSymptomsAdapter);
            }catch (Exception e){
                // A failure is only logged, leaving an empty list rather than the empty-state
                // message.
                e.printStackTrace();
            }
        }else {
            favoriteMedicalTopicText.setText(getString(R.string.no_symptoms_saved));
            LinearLayout ll_fav = view.findViewById(R.id.Listview_fav);
            LinearLayout mLFavList = view.findViewById(R.id.mLFavList);
            ll_fav.setVisibility(View.GONE);
            mLFavList.setVisibility(View.VISIBLE);
        }
        ImageView mIvLcAbout = view.findViewById(R.id.mIvLcAbout);
        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the shared bundle makes the next forward tap reopen the about screen
                // instead of the sub-topic screen.
                bundle = null;
                Fragment aboutHomeFragment = new AboutHomeFragment();
                Bundle bundle = new Bundle();
                // The old static value is stored before it is overwritten, so the first tap ever
                // passes "" and later taps pass "AboutHomeFragment".
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                aboutHomeFragment.setArguments(bundle);
                // add keeps this list underneath, so the back button returns to it.
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                        .addToBackStack("homeFragment1")
                        .commit();
                // Lets the user go forward to the about screen again after returning.
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        if(bundle != null)
            ivBmNext.setVisibility(View.VISIBLE);
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No "next" key is consulted: any stored bundle opens the sub-topic screen, with
                // that bundle as its arguments.
                if(bundle != null){
                    try{
                        Fragment symtomsSubTopicFragment = new SymtomsSubTopicFragment();
                        symtomsSubTopicFragment.setArguments(bundle);
                        // Uses the activity's FragmentManager, unlike the about transactions,
                        // which call getFragmentManager directly.
                        getActivity().getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, symtomsSubTopicFragment, "SymptomsSubTopicFragment")
                                .addToBackStack("favoriteSymptomsFragment")
                                .commit();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(nextFragment.equals("AboutHomeFragment")){
                    Bundle bundle = new Bundle();
                    bundle.putString("nextFragment", nextFragment);
                    Fragment aboutHomeFragment = new AboutHomeFragment();
                    aboutHomeFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, aboutHomeFragment,"AboutHomeFragment")
                            .addToBackStack("homeFragment1")
                            .commit();
                }
            }
        });
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Delegates to the activity's own back handling, and any failure is only
                    // logged.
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
            // If this lookup throws, favSymTextView stays null, and the getText check below then
            // throws out of onAttach because it is outside the try.
            favSymTextView = getActivity().findViewById(R.id.toolbartext);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The captured text is what onDetach restores in the "AboutClicked" case.
        if(favSymTextView.getText() != null){
            try{
                favSymParentTitle = favSymTextView.getText().toString();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try{
            // The flag is consumed on the first detach after it was set; without it, the title
            // comes only from the stored "Home" value.
            if(mStore.getBoolean("AboutClicked")){
                mStore.setBoolean("AboutClicked",false);
                // A parent title equal to the favourites string becomes the symptoms-favourites
                // title; any other captured title is restored as it was.
                if(favSymParentTitle.equalsIgnoreCase(getString(R.string.favourites)))
                    favSymTextView.setText(getString(R.string.symptomsfavorites));
                else
                    favSymTextView.setText(favSymParentTitle);
            }
            else if(favSymParentTitle.equalsIgnoreCase("") || favSymParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))){
                // "Home" is compared ignoring case, so "symptoms" gives the symptoms title; any
                // value that matches nothing gives the favourites title.
                if(mStore.getString("Home").equalsIgnoreCase("Videos"))
                    favSymTextView.setText(R.string.videos);
                else if(mStore.getString("Home").equalsIgnoreCase("Resources"))
                    favSymTextView.setText(R.string.resources);
                else if(mStore.getString("Home").equalsIgnoreCase("News"))
                    favSymTextView.setText(R.string.news_commentary);
                else if(mStore.getString("Home").equalsIgnoreCase("Favorites"))
                    favSymTextView.setText(R.string.favourites);
                else if(mStore.getString("Home").equalsIgnoreCase("Calculator"))
                    favSymTextView.setText(R.string.calculators);
                else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                    favSymTextView.setText(R.string.medical_topics);
                else if(mStore.getString("Home").equalsIgnoreCase("About"))
                    favSymTextView.setText(R.string.about_the_merck_manuals);
                else if(mStore.getString("Home").equalsIgnoreCase("FAQ"))
                    favSymTextView.setText(R.string.faq);
                else if(mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                    favSymTextView.setText(R.string.sync_now);
                else if(mStore.getString("Home").equalsIgnoreCase("Symptoms"))
                    favSymTextView.setText(R.string.symptoms);
                else if(mStore.getString("Home").equalsIgnoreCase("Emergency"))
                    favSymTextView.setText(R.string.emergencies);
                else
                    favSymTextView.setText(getString(R.string.favourites));
            }else{
                // This branch sets the same titles as the empty-title branch above, so the parent
                // title matters only when "AboutClicked" is set.
                if(mStore.getString("Home").equalsIgnoreCase("Videos"))
                    favSymTextView.setText(R.string.videos);
                else if(mStore.getString("Home").equalsIgnoreCase("Resources"))
                    favSymTextView.setText(R.string.resources);
                else if(mStore.getString("Home").equalsIgnoreCase("News"))
                    favSymTextView.setText(R.string.news_commentary);
                else if(mStore.getString("Home").equalsIgnoreCase("Favorites"))
                    favSymTextView.setText(R.string.favourites);
                else if(mStore.getString("Home").equalsIgnoreCase("Calculator"))
                    favSymTextView.setText(R.string.calculators);
                else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                    favSymTextView.setText(R.string.medical_topics);
                else if(mStore.getString("Home").equalsIgnoreCase("About"))
                    favSymTextView.setText(R.string.about_the_merck_manuals);
                else if(mStore.getString("Home").equalsIgnoreCase("FAQ"))
                    favSymTextView.setText(R.string.faq);
                else if(mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                    favSymTextView.setText(R.string.sync_now);
                else if(mStore.getString("Home").equalsIgnoreCase("Symptoms"))
                    favSymTextView.setText(R.string.symptoms);
                else if(mStore.getString("Home").equalsIgnoreCase("Emergency"))
                    favSymTextView.setText(R.string.emergencies);
                else
                    favSymTextView.setText(getString(R.string.favourites));
            }
        }catch (Exception e){
            // Also catches a null mStore or toolbar view, leaving the title as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // Sets the title each time this fragment resumes; onDetach replaces it when the
            // fragment goes away.
            favSymTextView.setText(R.string.symptomsfavorites);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
