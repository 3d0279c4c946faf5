/*
 * Shows a list of quizzes fetched from a REST endpoint in an expandable list, grouped under
 * headers taken from each item's "|"-separated tag. onCreateView finds the views, wires the
 * listeners and starts an asynchronous request. On success the request stores mediaList and calls
 * setListView, which rebuilds mChildList so that header positions map to quiz lists. Tapping a
 * quiz opens QuizzesQuestionFragment and keeps its arguments in the static bundle so the next
 * arrow can open it again. onAttach saves the toolbar title and onDetach restores a title picked
 * from the stored "Home" value. An error page covers a missing network or a failed request.
 */
package com.mivonia.consumerJapanese.ui.resources;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.mivonia.consumerJapanese.ConsumerApplication;
import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.config.Configuration;
import com.mivonia.consumerJapanese.services.RetrofitRestClient;
import com.mivonia.consumerJapanese.ui.about.AboutHomeFragment;
import com.mivonia.consumerJapanese.ui.resources.adapter.ResourceImageAdapter;
import com.mivonia.consumerJapanese.ui.resources.model.MediaResponse;
import com.mivonia.consumerJapanese.utils.StorageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResourceQuizFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance and outlives this fragment. It holds the arguments
     * of the last quiz opened from the list, and it is cleared when About is tapped. When non-null
     * it makes the next arrow visible and decides what that arrow opens.
     */
    public static Bundle bundle;
    View mRootView;
    ConsumerApplication application ;
    private Spinner mTopSpinner;
    private List<String> spinnerValue = new ArrayList<>();
    private List<MediaResponse> mediaList;
    private RelativeLayout rBarLayout; // Used for displaying a progress bar
    private ImageView ivBmNext;
    private ExpandableListView mListView;
    private TextView resQuizTextView;
    /**
     * Toolbar title read in onAttach, before onResume replaces it with the quizzes title; onDetach
     * uses it to decide which title to put back.
     */
    private String resQuizParentTitle = "";
    private LinearLayout mErrorPage;
    private TextView errtextview2;
    private Button button1, button2;
    /**
     * Maps a header's index in the sorted header list to the quizzes filed under it. It is rebuilt
     * on every setListView call and read by the child click listener, so both must use the same
     * header order.
     */
    private HashMap<Integer, List<MediaResponse>> mChildList;
    private StorageUtil mStore;
    /**
     * Either "" or "AboutHomeFragment". It records that About was opened so the next arrow can
     * reopen About when no quiz bundle is set.
     */
    private String nextFragment = "";

    public ResourceQuizFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: initialization assigns the views that the listeners and the network
        // callbacks use. A failure is only logged, so the view may come back partly wired.
        try {
            mRootView = inflater.inflate(R.layout.resource_quiz_list, container, false);
            initialization();
            setOnclickListeners();
            getQuizList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRootView;
    }

    /**
     * The spinner gets exactly one entry, bysection, and createSpinner makes it untouchable.
     * Grouping therefore always follows the bysection branch of setListView.
     */
    private void initialization() {
        application = (ConsumerApplication) getActivity().getApplication();
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        mListView = mRootView.findViewById(R.id.mIRqlListView);
        // The toolbar belongs to the activity layout, so it is looked up through the activity and
        // not in mRootView.
        resQuizTextView = getActivity().findViewById(R.id.toolbartext);
        mTopSpinner = mRootView.findViewById(R.id.tvTitle);
        rBarLayout = mRootView.findViewById(R.id.pBarLayout);
        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrev = mRootView.findViewById(R.id.mIvBmbPrevious);
        ImageView aboutIcon = mRootView.findViewById(R.id.mIvLcAbout);
        mErrorPage = mRootView.findViewById(R.id.mErrorPage);
        errtextview2 = mRootView.findViewById(R.id.errtextview2);
        button1 = mRootView.findViewById(R.id.button1);
        button2 = mRootView.findViewById(R.id.button2);
        // The progress layout stays visible until one of the request callbacks, or onDetach, hides
        // it.
        rBarLayout.setVisibility(View.VISIBLE);
        ivBmPrev.setOnClickListener(this);
        aboutIcon.setOnClickListener(this);
        ivBmNext.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        // A quiz opened earlier by any instance leaves the static bundle set, so a fresh list
        // already offers the next arrow.
        if (bundle != null)
            ivBmNext.setVisibility(View.VISIBLE);
        // The spinner's selection listener also calls setListView. Until the response arrives
        // mediaList is null and setListView builds nothing.
        spinnerValue.add(getString(R.string.bysection));
        createSpinner(mTopSpinner, spinnerValue);
    }

    /**
     * With no network no request is sent and only the error page is shown. Otherwise the result
     * arrives later through the Retrofit callback.
     */
    private void getQuizList() {
        if (application.isNetworkAvailable()) {

            RetrofitRestClient mRestEndpoint = new RetrofitRestClient();
            // Version, locale and country come from Configuration. The path, the "quiz" type and
            // the last string are fixed query values passed to getResourceResponse.
            Call<List<MediaResponse>> call = mRestEndpoint.urlInfoRetrofit(Configuration.BASE_URL).getResourceResponse("merck-manuals/v1/media", Configuration.VERSION, Configuration.LOCALE, Configuration.COUNTRY, "quiz", "18000101T000000");
            call.enqueue(new Callback<List<MediaResponse>>() {
                @Override
                public void onResponse(Call<List<MediaResponse>> call, Response<List<MediaResponse>> response) {
                    // Retrofit gives a null body for a non-2xx response, which is shown as a
                    // failure.
                    List<MediaResponse> mediaResponses = response.body();
                    if (mediaResponses == null) {
                        // onFailure is given a null throwable, which is safe because it never
                        // reads t.
                        onFailure(call, null);
                        return;
                    }

                    if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE)
                        rBarLayout.setVisibility(View.GONE);
                    try {

                        // The list is kept so that a change of grouping can rebuild the headers
                        // without another request.
                        mediaList = mediaResponses;
                        setListView();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<List<MediaResponse>> call, Throwable t) {
                    // Hides the progress layout, shows the error page and hides button1, which
                    // opens Wi-Fi settings. button2's listener, which was this fragment's onClick,
                    // is replaced by one that pops the back stack and hides the error page.
                    if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE)
                        rBarLayout.setVisibility(View.GONE);
                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(R.string.weCantProcessRequest);
                    button1.setVisibility(View.GONE);
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getFragmentManager().getBackStackEntryCount() > 0) {
                                getFragmentManager().popBackStack();
                            }
                            mErrorPage.setVisibility(View.GONE);
                        }
                    });
                }
            });


        } else {
            // The offline page uses the same message slot and the same button handling as the
            // failure page, with a different message.
            mErrorPage.setVisibility(View.VISIBLE);
            errtextview2.setText(R.string.not_connected);
            button1.setVisibility(View.GONE);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    }
                    mErrorPage.setVisibility(View.GONE);
                }
            });
        }
    }

    private void setOnclickListeners() {
        // A new selection regroups mediaList by running setListView again.
        mTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition indexes mChildList because setListView gave the adapter the
                // headers in the same sorted order it used for the map keys.
                final MediaResponse quizResponse = mChildList.get(groupPosition).get(childPosition);
                if (mediaList != null && mediaList.size() != 0) {
                    QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                    Bundle bundle = new Bundle();
                    // Storing "HomePage" under "Home" matches none of the names onDetach checks.
                    // Its title choice then falls to the final else branch.
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    bundle.putSerializable("quiz_res", quizResponse);
                    quizzesQuestionFragment.setArguments(bundle);
                    // The quiz screen is added on top of this fragment, not put in its place, so
                    // popping the back stack returns to this list as it was.
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceQuizFragment").add(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment").commit();
                    // set next key visible
                    ResourceQuizFragment.bundle = bundle;
                    // Clearing this makes a quiz opened after About take precedence, because the
                    // next arrow checks the bundle first.
                    nextFragment = "";
                    ivBmNext.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }

    public void openWifiSettings() {
        // API 29 added the Wi-Fi settings panel. Older releases start the Settings Wi-Fi screen by
        // its public action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
            panelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This branch starts the panel from the root view's context, and the older branch uses
            // the fragment's own startActivity.
            mRootView.getContext().startActivity(panelIntent);
        } else {
            //Opening Wi-Fi Settings by its action
            Intent wifiSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
            wifiSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(wifiSettings);
        }
    }

    /**
     * Builds a one-column adapter from the given values. Failures are only logged, so the spinner
     * can be left without an adapter.
     */
    private void createSpinner(Spinner mSpinner, List<String> spinnerValue) {
        try {
            ArrayAdapter<String> mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerValue);
            mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinner.setAdapter(mAdapter);
            mSpinner.setClickable(false);
            // Returning true consumes every touch, so the dropdown never opens. Together with
            // setClickable(false) the spinner acts as a fixed label.
            mSpinner.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                resQuizTextView = activity.findViewById(R.id.toolbartext);
                resQuizParentTitle = resQuizTextView.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (mStore.getBoolean("AboutClicked")) {
                ivBmNext.setVisibility(View.VISIBLE);
                mStore.setBoolean("AboutClicked", false);
                if(resQuizParentTitle.equalsIgnoreCase(getString(R.string.resources))){
                    resQuizTextView.setText(getString(R.string.quizzes));
                }else{
                    resQuizTextView.setText(resQuizParentTitle);
                }
            }
            else {
                // The two branches test the same names in the same order and differ only in their
                // fallback title.
                if (!resQuizParentTitle.equalsIgnoreCase("") && !resQuizParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                    if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                        resQuizTextView.setText(R.string.videos);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                        resQuizTextView.setText(R.string.resources);
                    } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                        resQuizTextView.setText(R.string.news_commentary);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        resQuizTextView.setText(R.string.favourites);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        resQuizTextView.setText(R.string.calculators);
                    } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        resQuizTextView.setText(R.string.medical_topics);
                    }  else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                        resQuizTextView.setText(R.string.about_the_merck_manuals);
                    } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        resQuizTextView.setText(R.string.faq);
                    } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        resQuizTextView.setText(R.string.sync_now);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                        resQuizTextView.setText(R.string.symptoms);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                        resQuizTextView.setText(R.string.emergencies);
                    } else
                        resQuizTextView.setText(resQuizParentTitle);
                } else {
                    if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                        resQuizTextView.setText(R.string.videos);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                        resQuizTextView.setText(R.string.resources);
                    } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                        resQuizTextView.setText(R.string.news_commentary);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        resQuizTextView.setText(R.string.favourites);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        resQuizTextView.setText(R.string.calculators);
                    } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        resQuizTextView.setText(R.string.medical_topics);
                    } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                        resQuizTextView.setText(R.string.about_the_merck_manuals);
                    } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        resQuizTextView.setText(R.string.faq);
                    } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        resQuizTextView.setText(R.string.sync_now);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                        resQuizTextView.setText(R.string.symptoms);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                        resQuizTextView.setText(R.string.emergencies);
                    } else
                        resQuizTextView.setText(getString(R.string.resources));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs outside the try, so the progress layout is hidden even when the title logic throws.
        if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE)
            rBarLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        // Each time this fragment resumes, the toolbar shows the quizzes title regardless of what
        // was saved in onAttach.
        super.onResume();
        try {
            resQuizTextView.setText(R.string.quizzes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("UseSparseArrays")
    private void setListView() {
        String spinnerTitle = mTopSpinner.getSelectedItem().toString();
        if (mediaList != null) {
            // Both branches build the same headers and groups and differ only in the boolean
            // passed to ResourceImageAdapter.
            if (spinnerTitle.equals(getString(R.string.byname))) {
                List<String> childList = new ArrayList<>();
                mChildList = new HashMap<>();
                for (MediaResponse data : mediaList) {
                    if (data.getTag() != null && !data.getTag().isEmpty()) {
                        if (data.getTag().contains("|")) {
                            // Guava's Splitter keeps empty pieces, so a tag such as "a|" also adds
                            // an empty-string header.
                            Iterable<String> stringList = Lists.newArrayList(Splitter.on("|").split(data.getTag()));
                            for (String str : stringList) {
                                // The contains check is case-sensitive, so "A" and "a" become two
                                // separate headers even though the sort treats them as equal.
                                if (!childList.contains(str)) {
                                    childList.add(str);
                                }
                            }
                        } else {
                            if (!childList.contains(data.getTag()))
                                childList.add(data.getTag());
                        }
                    }

                }
                // With no tagged items mChildList stays empty and the adapter gets an empty header
                // list.
                if (childList.size() != 0) {
                    // The sort must come before the map is filled, because index i has to equal
                    // the header's position in the list given to the adapter.
                    Collections.sort(childList, String.CASE_INSENSITIVE_ORDER);
                    int i = 0;
                    for (String str : childList) {
                        List<MediaResponse> quizResponses = new ArrayList<>();
                        for (MediaResponse data : mediaList) {
                            // An item is placed under every header that one of its "|" tags names.
                            if (data.getTag() != null && Splitter.on("|").splitToList(data.getTag()).contains(str)) {
                                quizResponses.add(data);

                            }
                        }
                        // Keys run from 0 to the header count minus one in sorted order, and each
                        // list keeps the order of mediaList.
                        mChildList.put(i, quizResponses);
                        i++;
                    }
                }
                ResourceImageAdapter mExpandableAdapter = new ResourceImageAdapter(getActivity(), childList, mChildList, false);
                mListView.setAdapter(mExpandableAdapter);

            } else if (spinnerTitle.equals(getString(R.string.bysection))) {
                List<String> childList = new ArrayList<>();
                mChildList = new HashMap<>();

                for (MediaResponse data : mediaList) {
                    // Tag handling is the same as in the byname branch: split on "|", keep each
                    // segment once, and skip null or empty tags.
                    if (data.getTag() != null && !data.getTag().isEmpty()) {
                        if (data.getTag().contains("|")) {
                            Iterable<String> stringList = Lists.newArrayList(Splitter.on("|").split(data.getTag()));
                            for (String str : stringList) {
                                if (!childList.contains(str)) {
                                    childList.add(str);
                                }
                            }
                        } else {
                            if (!childList.contains(data.getTag()))
                                childList.add(data.getTag());
                        }
                    }

                }
                if (childList.size() != 0) {
                    Collections.sort(childList, String.CASE_INSENSITIVE_ORDER);

                    int i = 0;
                    for (String str : childList) {
                        List<MediaResponse> quizResponses = new ArrayList<>();
                        for (MediaResponse data : mediaList) {
                            // The match is exact and case-sensitive on each split segment, so an
                            // item goes once into each header its tag names.
                            if (data.getTag() != null && Splitter.on("|").splitToList(data.getTag()).contains(str)) {
                                quizResponses.add(data);
                            }
                        }
                        mChildList.put(i, quizResponses);
                        i++;
                    }
                }
                ResourceImageAdapter mExpandableAdapter = new ResourceImageAdapter(getActivity(), childList, mChildList, true);
                mListView.setAdapter(mExpandableAdapter);
            }
        }
    }

    private void sendScreenImageName() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mIvBmbPrevious) {
            try {
                // Back is handed to the activity, which pops the back stack or finishes.
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.mIvLcAbout) {
            // Clearing the static quiz bundle makes the next arrow reopen About instead of the
            // last quiz.
            ResourceQuizFragment.bundle = null;
            Bundle bundle = new Bundle();
            // The argument gets the value from before this tap, which is "" the first time. The
            // field is changed only after it has been copied.
            bundle.putString("nextFragment", nextFragment);
            nextFragment = "AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
            ivBmNext.setVisibility(View.VISIBLE);

        } else if (id == R.id.mIvBmbNext) {
            if (bundle != null) {
                try {
                    QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                    // The new fragment receives the same static Bundle object that the earlier
                    // quiz screen was given.
                    quizzesQuestionFragment.setArguments(bundle);

                    getActivity().getFragmentManager().beginTransaction().addToBackStack("ResourceQuizFragment").add(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment").commit();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Only About can be reopened this way. With neither a quiz bundle nor About
                // opened, the arrow does nothing.
                if (nextFragment.equals("AboutHomeFragment")) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("nextFragment", nextFragment);
                    AboutHomeFragment aboutHomeFragment1 = new AboutHomeFragment();
                    aboutHomeFragment1.setArguments(bundle1);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment1, "AboutHomeFragment").addToBackStack("ResourceQuizFragment").commit();
                }
            }

        } else if (id == R.id.button1) {
            // button1 is hidden on both error pages, so this is only reached if the button is
            // visible in another state.
            openWifiSettings();
        } else if (id == R.id.button2) {
            // Hides both overlays before popping, so the screen below is uncovered even when the
            // back stack is empty.
            if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE)
                rBarLayout.setVisibility(View.GONE);
            mErrorPage.setVisibility(View.GONE);
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
        }
    }

}
