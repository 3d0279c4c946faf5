/*
 * Checks whether the offline medical-topic content on the device needs a sync and offers the user
 * a way to start one. On creation it binds the views, shows the stored last-update date, and asks
 * a REST endpoint for the server's topic sync date. If the server date is newer, it offers Proceed
 * and Later. Otherwise it scans the local JSON index files on a background task for topics whose
 * HTML file is absent, and offers a sync if any are missing. LastUpdatedDate is read once in init
 * and compared against the server date; isMissingTopicAvailable is set by the scan and read by the
 * default Proceed listener. While attached, the fragment replaces the host toolbar title and
 * restores one on detach, based on the stored "Home" key.
 */
package com.mivonia.consumerJapanese.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivonia.consumerJapanese.ConsumerApplication;
import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.config.Configuration;
import com.mivonia.consumerJapanese.gcm.NotificationActivity;
import com.mivonia.consumerJapanese.services.RetrofitRestClient;
import com.mivonia.consumerJapanese.ui.home.HomeActivity;
import com.mivonia.consumerJapanese.ui.medicaltopics.model.ChapterResponse;
import com.mivonia.consumerJapanese.ui.medicaltopics.model.ChapterTopics;
import com.mivonia.consumerJapanese.ui.medicaltopics.model.Chapters;
import com.mivonia.consumerJapanese.ui.medicaltopics.model.SectionResponse;
import com.mivonia.consumerJapanese.ui.medicaltopics.model.Sections;
import com.mivonia.consumerJapanese.ui.medicaltopics.model.TopicSync;
import com.mivonia.consumerJapanese.ui.model.MissingTopics;
import com.mivonia.consumerJapanese.ui.resources.ResourceFragment;
import com.mivonia.consumerJapanese.utils.StorageUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncNowFragment extends Fragment {

    /**
     * Inflated layout; every findViewById in init goes through it, so init must run only after
     * inflation.
     */
    private View mRootView;
    private TextView txtTitle;
    private TextView txtLastUpdatedOn;
    private TextView txtLater;
    private TextView txtProceed;
    private TextView txtBack;
    private TextView syncNowTextView;
    private RelativeLayout rBarLayout;
    /**
     * Stored last-update date as an eight-digit yyyyMMdd string; checkUpdate compares it as an
     * integer and setupValues reformats it for display.
     */
    private String LastUpdatedDate;
    /**
     * Toolbar text captured in onAttach before it is overwritten; the empty string means nothing
     * was captured, and onDetach uses that to pick which fallback title to restore.
     */
    private String syncNowParentTitle = "";
    private StorageUtil mStore;
    private ConsumerApplication application;
    private LinearLayout mErrorPage;
    private Button button1,button2;
    private TextView errtextview2;
    /**
     * Set to true only by MissingTopicsTask.onPostExecute and read when the default Proceed
     * listener is clicked; nothing in this fragment resets it to false.
     */
    private boolean isMissingTopicAvailable = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_sync_now, container, false);
        // The order matters: the next three calls use fields set by init, and checkUpdate runs
        // last so its full-download branch can replace the default Proceed and Later listeners
        // installed by initListener.
        init();
        initListener();
        setupValues();
        checkUpdate();
        return mRootView;
    }

    private void init() {
        // A failure here is only logged, which leaves application, mStore or LastUpdatedDate
        // unset, while the view lookups below still run.
        try {
            application = (ConsumerApplication) getActivity().getApplication();
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            // Read once; later comparisons use this snapshot, not the value the full-download
            // Proceed handler writes back to storage.
            LastUpdatedDate = mStore.getString ("LastUpdatedDate");
        }catch (Exception e){
            e.printStackTrace();
        }

        txtTitle = mRootView.findViewById(R.id.txtTitle);
        txtLastUpdatedOn = mRootView.findViewById(R.id.txtLastUpdatedOn);
        txtProceed = mRootView.findViewById(R.id.txtProceed);
        txtBack = mRootView.findViewById(R.id.txtBack);
        txtLater = mRootView.findViewById(R.id.txtLater);
        // Progress overlay; it is shown while the missing-topic scan runs and hidden by whichever
        // branch finishes the check.
        rBarLayout = mRootView.findViewById(R.id.pBarLayout);
        mErrorPage = mRootView.findViewById(R.id.mErrorPage);
        errtextview2 = mRootView.findViewById(R.id.errtextview2);
        button1 = mRootView.findViewById(R.id.button1);
        button2 = mRootView.findViewById(R.id.button2);
    }

    private void setupValues() {
        try {
            // Parses the stored yyyyMMdd text and re-formats it as MM/dd/yyyy; if parsing fails,
            // the exception is caught and the label keeps its layout text.
            Date date = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(LastUpdatedDate);
            String newdate = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(date);
            // The label string and the date are joined with no separator, so any spacing between
            // them must come from the string resource.
            txtLastUpdatedOn.setText(String.format("%s%s", getString(R.string.last_updated_on), newdate));
        }catch (ParseException e){
            e.printStackTrace();
        }
    }

    private void initListener() {
       // Error-page button that opens Wi-Fi settings; onFailure hides it, while the offline branch
       // leaves it at its layout visibility.
       button1.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               ConsumerApplication.openWifiSettings();
           }
       });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops only when there is a back-stack entry; with none, the click does nothing.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        // Default Proceed action; the full-download branch of checkUpdate replaces it, so it stays
        // in effect only in the partial-update and missing-topic cases. isMissingTopicAvailable is
        // read at click time, not when the listener is set.
        txtProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent notificationIntent = new Intent(getActivity(), NotificationActivity.class);
                    notificationIntent.putExtra("FromSyncNow", true);
                    notificationIntent.putExtra("isMissingTopicAvailable", isMissingTopicAvailable);
                    startActivity (notificationIntent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        txtLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guarded pop as button2; the full-download branch swaps in a Later listener
                // that also may reopen ResourceFragment.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });

        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });
    }

    /**
     * Decides which state the screen shows: the offline error page, the service-failure error
     * page, an update prompt, or the result of the missing-topic scan.
     */
    private void checkUpdate() {
        if (application.isNetworkAvailable()) {
            // Builds the request from a fixed endpoint path plus the version and locale from
            // Configuration; enqueue runs it asynchronously and Retrofit delivers the callbacks on
            // the main thread, so views can be touched directly.
            Call<TopicSync> check = new RetrofitRestClient().urlInfoRetrofit(Configuration.BASE_URL).getTopicSyncResponse("merck-manuals/v1/topicsyncdate",
                    Configuration.VERSION,Configuration.LOCALE);
            check.enqueue(new Callback<TopicSync>() {
                @Override
                public void onResponse(Call<TopicSync> call, Response<TopicSync> response) {
                    // A response without a body gives null here; the following dereference then
                    // throws, and the catch below shows the Back-only state.
                    final TopicSync mTopicSyncData = response.body();
                    try {
                        String date = mTopicSyncData.getTopicSyncDate();
                        final String syncDateText;
                        // Keeps only the part before the 'T' that separates date from time; if
                        // there is no 'T', indexOf gives -1, substring throws, and the catch
                        // handles it.
                        int index = date.indexOf("T");
                        String mDate = date.substring(0, index);
                        Date syncDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(mDate);
                        // Re-formats to yyyyMMdd so both dates can be compared as integers,
                        // because eight-digit yyyyMMdd values order the same way as the dates and
                        // fit in an int.
                        syncDateText = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(syncDate);

                        String isFullDownloadRequired = mTopicSyncData.getUpdateFull();
                            // Only a strictly newer server date prompts an update; an equal or
                            // older date falls through to the missing-topic scan. A stored date
                            // that is empty or not numeric makes Integer.valueOf throw, which
                            // lands in the catch.
                            if (Integer.valueOf(syncDateText) > Integer.valueOf(LastUpdatedDate)){
                                // Case-insensitive match on the literal "true"; any other value,
                                // including null, takes the partial-update branch.
                                if ("true".equalsIgnoreCase(isFullDownloadRequired)) {
                                    if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                                        rBarLayout.setVisibility(View.GONE);
                                    }
                                    txtTitle.setVisibility(View.VISIBLE);
                                    txtLastUpdatedOn.setVisibility(View.VISIBLE);
                                    txtProceed.setVisibility(View.VISIBLE);
                                    txtLater.setVisibility(View.VISIBLE);
                                    txtBack.setVisibility(View.GONE);
                                    txtTitle.setText(R.string.content_updated_sync_now);
                                    // Replaces the default Proceed listener: it writes the storage
                                    // flags and advances LastUpdatedDate to the server date before
                                    // DownloadActivity starts, so the new date is recorded at
                                    // click time, not when the download finishes.
                                    txtProceed.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mStore.setString("InitialAlert","InitialNoAlert");
                                            mStore.setBoolean("syncfullupdate", true);
                                            mStore.setBoolean("ContentSettings",false);
                                            mStore.setString("LastUpdatedDate",syncDateText);
                                            Intent startIntent = new Intent(getActivity(), DownloadActivity.class);
                                            getActivity().startActivity(startIntent);
                                        }
                                    });
                                    // Replaces the default Later listener: it pops this fragment
                                    // and then, if the From3Dmodelresource flag is set, clears
                                    // that flag and puts ResourceFragment back on top.
                                    txtLater.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (getFragmentManager().getBackStackEntryCount() > 0) {
                                                getFragmentManager().popBackStack();
                                            }
                                            if (mStore.getBoolean("From3Dmodelresource")){
                                                mStore.setBoolean("From3Dmodelresource", false);
                                                getFragmentManager()
                                                        .beginTransaction()
                                                        .add(R.id.container_fragment, new ResourceFragment(), "Resource")
                                                        .addToBackStack("SyncNowFragment")
                                                        .commit();
                                            }
                                        }
                                    });
                                }
                                else {

                                    // Partial update: same prompt as the full branch, but Proceed
                                    // and Later keep the listeners from initListener, so Proceed
                                    // opens NotificationActivity instead of DownloadActivity.
                                    txtTitle.setVisibility(View.VISIBLE);
                                    txtLastUpdatedOn.setVisibility(View.VISIBLE);
                                    txtProceed.setVisibility(View.VISIBLE);
                                    txtLater.setVisibility(View.VISIBLE);
                                    txtBack.setVisibility(View.GONE);
                                    txtTitle.setText(R.string.content_updated_sync_now);

                                    if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                                        rBarLayout.setVisibility(View.GONE);
                                    }
                                }

                            }
                        else {
                            // The overlay stays visible until MissingTopicsTask finishes and hides
                            // it in onPostExecute.
                            rBarLayout.setVisibility(View.VISIBLE);
                            MissingTopicsTask task = new MissingTopicsTask();
                            task.execute();
                            }
                    }catch (Exception e){
                        // Any parse, null or number error ends here: the title and date stay
                        // visible with only Back, and the title keeps its layout text.
                        e.printStackTrace();
                        txtTitle.setVisibility(View.VISIBLE);
                        txtLastUpdatedOn.setVisibility(View.VISIBLE);
                        txtProceed.setVisibility(View.GONE);
                        txtLater.setVisibility(View.GONE);
                        txtBack.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onFailure(Call<TopicSync> call, Throwable t) {
                    // Request or transport failure: the error page shows the can't-process
                    // message, with Back as the only way out.
                    if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                        rBarLayout.setVisibility(View.GONE);
                    }
                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(R.string.weCantProcessRequest);
                    button1.setVisibility(View.GONE);
                    txtTitle.setVisibility(View.GONE);
                    txtLastUpdatedOn.setVisibility(View.GONE);
                    txtProceed.setVisibility(View.GONE);
                    txtLater.setVisibility(View.GONE);
                    txtBack.setVisibility(View.VISIBLE);
                }
            });
        }else {
            // No network, so no request is made; the error page shows the not-connected text.
            if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                rBarLayout.setVisibility(View.GONE);
            }
            mErrorPage.setVisibility(View.VISIBLE);
            errtextview2.setText(R.string.not_connected);
            txtTitle.setVisibility(View.GONE);
            txtLastUpdatedOn.setVisibility(View.GONE);
            txtProceed.setVisibility(View.GONE);
            txtLater.setVisibility(View.GONE);
            txtBack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try{
            syncNowTextView = activity.findViewById(R.id.toolbartext);
            syncNowParentTitle = syncNowTextView.getText().toString();
            syncNowTextView.setText(R.string.sync_now);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Both branches map the stored "Home" key to the same titles; they differ only in the
            // fallback. This branch, taken when a title was captured and it is not the about
            // title, restores the captured text; the other branch falls back to the sync-now
            // title.
            if (!syncNowParentTitle.equalsIgnoreCase("") && !syncNowParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    syncNowTextView.setText(R.string.videos);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    syncNowTextView.setText(R.string.resources);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    syncNowTextView.setText(R.string.news_commentary);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    syncNowTextView.setText(R.string.favourites);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    syncNowTextView.setText(R.string.calculators);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    syncNowTextView.setText(R.string.medical_topics);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    syncNowTextView.setText(R.string.about_the_merck_manuals);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    syncNowTextView.setText(R.string.faq);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    syncNowTextView.setText(R.string.sync_now);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    syncNowTextView.setText(R.string.symptoms);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    syncNowTextView.setText(R.string.emergencies);
                }
                else {
                    // An unrecognised "Home" value restores exactly what the toolbar showed before
                    // this fragment was attached.
                    syncNowTextView.setText(syncNowParentTitle);
                }
            }
            else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    syncNowTextView.setText(R.string.videos);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    syncNowTextView.setText(R.string.resources);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    syncNowTextView.setText(R.string.news_commentary);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    syncNowTextView.setText(R.string.favourites);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    syncNowTextView.setText(R.string.calculators);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    syncNowTextView.setText(R.string.medical_topics);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    syncNowTextView.setText(R.string.about_the_merck_manuals);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    syncNowTextView.setText(R.string.faq);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    syncNowTextView.setText(R.string.sync_now);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    syncNowTextView.setText(R.string.symptoms);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    syncNowTextView.setText(R.string.emergencies);
                }
                else {
                    // No usable captured title, so the toolbar keeps the sync-now text.
                    syncNowTextView.setText(getString(R.string.sync_now));
                }
            }
        }catch (Exception e){
            // If onAttach failed, syncNowTextView or mStore can be null here; the exception is
            // only logged and the toolbar is left as is.
            e.printStackTrace();
        }
    }

    /**
     * Non-static inner task so it can reach the fragment's views and fields; its String parameters
     * are unused. The scan runs in doInBackground, off the main thread, and the result is applied
     * in onPostExecute on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class MissingTopicsTask extends AsyncTask<String, Integer, List<MissingTopics>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<MissingTopics> doInBackground(String... params) {
            return checkMissingTopic();
        }

        @Override
        protected void onPostExecute(List<MissingTopics> missingTopics) {
            // Hides the progress overlay first, so it disappears whatever the scan found.
            if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                rBarLayout.setVisibility(View.GONE);
            }
            // checkMissingTopic always returns a list, never null, so isEmpty is safe to call. An
            // empty result leaves Proceed and Later at their layout visibility and shows the
            // up-to-date title.
            if (!missingTopics.isEmpty()) {
                isMissingTopicAvailable = true;
                txtTitle.setVisibility(View.VISIBLE);
                txtLastUpdatedOn.setVisibility(View.VISIBLE);
                txtProceed.setVisibility(View.VISIBLE);
                txtLater.setVisibility(View.VISIBLE);
                txtBack.setVisibility(View.GONE);
                txtTitle.setText(R.string.content_updated_sync_now);
            }
            else {
                txtTitle.setVisibility(View.VISIBLE);
                txtLastUpdatedOn.setVisibility(View.VISIBLE);
                txtTitle.setText(R.string.your_contents_are_up_to_date);
            }
        }
    }

    /**
     * Walks the local index: the sections file lists section ids, each <sectionId>.json lists
     * chapters and their topics, and a topic counts as missing when <topicId>.html is absent from
     * the version directory. An exception stops the walk and returns the topics found up to that
     * point.
     */
    public List<MissingTopics> checkMissingTopic() {
        List<MissingTopics> missingTopicsList = new ArrayList<>();
        try{
        File destination = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        // Creates the version directory when absent; the mkdirs result is not checked.
        if (!destination.exists()) {
            destination.mkdirs();
        }
        File BookJsonDirectory = new File (destination.getAbsolutePath(), "Json");
        // The sections index is named Configuration.SECTION plus "s.json" and sits in the Json
        // subfolder.
        String sectionStr = HomeActivity.readFile(new File(BookJsonDirectory.getAbsolutePath(), Configuration.SECTION + "s.json").getAbsolutePath());  // read json
        Gson sectionGson = new Gson();
        // Empty index text means no topics are checked, and the empty list then reports the
        // content as up to date.
        if (!sectionStr.equals("")) {
            SectionResponse sectionResponse = sectionGson.fromJson(sectionStr, SectionResponse.class);  // to parse json
            List<Sections> sectionsList = sectionResponse.getSections();
            for (int i = 0; i < sectionsList.size(); i++) {
                String sectionID = sectionsList.get(i).getSectionId();
                File sectionJsonFile = new File(BookJsonDirectory.getAbsolutePath(), sectionID + ".json");
                String chapterStr = HomeActivity.readFile(sectionJsonFile.getAbsolutePath());  // read json
                Gson chapterGson = new Gson();
                // Gson returns null for empty input, so a section whose file is empty gives null
                // and is skipped by the check below.
                ChapterResponse chapterResponse = chapterGson.fromJson(chapterStr, ChapterResponse.class);
                if (chapterResponse != null) {
                    List<Chapters> chaptersList = chapterResponse.getChapters();
                    for (Chapters chapter : chaptersList) {
                        List<ChapterTopics> topicsList = chapter.getTopics();
                        for (ChapterTopics topic : topicsList) {
                            String topicID = topic.getTopicId();
                            // Topic HTML files live directly in the version directory, not in its
                            // Json subfolder.
                            File file = new File(destination.getAbsolutePath(), topicID + ".html");
                            // A MissingTopics object is built for each topic but added only when
                            // its file is absent, so the list holds only missing topics, each with
                            // its title and id.
                            MissingTopics missingTopics = new MissingTopics();
                            if (!file.exists()) {
                                missingTopics.setTitle(topic.getTitle());
                                missingTopics.setTopicId(topicID);
                                missingTopicsList.add(missingTopics);
                            }
                        }
                    }
                }
            }
        }
    }catch (Exception e){
        e.printStackTrace();
    }
        // Reached after a caught exception as well, so callers may get a partial list.
        return missingTopicsList;
    }
}
