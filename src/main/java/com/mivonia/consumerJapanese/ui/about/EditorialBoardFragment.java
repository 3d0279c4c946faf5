/*
 * Builds a read-only screen of header and content rows from two parallel string-array resources,
 * and manages the activity's shared toolbar title while the fragment is shown. onAttach runs first
 * and stores the toolbar view and whatever title the previous screen showed. onCreateView then
 * builds the rows and wires the back button. onResume sets this screen's title, and onDetach puts
 * a title back based on the stored "Home" value, falling back to the captured title.
 */
package com.mivonia.consumerJapanese.ui.about;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.utils.StorageUtil;

/**
 * Relies on the host activity having a TextView with id toolbartext; without it, each title step
 * fails inside its own try and the title is left untouched.
 */
public class EditorialBoardFragment extends Fragment {

    private View mRootView;
    private LinearLayout llMain;
    private ImageView ivBmPrevious;

    /**
     * Owned by the activity, not this fragment; stays null if the toolbar lookup in onAttach
     * fails.
     */
    private TextView editBoardTextView;
    /**
     * Starts as "" so onDetach can compare it without a null check even when onAttach failed
     * before assigning it.
     */
    private String editBoardParentTitle = "";
    /**
     * Read only in onDetach, under the "Home" key, to pick which title to restore.
     */
    StorageUtil mStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_abt_editorial, container, false);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

        llMain = mRootView.findViewById(R.id.llFaeMain);

        // initViews must run first, because it assigns ivBmPrevious, which initListeners
        // dereferences.
        initViews();
        initListeners();

        return mRootView;
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        Resources res = getResources();
        String headerArray[] = res.getStringArray(R.array.editorial_header);
        // Paired with headerArray by index. Extra content entries are ignored, and a shorter
        // content array throws on the missing index. For example, 3 headers with 2 contents adds
        // rows 0 and 1, and the third row is never added.
        String contentArray[] = res.getStringArray(R.array.editorial_content);

        for (int i = 0; i < headerArray.length; i++) {

            try {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = null;
                if (inflater != null) {
                    // Inflating with a null parent means the row root's own layout_ attributes are
                    // not applied, which is why InflateParams is suppressed.
                    layout = inflater.inflate(R.layout.editorial_row_about, null);
                }
                if (layout != null) {
                    TextView tvEraHeader = layout.findViewById(R.id.mTvEraHeader);
                    TextView tvEraContent = layout.findViewById(R.id.mTvEraContent);
                    tvEraHeader.setText(headerArray[i]);
                    tvEraContent.setText(contentArray[i]);
                    llMain.addView(layout);
                }
            } catch (Exception e) {
                // The catch is inside the loop, so a failing row is skipped and the remaining rows
                // are still built.
                e.printStackTrace();
            }
        }

        ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
    }

    private void initListeners() {
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty back stack the click does nothing, so the button never closes the
                // activity itself.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // onAttach runs before onCreateView and onResume, so this captures the previous
            // screen's title before onResume overwrites it.
            editBoardTextView = getActivity().findViewById(R.id.toolbartext);
            editBoardParentTitle = editBoardTextView.getText().toString();
            // Inside the try, as the activity has no toolbar yet while it is being recreated.
            editBoardTextView.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Restore the toolbar title of the screen this fragment was opened from
        try {
            // The two branches map the same "Home" values to the same strings and differ only in
            // their fallback. If the captured title is empty or equals the about-screen title, the
            // fallback is that about-screen title; otherwise it is the captured title. For
            // example, with Home "News" the result is news_commentary either way, while with an
            // unmatched Home value and a captured title "Topics" the result is "Topics".
            if (!editBoardParentTitle.equalsIgnoreCase("") && !editBoardParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {

                // Matching ignores case, so "videos" selects the same title as "Videos".
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    editBoardTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    editBoardTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    editBoardTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    editBoardTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    editBoardTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    editBoardTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    editBoardTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    editBoardTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    editBoardTextView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    editBoardTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    editBoardTextView.setText(R.string.emergencies);
                } else {
                    editBoardTextView.setText(editBoardParentTitle);
                }

            } else {

                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    editBoardTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    editBoardTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    editBoardTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    editBoardTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    editBoardTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    editBoardTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    editBoardTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    editBoardTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    editBoardTextView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    editBoardTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    editBoardTextView.setText(R.string.emergencies);
                } else {
                    editBoardTextView.setText(getString(R.string.about_merck_manuals));
                }
            }
        } catch (Exception e) {
            // If the toolbar view is null or the storage read fails, the toolbar keeps this
            // screen's title.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so coming back to this fragment from another screen sets this
            // screen's title again.
            editBoardTextView.setText(R.string.editorial_board);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
