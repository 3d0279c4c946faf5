/*
 * Shows image resources from a locally stored JSON file as an expandable list grouped by tag, and
 * opens a detail fragment when an image is tapped. onCreateView finds the views and sets up a
 * single-entry spinner, then attaches the listeners, then getImageList parses the file into
 * mediaList and calls setListView. setListView builds the group names and the index-keyed child
 * map that the child-click listener reads back. The toolbar title is captured in onAttach, forced
 * to the images label while shown, and restored in onDetach from the stored "Home" value. The Next
 * button reopens whatever the last image tap or About tap opened.
 */
package com.mivonia.consumerJapanese.ui.resources;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerJapanese.ConsumerApplication;
import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.config.Configuration;
import com.mivonia.consumerJapanese.ui.about.AboutHomeFragment;
import com.mivonia.consumerJapanese.ui.home.HomeActivity;
import com.mivonia.consumerJapanese.ui.resources.adapter.ResourceImageAdapter;
import com.mivonia.consumerJapanese.ui.resources.model.MediaResponse;
import com.mivonia.consumerJapanese.utils.StorageUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ResourceImageFragment extends Fragment implements View.OnClickListener {

    private View mRootView;
    private Spinner mTopSpinner;
    private ExpandableListView mListView;
    private ImageView ivBmNext;
    private StorageUtil mStore;
    /**
     * Filled only in initialization, with the by-section label alone, so the spinner offers that
     * one entry.
     */
    private List<String> spinnerValue = new ArrayList<>();
    /**
     * Group index (0..n-1, in the sorted order of the group names) to the items shown under that
     * group; rebuilt by every setListView call and read by the child-click listener.
     */
    private HashMap<Integer, List<MediaResponse>> mChildList;
    /**
     * Parsed contents of images.json; stays null if reading or parsing fails, in which case
     * setListView builds nothing.
     */
    private List<MediaResponse> mediaList;
    /**
     * Toolbar text as it was when the fragment attached, used by onDetach to decide what title to
     * restore.
     */
    private String resImgParentTitle = "";
    private TextView resImgTextView;
    /**
     * Set to "AboutHomeFragment" after an About tap so the Next button can reopen About when no
     * image bundle is pending.
     */
    private String nextFragment = "";
    /**
     * Arguments of the last opened image detail; Next reuses them, and an About tap clears them.
     */
    private Bundle nextFragmentBundle = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {

            mRootView = inflater
                    .inflate(R.layout.resource_image_list, container, false);

            // Order matters: initialization gives the spinner its adapter before the listeners are
            // attached, and setListView reads the spinner's selected item. Any exception here is
            // only printed, so a partly built view may still be returned.
            initialization();
            setOnClicklistener();
            getImageList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRootView;
    }

    private void initialization() {
        // The title view belongs to the activity, not to this fragment's layout, so it is looked
        // up through getActivity().
        resImgTextView = getActivity().findViewById(R.id.toolbartext);
        mListView = mRootView.findViewById(R.id.mIrlListView);
        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        ImageView ivLcAbout = mRootView.findViewById(R.id.mIvLcAbout);
        mTopSpinner = mRootView.findViewById(R.id.tvTitle);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        resImgTextView.setText(getString(R.string.images));
        spinnerValue.add(getString(R.string.bysection));
        createSpinner(mTopSpinner, spinnerValue);
        ivLcAbout.setOnClickListener(this);
        ivBmPrevious.setOnClickListener(this);
        ivBmNext.setOnClickListener(this);


    }

    private void setOnClicklistener() {

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // Group and child positions index straight into mChildList, which holds because
                // the adapter was built from the same map in the same pass.
                MediaResponse mediaResponse = mChildList.get(
                        groupPosition).get(childPosition);

                ResourceImageDetail resourceImageDetail = new ResourceImageDetail();
                // The detail is opened only when a non-empty list was loaded; otherwise the tap
                // does nothing.
                if (mediaList != null && mediaList.size() != 0) {
                    Bundle bundle = new Bundle();
                    // Writing "HomePage" under "Home" matches none of the names onDetach checks,
                    // so after an image tap onDetach falls back to its default title branch.
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    mStore.setString("HeaderName", mediaResponse.getTitle());
                    bundle.putSerializable("mediaResponse", mediaResponse);
                    resourceImageDetail.setArguments(bundle);
                    // Kept so the Next button can open the same image again without another tap.
                    nextFragmentBundle = bundle;
                    // The detail is added on top of this fragment rather than replacing it, so
                    // this fragment stays in place underneath, and Back pops the detail.
                    getActivity().getFragmentManager()
                            .beginTransaction()
                            .add(R.id.container_fragment, resourceImageDetail)
                            .addToBackStack("imageResFragment")
                            .commit();
                    ivBmNext.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the click unconsumed.
                return false;
            }
        });

        mTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Any reported selection rebuilds the list; while mediaList is still null this
                // does nothing, so a callback before the file is read is harmless.
                setListView();


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });


    }

    private void getImageList() {


        try {


            // The file is expected at filesDirectory/VERSION2/Json/images.json.
            File topJsonFolder = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            File jsonFolder = new File(topJsonFolder.getAbsolutePath(), "Json");
            File jsonFile = new File(jsonFolder.getAbsolutePath(), "images.json");
            // When the version folder is missing, the back stack is popped, but the method carries
            // on and still tries to read and parse the file.
            if (!topJsonFolder.exists()) {
                getFragmentManager().popBackStack();
            }
            String jsonData = HomeActivity.readFile(jsonFile.getAbsolutePath());
            Gson gson = new Gson();
            Type type = new TypeToken<List<MediaResponse>>() {
            }.getType();
            // Gson maps the JSON array to a list of MediaResponse through the TypeToken, because
            // List<MediaResponse> alone loses its element type at runtime.
            mediaList = gson.fromJson(jsonData, type);


            setListView();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    private void createSpinner(Spinner spinner, List<String> list) {
        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    getActivity(),
                    android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // The spinner only displays its single label; together with the touch listener below,
            // the user can never change the grouping mode.
            spinner.setClickable(false);
            // Consume all touches so the spinner cannot be opened.
            spinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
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
                // Read while the previous screen's title is still shown, before initialization and
                // onResume set it to the images label.
                resImgTextView = getActivity().findViewById(R.id.toolbartext);
                resImgParentTitle = resImgTextView.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {

            // An About tap elsewhere leaves this flag; it is cleared here so it affects only one
            // detach.
            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);
                // Coming from Resources the title becomes the images label; from any other parent
                // it goes back to that parent's title.
                if (resImgParentTitle.equalsIgnoreCase(getString(R.string.resources))) {
                    resImgTextView.setText(getString(R.string.images));
                } else {
                    resImgTextView.setText(resImgParentTitle);
                }
            } else if (!resImgParentTitle.equalsIgnoreCase("") && !resImgParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {

                // The stored "Home" value picks the title; for example "News" restores the news
                // commentary label, while "HomePage", written by an image tap, reaches the final
                // else and restores the captured parent title.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    resImgTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    resImgTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    resImgTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    resImgTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    resImgTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    resImgTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    resImgTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    resImgTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    resImgTextView.setText(R.string.sync_now);
                }else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    resImgTextView.setText(R.string.symptoms);
                }else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    resImgTextView.setText(R.string.emergencies);
                }else {
                    resImgTextView.setText(resImgParentTitle);
                }


            } else {
                // Reached when the parent title was empty or was the About label; same mapping as
                // above, but unknown values fall back to the resources label instead.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    resImgTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    resImgTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    resImgTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    resImgTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    resImgTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    resImgTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    resImgTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    resImgTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    resImgTextView.setText(R.string.sync_now);
                }else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    resImgTextView.setText(R.string.symptoms);
                }else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    resImgTextView.setText(R.string.emergencies);
                }else {

                    resImgTextView.setText(getString(R.string.resources));
                }


            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Runs each time the fragment resumes, so the toolbar shows the images label even if
            // another screen changed it.
            resImgTextView.setText(getString(R.string.images));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("UseSparseArrays")
    private void setListView() {
        int count;
        // Needs the spinner adapter from initialization; the grouping branch is chosen by
        // comparing this text with the string resources.
        String selectedItem = mTopSpinner.getSelectedItem().toString();
        if (mediaList != null) {
            // By name groups on the whole tag string, so "Heart|Lungs" becomes one group with that
            // exact name.
            if (selectedItem.equals(getString(R.string.byname))) {
                count = 0;
                List<String> mParentList = new ArrayList<>();
                mChildList = new HashMap<>();
                // contains keeps each group name once; the check is case-sensitive, so "Lungs" and
                // "lungs" are separate groups.
                for (MediaResponse mediaResponse : mediaList) {
                    String tagTitle = mediaResponse.getTag();
                    if (!mParentList.contains(tagTitle)) {
                        mParentList.add(tagTitle);
                    }
                }
                // Groups are sorted case-insensitively before the children are gathered, so map
                // keys 0, 1, 2 follow the sorted order that the adapter displays.
                if (mParentList.size() != 0) {
                    Collections.sort(mParentList, String.CASE_INSENSITIVE_ORDER);
                    for (String string : mParentList) {
                        List<MediaResponse> child = new ArrayList<>();
                        for (MediaResponse mediaResponse : mediaList) {
                            String tagTitle = mediaResponse.getTag();
                            if (tagTitle.equals(string)) {
                                child.add(mediaResponse);
                            }
                        }
                        // The key is the position of this group in the sorted list, matching the
                        // groupPosition passed to the child-click listener.
                        mChildList.put(count, child);
                        count++;
                    }
                }
                // The boolean is the only thing that differs from the by-section adapter call.
                ResourceImageAdapter mExpandableListAdapter = new ResourceImageAdapter(getActivity(), mParentList, mChildList, false);
                mListView.setAdapter(mExpandableListAdapter);

            } else if (selectedItem.equals(getString(R.string.bysection))) {
                count = 0;
                List<String> mParentList = new ArrayList<>();
                mChildList = new HashMap<>();
                // Items with a null or empty tag join no group. A tag containing "|" adds each
                // piece as its own group; Splitter keeps empty pieces, so a trailing "|" adds an
                // empty group name.
                for (MediaResponse mediaResponse : mediaList) {
                    if (mediaResponse.getTag() != null && !mediaResponse.getTag().isEmpty()) {
                        if (mediaResponse.getTag().contains("|")) {
                            Iterable<String> result = Splitter.on("|").split(mediaResponse.getTag());
                            List<String> tags = Lists.newArrayList(result);
                            for (String values : tags) {
                                if (!mParentList.contains(values)) {
                                    mParentList.add(values);
                                }
                            }
                        } else {
                            String tagTitle = mediaResponse.getTag();
                            if (!mParentList.contains(tagTitle)) {
                                mParentList.add(tagTitle);
                            }
                        }
                    }
                }
                // Example: A tagged "Heart|Lungs" and B tagged "Lungs" give the groups [Heart,
                // Lungs], with Heart holding A and Lungs holding A and B, so one item can appear
                // in several groups.
                if (mParentList.size() != 0) {
                    Collections.sort(mParentList, String.CASE_INSENSITIVE_ORDER);
                    for (String string : mParentList) {
                        List<MediaResponse> child = new ArrayList<>();
                        for (MediaResponse mediaResponse : mediaList) {
                            String tagTitle = mediaResponse.getTag();
                            // Items join every group that one of their "|" tags names.
                            if (tagTitle != null && Splitter.on("|").splitToList(tagTitle).contains(string)) {
                                child.add(mediaResponse);
                            }
                        }
                        mChildList.put(count, child);
                        count++;
                    }
                }
                // Built even when no groups were found, so an empty list replaces the previous
                // one.
                ResourceImageAdapter mExpandableListAdapter = new ResourceImageAdapter(getActivity(), mParentList, mChildList, true);
                mListView.setAdapter(mExpandableListAdapter);


            }
        }

    }


    @Override
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.mIvLcAbout:
                // Clearing the image bundle makes a later Next reopen About instead of the last
                // image.
                nextFragmentBundle = null;
                Bundle bundle = new Bundle();
                // The value is stored before nextFragment is updated, so the first About tap
                // passes "" and later taps pass "AboutHomeFragment".
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";

                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                        .addToBackStack("homeFragment1")
                        .commit();
                // Next becomes visible once something has been opened that it can reopen.
                ivBmNext.setVisibility(View.VISIBLE);

                break;

            case R.id.mIvBmbNext:
                // A pending image bundle takes priority; after an image tap Next reopens that
                // image even if About was opened earlier.
                if (nextFragmentBundle != null) {
                    try {
                        ResourceImageDetail resourceImageDetail = new ResourceImageDetail();
                        resourceImageDetail.setArguments(nextFragmentBundle);
                        getActivity().getFragmentManager()
                                .beginTransaction()
                                .add(R.id.container_fragment, resourceImageDetail)
                                .addToBackStack("imageResFragment")
                                .commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (nextFragment.equals("AboutHomeFragment")) {
                    // Reached only after About was the last thing opened; About is reopened under
                    // the same tag with the "AboutHomeFragment" argument.
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("nextFragment", nextFragment);

                    AboutHomeFragment aboutHomeFragment1 = new AboutHomeFragment();
                    aboutHomeFragment1.setArguments(bundle2);
                    getFragmentManager()
                            .beginTransaction()
                            .add(R.id.container_fragment, aboutHomeFragment1, "AboutHomeFragment")
                            .addToBackStack("favoriteMedicalFragment")
                            .commit();

                }

                break;

            case R.id.mIvBmbPrevious:
                try {
                    // Previous has the same effect as pressing Back, popping the newest added
                    // fragment or leaving the activity.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
        }

    }
}
