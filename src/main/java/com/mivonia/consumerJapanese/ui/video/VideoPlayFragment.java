/*
 * Plays one video on a SurfaceView, either from a downloaded MP4 copy or from the smallest MP4
 * rendition that the Brightcove catalog returns, and shows its title, description, citation,
 * related-topic links and a favorite toggle. onCreateView loads the video list JSON, binds the
 * views and lets setValues choose between the local and the online path. The online path runs
 * callVideoKeyApi, then getVideoUrl, getVideoFromLoop, playVideo and preparePlayer, and onPrepared
 * starts playback and binds the controller. The fragment is itself the controller's
 * MediaPlayerControl, so every control call goes to the single mediaPlayer field, which
 * stopPlaying releases and nulls. Lifecycle methods pause and resume at pos and restore the host
 * toolbar title on detach.
 */
package com.mivonia.consumerJapanese.ui.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerJapanese.ConsumerApplication;
import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.analytics.AnalyticsUtils;
import com.mivonia.consumerJapanese.config.Configuration;
import com.mivonia.consumerJapanese.services.RetrofitRestClient;
import com.mivonia.consumerJapanese.ui.about.AboutHomeFragment;
import com.mivonia.consumerJapanese.ui.home.HomeActivity;
import com.mivonia.consumerJapanese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerJapanese.ui.model.Favorite1Items;
import com.mivonia.consumerJapanese.ui.model.TopicLocations;
import com.mivonia.consumerJapanese.ui.resources.adapter.RecyclerLocationAdapter;
import com.mivonia.consumerJapanese.ui.video.model.VideoResponse;
import com.mivonia.consumerJapanese.ui.video.model.VideokeyResponse;
import com.mivonia.consumerJapanese.utils.StorageUtil;
import com.mivonia.consumerJapanese.utils.VideoControllerView;
import com.mivonia.consumerJapanese.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the surface callback, the prepared listener and the controller interface itself, so
 * the SurfaceView, the MediaPlayer and VideoControllerView all call back into this one object;
 * DataTransfer lets the location adapter stop playback.
 */
public class VideoPlayFragment extends Fragment implements View.OnClickListener, SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl, DataTransfer {
    private static final String TAG = "FragmentCycle";
    private ConsumerApplication application;
    private Toolbar toolbarView;
    private RelativeLayout home_rel;
    private TextView videoPlayTextView;
    /**
     * Created once in initialization and set to null by stopPlaying; after that the control
     * methods return 0 or false and onResume no longer restarts anything.
     */
    private MediaPlayer mediaPlayer;
    private VideoControllerView controller;
    private View mRootView;
    /**
     * Toolbar text saved in onAttach; onDetach falls back to it when no stored screen key matches.
     */
    private String videoPlayParentTitle = "";
    private LinearLayout videolayout;
    private LinearLayout videoContainer;
    private View upperdummy;
    private View lowerdummy;
    private View leftdummy;
    private View rightdummy;
    private ScrollView lowerview;
    /**
     * True while toggleFullScreen has hidden the surrounding views; the back key and the Previous
     * button check it so that they leave full screen before leaving the screen.
     */
    private boolean fullview;
    private Button button1;
    private Button button2;
    RecyclerView locationRecyclerView;
    SurfaceHolder videoHolder;
    boolean destroy;
    /**
     * Only onPrepared sets this, so onResume restarts playback only after the first prepare has
     * finished.
     */
    boolean prepared;
    /**
     * Playback position in milliseconds, saved by onPause only while the player is playing and
     * sought to again by onResume.
     */
    int pos;
    private StorageUtil mStore;
    private String name = "";
    private String id = "";
    /**
     * The "videoResponse" argument: either a VideoResponse, whose fields are used directly, or a
     * String holding the video name.
     */
    private Object obj;
    /**
     * True while the in-memory favorite lists hold an entry for this video that has not been saved
     * yet; a favorite click saves the lists and clears it.
     */
    private boolean added = false;
    private ImageView ivBmFavorite, ivBmNext, ivBmPrevious;
    private RelativeLayout mCommonBottomBar;
    private TextView mTvTitle;
    private LinearLayout mErrorPage;
    private TextView errtextview2;
    private ProgressBar progressBar;
    /**
     * Empty until the About icon is tapped, then "AboutHomeFragment"; the Next button compares it
     * with that value and with "VideoPlayFragment".
     */
    private String nextFragment = "";
    private ImageView mIvLcAbout;
    private TextView mLCitationText;
    /**
     * Starts as the "path" argument, which setValues matches against video ids, and is later
     * replaced by the local file path when a downloaded copy is played.
     */
    private String mVideopath = "";
    /**
     * Holds the "mVideoURL" argument, where the value "searchType" marks a search launch, and is
     * later overwritten with the https stream URL.
     */
    private String mVideoURL = "";
    private String filePresent = "";
    private LinearLayout mLLLocation;
    List<TopicLocations> multiLocation;
    /**
     * Both fields end up pointing at the same list parsed by getVideojsondata.
     */
    private List<VideoResponse> mVideosFraResponseList = new ArrayList<>(), mVideosFraTempMediaList = new ArrayList<>();
    ArrayList<String> locationTopicNames;
    ArrayList<String> locationTopicIds;
    private String mVideoDesc = "", mRelatedTopicName = "", mRelatedTopicID = "";
    private TextView videoDescTopic;
    private String mLCitation;
    /**
     * Three parallel lists, one entry per favorite video at the same index: category label, name
     * and video id.
     */
    private List<String> favVideos_CategoryList;
    private List<String> favVideos_TopicList;
    private List<String> favVideos_UrlList;
    /**
     * Four parallel shortcut lists kept by index; a removed favorite is also taken out of all four
     * at one index.
     */
    private List<String> shortcut_TopicList;
    private List<String> shortcut_UrlList;
    private List<String> shortcut_SectionList;
    private List<String> shortcut_ChapterList;


    public VideoPlayFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The order matters: the JSON list must be loaded before setValues searches it, and
        // initialization must bind the views before listeners, values and layout weights touch
        // them.
        mRootView = inflater.inflate(R.layout.fragment_video_play, container, false);
        getVideojsondata();
        initialization();
        setOnClickListenerMethod();
        setValues();
        setView();
        setKeyListener();
        getDisplayforTab();
        return mRootView;

    }

    /**
     * Reads the arguments, fills the text fields and the favorite state, and starts either local
     * playback or the online lookup.
     */
    private void setValues() {
        obj = getArguments().getSerializable("videoResponse");
        mVideopath = getArguments().getString("path");
        mVideoURL = getArguments().getString("mVideoURL");
        // Matches the "path" argument against video ids; when several entries match, the last one
        // wins, and the VideoResponse branch below can overwrite all four values.
        for(int n=0;n<mVideosFraTempMediaList.size();n++){
            if(mVideosFraTempMediaList.get(n).getVideoId().equalsIgnoreCase(mVideopath))
            {
                mVideoDesc = mVideosFraResponseList.get(n).getVasontDescription();
                mRelatedTopicID = mVideosFraResponseList.get(n).getRelatedTopicId();
                mRelatedTopicName = mVideosFraResponseList.get(n).getRelatedTopicName();
                mLCitation = mVideosFraResponseList.get(n).getCitation();
            }
        }

        // A VideoResponse argument carries its own fields and an online flag, so the
        // downloaded-file check is skipped in this branch.
        if (obj instanceof VideoResponse) {

            VideoResponse videoResponse = (VideoResponse) obj;
            name = videoResponse.getName();
            id = videoResponse.getVideoId();
            mVideoDesc=videoResponse.getVasontDescription();
            mLCitation=videoResponse.getCitation();
            mRelatedTopicName=videoResponse.getRelatedTopicName();
            mRelatedTopicID=videoResponse.getRelatedTopicId();

            if (videoResponse.isOnline()) {
                filePresent = "false";
                getVideoFromCatalog(id);
            } else {
                filePresent = "true";
                playVideo(mVideopath, "PATH");
            }
            getLocationListData();
        } else {

            // The search launch and a plain String argument read the name and id the same way;
            // checkVideoFileExist reports whether a downloaded copy exists under that name.
            if (mVideoURL.equals("searchType")) {
                name = (String) obj;
                id = getArguments().getString("path");
                filePresent = VideoUtils.checkVideoFileExist(name);
            } else if(obj instanceof String) {
                name = (String) obj;
                id = getArguments().getString("path");
                filePresent = VideoUtils.checkVideoFileExist(name);

            }

            // filePresent holds the strings "true" or "false", not a boolean. The local copy is
            // downloadvideos/<name without punctuation>.mp4 under the files directory, as in the
            // other two places, and the folder is created if absent.
            if (filePresent.equals("true")) {
                File fileMain = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
                if (!fileMain.exists()) {
                    fileMain.mkdirs();
                }
                // For example, a name "Heart: Part 1" becomes "Heart Part 1.mp4", because the
                // regex removes every character that is neither a word character nor whitespace.
                mVideopath = fileMain.getAbsolutePath() + "/" + name.replaceAll("[^\\w\\s]", "") + ".mp4";
                playVideo(mVideopath, "PATH");
                mErrorPage.setVisibility(View.GONE);
            } else {
                filePresent = "false";
                getVideoFromCatalog(id);
            }
            getLocationListData();
        }
        try {
            // The toolbar text view belongs to the activity and is looked up in onAttach, so this
            // is guarded in case the lookup failed.
            videoPlayTextView.setText(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Html.fromHtml renders the stored markup; a null description hides its view, while a null
        // citation leaves that text view as the layout defines it.
        if(mVideoDesc!=null) {
            videoDescTopic.setText(Html.fromHtml(mVideoDesc));
        }else{
            videoDescTopic.setVisibility(View.GONE);
        }
        if(mLCitation!=null) {
            mLCitationText.setText(Html.fromHtml(mLCitation));
        }
        favVideos_CategoryList = mStore.getListString("videosCategoryName_fav");
        favVideos_TopicList = mStore.getListString("videosTopicName_fav");
        favVideos_UrlList = mStore.getListString("videosTopicUrl_fav");
        // A video not yet in favorites gets an unsaved entry appended at once, labelled with the
        // animation string, so the first favorite click only has to save the lists.
        if (!favVideos_TopicList.contains(name)) {
            added = true;
            favVideos_CategoryList.add(getString(R.string.animation));
            favVideos_TopicList.add(name);
            favVideos_UrlList.add(id);
        } else {
            ivBmFavorite.setImageResource(R.drawable.favoriteactive);
        }

        // Loaded here so that removing a favorite in onClick can also drop the matching shortcut.
        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");


        // The last analytics argument is "0" for a local file and "1" for streaming.
        if(filePresent.equalsIgnoreCase("true")) {
            AnalyticsUtils.getInstance().postEvents(getActivity(), "Video_View", AnalyticsUtils.getInstance().getTitle(name), "", "0");
        }else{
            AnalyticsUtils.getInstance().postEvents(getActivity(), "Video_View", AnalyticsUtils.getInstance().getTitle(name), "", "1");
        }
    }

    /**
     * Treats a display whose smaller side is at least 600 dp as a tablet; for example, 1200 x 1920
     * px at density 2 is 600 x 960 dp, so the location panel gets weight 0.2 and a 10 dp left
     * margin.
     */
    private void getDisplayforTab(){
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float density = metrics.density;
        float dpHeight = height / density;
        float dpWidth = width / density;
        if (Math.min(dpWidth, dpHeight) >= 600) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            p.weight = 0.2f;
            mLLLocation.setLayoutParams(p);
            float dipToPixel = getResources().getDisplayMetrics().density;
            // getLayoutParams returns the params object just set, so the margin is written into
            // it.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mLLLocation.getLayoutParams();
            layoutParams.leftMargin = ((int) (10 * dipToPixel));
        }

    }

    /**
     * Online, the video is fetched through the key API; offline, a downloaded copy under the video
     * name is played if one exists, and otherwise the error page shows the not-connected text.
     */
    private void getVideoFromCatalog(String url) {
        if (application.isNetworkAvailable()) {
            callVideoKeyApi();
        } else {
            if (name != null) {
                filePresent = VideoUtils.checkVideoFileExist(name);
                if ("true".equals(filePresent)) {
                    File fileMain = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
                    if (!fileMain.exists()) {
                        fileMain.mkdirs();
                    }
                    String trimvideoname = name.replaceAll("[^\\w\\s]", "");
                    mVideopath = fileMain.getAbsolutePath() + "/" + trimvideoname + ".mp4";
                    preparePlayer(mVideopath);
                } else {
                    mErrorPage.bringToFront();
                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(R.string.not_connected);
                }
            } else {
                mErrorPage.bringToFront();
                mErrorPage.setVisibility(View.VISIBLE);
                errtextview2.setText(R.string.not_connected);
            }
        }
    }

    /**
     * Reuses the account id and policy key cached in storage; the service is asked for them only
     * when both stored values are empty.
     */
    private void callVideoKeyApi() {
        if (mStore.getString("videoAccId").equals("") && mStore.getString("videoPolicyKey").equals("")) {
            // The endpoint path is resolved against Configuration.BASE_URL, and enqueue runs the
            // request off the main thread and delivers the callbacks later.
            Call<VideokeyResponse> callResponse = new RetrofitRestClient().urlInfoRetrofit(Configuration.BASE_URL)
                    .getvideoKeyResponse("merck-manuals/v1/videokey");
            callResponse.enqueue(new Callback<VideokeyResponse>() {

                @Override
                public void onResponse(Call<VideokeyResponse> call,
                                       Response<VideokeyResponse> responseObj) {

                    VideokeyResponse apiResponse = responseObj.body();
                    // A failed answer has no body and is handled as a failure.
                    if (apiResponse == null) {
                        onFailure(call, null);
                        return;
                    }
                    String accountId = apiResponse.getAccountId();
                    String policyKey = apiResponse.getPolicyKey();
                    // The cached keys serve later plays until getVideoUrl's onError clears them.
                    mStore.setString("videoAccId", accountId);
                    mStore.setString("videoPolicyKey", policyKey);
                    getVideoUrl(accountId, policyKey);
                }

                @Override
                public void onFailure(Call<VideokeyResponse> call,
                                      Throwable t) {
                    // The answer can arrive after the fragment is detached, when getActivity()
                    // returns null and there is no screen to tell.
                    if (getActivity() == null)
                        return;
                    // A failed key request hides the error page, shows a toast and stops the
                    // spinner; nothing retries it.
                    mErrorPage.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "We could not process your request now.\n Please try again later", Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            if (!mStore.getString("videoAccId").equals("") && !mStore.getString("videoPolicyKey").equals("")) {
                // The else branch plays only when both keys are stored.
                getVideoUrl(mStore.getString("videoAccId"), mStore.getString("videoPolicyKey"));
            }
        }

    }

    /**
     * Looks up the video with the id field through a new Catalog built from the keys; the answer
     * comes back through a VideoListener.
     */
    private void getVideoUrl(String accountId, String policyKey) {

        Catalog catalog = new Catalog(new EventEmitterImpl(),
                accountId, policyKey);
        catalog.findVideoByID(id, new VideoListener() {
            @Override
            public void onVideo(Video video) {
                // The answer can arrive after the fragment is detached, when its player is
                // already released.
                if (getActivity() == null)
                    return;
                mErrorPage.setVisibility(View.GONE);
                // Even when online, a downloaded copy is preferred: for a VideoResponse argument
                // the name is refreshed and the file checked again, while a String argument keeps
                // the filePresent value from setValues.
                if (obj != null) {
                    if (obj instanceof VideoResponse) {
                        VideoResponse videoResponse = (VideoResponse) obj;
                        name = videoResponse.getName();
                        filePresent = VideoUtils.checkVideoFileExist(name);
                    }
                    if ("true".equals(filePresent)) {
                        File fileMain = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
                        if (!fileMain.exists()) {
                            fileMain.mkdirs();
                        }
                        String trimvideoname = name.replaceAll("[^\\w\\s]", "");
                        mVideopath = fileMain.getAbsolutePath() + "/" + trimvideoname + ".mp4";
                        preparePlayer(mVideopath);
                    } else {
                        filePresent = "false";
                        getVideoFromLoop(video);
                    }
                } else {
                    // Without an argument object the stream is always played.
                    getVideoFromLoop(video);
                }
            }
            @Override
            public void onError(String msg) {
                try {
                    if(getActivity()==null)
                        return;
                    // Offline, the error page is shown, and the message checks below still run.
                    if (!application.isNetworkAvailable()) {
                        mErrorPage.setVisibility(View.VISIBLE);
                        errtextview2.setText(R.string.not_connected);
                    }
                    // A "No data" answer means the catalog has no such video, so the user is told
                    // and the screen is left.
                    if (msg.contains("No data")) {
                        if(getActivity()!=null) {
                            Toast.makeText(getActivity(), getString(R.string.videoTxt) + " " + name + " " + getString(R.string.notAvailableInServer), Toast.LENGTH_SHORT).show();
                            getActivity().onBackPressed();
                        }
                    }
                    // A key problem clears both cached keys; since both are now empty,
                    // callVideoKeyApi asks the service again and then repeats this lookup.
                    if (msg.contains("missing") || msg.contains("invalid")) {
                        mStore.setString("videoAccId", "");
                        mStore.setString("videoPolicyKey", "");
                        callVideoKeyApi();
                    }
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }


            }
        });

    }

    /**
     * All six controls share onClick, which tells them apart by comparing the view reference.
     */
    private void setOnClickListenerMethod() {
        mIvLcAbout.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        ivBmFavorite.setOnClickListener(this);
        ivBmNext.setOnClickListener(this);
        ivBmPrevious.setOnClickListener(this);

    }

    /**
     * Creates the application handle, controller, storage and player and binds every view; an
     * exception is only printed, so later steps assume the binding succeeded.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initialization() {
        try {
            application = (ConsumerApplication) getActivity().getApplication();
            controller = new VideoControllerView(getActivity());
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            // Only created here; the data source is set later in preparePlayer, once a path or URL
            // is known.
            mediaPlayer = new MediaPlayer();

            locationRecyclerView = mRootView.findViewById(R.id.location_listview);
            lowerview = mRootView.findViewById(R.id.desc_layout);
            upperdummy = mRootView.findViewById(R.id.upperdummy);
            lowerdummy = mRootView.findViewById(R.id.lowerdummy);
            leftdummy = mRootView.findViewById(R.id.left);
            rightdummy = mRootView.findViewById(R.id.right);
            videoContainer = mRootView.findViewById(R.id.video_container);
            videolayout = mRootView.findViewById(R.id.videolayout);
            mErrorPage = mRootView.findViewById(R.id.mErrorPage);
            errtextview2 = mRootView.findViewById(R.id.errtextview2);
            SurfaceView surface = mRootView.findViewById(R.id.videoSurface);
            button1 = mRootView.findViewById(R.id.button1);
            button2 = mRootView.findViewById(R.id.button2);
            ivBmFavorite = mRootView.findViewById(R.id.mIvBmbFavorite);
            ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
            ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
            mIvLcAbout = mRootView.findViewById(R.id.mIvLcAbout);
            mLCitationText = mRootView.findViewById(R.id.mLCitationText);
            mLLLocation = mRootView.findViewById(R.id.locationlayout);
            videoDescTopic = mRootView.findViewById(R.id.txt_description);
            mCommonBottomBar = mRootView.findViewById(R.id.mCommonBottomBar);
            mTvTitle = mRootView.findViewById(R.id.mTvTitle);
            progressBar = mRootView.findViewById(R.id.progress);
            // The spinner stays visible until onPrepared hides it.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();
            videoHolder = surface.getHolder();
            // Any touch on the video shows the controller; returning false leaves the event
            // unconsumed.
            surface.setOnTouchListener(new View.OnTouchListener() {
                @Override

                public boolean onTouch(View v, MotionEvent event) {
                    controller.show();
                    return false;
                }

            });
            // The surface may be created before or after the player is prepared, so surfaceCreated
            // attaches the display whenever it arrives.
            videoHolder.addCallback(this);
            videoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setKeyListener() {
        // The root view must be focusable and hold focus to receive the back key.
        mRootView.setFocusableInTouchMode(true);
        mRootView.requestFocus();
        mRootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // In full screen the back key only restores the normal layout and consumes
                        // the event; otherwise playback stops and false lets the back press go on.
                        if (fullview) {
                            toggleFullScreen();
                            return true;
                        } else {
                            stopPlaying();
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setView();
    }

    /**
     * In landscape the video gets weight 0.8 against 0.2 for the description, a 4 to 1 split, and
     * the side spacers are shown; in portrait both get 0.8 and the side spacers are hidden. The
     * top and bottom spacers only take space when toggleFullScreen makes them visible.
     */
    public void setView() {
        if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            leftdummy.setVisibility(View.VISIBLE);
            rightdummy.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            p.weight = 0.8f;
            videolayout.setLayoutParams(p);
            LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            p1.weight = 0.2f;
            lowerview.setLayoutParams(p1);
            LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            p2.weight = 0.2f;
            upperdummy.setLayoutParams(p2);
            LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            p3.weight = 0.2f;
            lowerdummy.setLayoutParams(p3);

        } else {
            leftdummy.setVisibility(View.GONE);
            rightdummy.setVisibility(View.GONE);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            p.weight = 0.8f;
            videolayout.setLayoutParams(p);
            LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            p1.weight = 0.8f;
            lowerview.setLayoutParams(p1);
            LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            p2.weight = 0.5f;
            upperdummy.setLayoutParams(p2);
            LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            p3.weight = 0.5f;
            lowerdummy.setLayoutParams(p3);

        }

    }


    /**
     * Reads filesDirectory/VERSION2/Json/VIDEOS.json into the video list that setValues and
     * getLocationListData search.
     */
    private void getVideojsondata() {
        try {
            File filePath = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            // A missing content folder pops the back stack, but parsing still goes on. If reading
            // throws IOException, or the file is missing, both lists stay empty.
            if (!filePath.exists()) {
                FragmentManager fm = getFragmentManager();
                // popBackStack is asynchronous, so the rest of this method and onCreateView still
                // run.
                fm.popBackStack();
            }
            File myFilemain = new File(filePath.getAbsolutePath(), "Json");
            String json = HomeActivity.readFile(new File(myFilemain.getAbsolutePath(), Configuration.VIDEOS + ".json").getAbsolutePath());
            Gson mgson = new Gson();
            Type type = new TypeToken<List<VideoResponse>>() {
            }.getType();
            // Gson returns null for empty input; an empty list takes its place so the loops simply
            // see size 0.
            mVideosFraResponseList = mgson.fromJson(json, type);
            if (mVideosFraResponseList == null) {
                mVideosFraResponseList = new ArrayList<>();
            }
            VideoUtils.checkVideoExist(mVideosFraResponseList);
            // Both fields point at the parsed list, so a change through one shows through the
            // other.
            mVideosFraTempMediaList = mVideosFraResponseList;

        } catch (IOException e) {
            Log.w("EXCEPTION", e);

        }

    }

    /**
     * Stop comes before release; nulling the field makes a second call do nothing and makes the
     * control methods return their defaults.
     */
    private void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPause() {
        // A local copy is taken because stopPlaying can set the field to null.
        MediaPlayer mp = mediaPlayer;
        if (mp != null) {
            if (mp.isPlaying()) {
                pos = mp.getCurrentPosition();
            }
            mp.pause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // However the screen is left, its player is released with its view.
    @Override
    public void onDestroyView() {
        // Without this the native player would keep playing after the view is gone.
        stopPlaying();
        super.onDestroyView();
    }

    /**
     * Picks the MP4 source with the smallest "size" property: for sizes 5, 2 and 9, the sorted
     * minimum is 2 and the second loop finds the first source whose size is 2. Both loops rely on
     * toArray giving the same order on each call.
     */
    private void getVideoFromLoop(Video video) {
        SourceCollection sourceCollection = video
                .getSourceCollections().get(DeliveryType.MP4);
        Set<Source> viewedSet = sourceCollection.getSources();
        int count = viewedSet.size();

        int index = 0;
        List<Integer> sizes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Source sourceTmp = (Source) viewedSet.toArray()[i];
            int size = (Integer) sourceTmp.getProperties().get(
                    "size");
            sizes.add(size);
        }
        Collections.sort(sizes);
        // pick the first source with the smallest size
        for (int i = 0; i < sizes.size(); i++) {
            Source sourceTmp = (Source) viewedSet.toArray()[i];
            int size = (Integer) sourceTmp.getProperties().get(
                    "size");
            if (size == (sizes.get(0))) {
                index = i;
                break;
            }

        }
        mVideoURL = (((Source) viewedSet.toArray()[index]).getUrl());
        if (!mVideoURL.startsWith("https")) {
            mVideoURL = "https" + mVideoURL.substring(4);
        }
        playVideo(mVideoURL, "URI");

    }

    /**
     * "URI" treats the string as a stream URL and "PATH" as a local file path; any other playcase
     * does nothing.
     */
    public void playVideo(final String videoUrl, String playcase) {

        try {
            if ("URI".equals(playcase)) {
                preparePlayer(Uri.parse(videoUrl));
            } else if ("PATH".equals(playcase)) {
                preparePlayer(videoUrl);
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Prepares asynchronously so the main thread is not blocked; playback starts in onPrepared.
     * setDataSource is only allowed on a player in the Idle state, so a second call on the same
     * player fails and is logged here.
     */
    private void preparePlayer(Uri videoUrl) {

        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getActivity(), videoUrl);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * The local path goes through Uri.parse and the same context-based data source call as a
     * stream.
     */
    private void preparePlayer(String videoUrl) {

        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getActivity(), Uri.parse(videoUrl));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * The toolbar and title views belong to the activity, not to this fragment's layout, so they
     * are found on the activity; the current title is saved for onDetach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (null != activity) {
            try {
                videoPlayTextView = activity
                        .findViewById(R.id.toolbartext);
                toolbarView = activity.findViewById(R.id.toolbar);
                toolbarView.setVisibility(View.VISIBLE);
                home_rel = activity.findViewById(R.id.home_rel);
                home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                videoPlayParentTitle = videoPlayTextView.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores the activity's toolbar title for the screen underneath, chosen from the stored
     * "Home" key. For example, "News" gives the news commentary string.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The "AboutClicked" flag is set elsewhere and consumed here once; while it is set,
            // this video's name stays as the title.
            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);
                if (name!=null) {
                    videoPlayTextView.setText(name);
                } else {
                    videoPlayTextView.setText(videoPlayParentTitle);
                }
            } else if (!videoPlayParentTitle.equalsIgnoreCase("") && !videoPlayParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    videoPlayTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    videoPlayTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    videoPlayTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    videoPlayTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    videoPlayTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    videoPlayTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    videoPlayTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    videoPlayTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    videoPlayTextView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    videoPlayTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    videoPlayTextView.setText(R.string.emergencies);
                } else {
                    videoPlayTextView.setText(videoPlayParentTitle);
                }

            } else {
                // The same mapping, then the favorite keys; when nothing matches, the title falls
                // back to the videos string.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    videoPlayTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    videoPlayTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    videoPlayTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    videoPlayTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    videoPlayTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    videoPlayTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    videoPlayTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    videoPlayTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    videoPlayTextView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    videoPlayTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    videoPlayTextView.setText(R.string.emergencies);
                }
                else if(mStore.getString("HomeFav").equalsIgnoreCase("VideosFavorite")){
                    videoPlayTextView.setText(R.string.videofavorites);
                }
                else if(mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")){
                    videoPlayTextView.setText(R.string.favourites);
                }
                else {
                    videoPlayTextView.setText(getString(R.string.videos));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Undoes any full-screen hiding of the shared toolbar and background when the fragment
            // goes.
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Playback resumes from pos whenever a prepared player exists and is not playing. A player
     * still preparing is started by onPrepared.
     */
    @Override
    public void onResume() {
        super.onResume();
        MediaPlayer mp = mediaPlayer;
        if (mp != null && prepared) {
            if (!mp.isPlaying()) {
                seekTo(pos);
                mp.start();
            }
        }
        try {
            // The toolbar is shared with other screens, which may have changed it while this one
            // was covered, so the title is set again on every resume.
            videoPlayTextView.setText(name);
            mTvTitle.setText(name);
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        Log.d(TAG, "surfaceChanged: ");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // After stopPlaying the player is null and there is nothing to attach.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
        Log.d(TAG, "surfaceCreated: ");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        destroy = true;
        Log.d(TAG, "surfaceDestroyed: ");
        // Detaching the display stops the player from drawing into a surface that no longer
        // exists.
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(null);
    }

    /**
     * The controller is bound only now, so it never queries a player that is still preparing.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        controller.setMediaPlayer(this);
        controller.setAnchorView(mRootView.findViewById(R.id.videoSurfaceContainer));
        mediaPlayer.start();
        progressBar.setVisibility(View.GONE);
    }

    // implement MediaPlayerControl methods

    @Override
    public int getCurrentPosition() {
        // Returns 0 once the player has been released; getDuration and isPlaying fall back to 0
        // and false the same way.
        int position = 0;
        if (mediaPlayer != null) {
            position = mediaPlayer.getCurrentPosition();
        }
        return position;
    }

    @Override
    public int getDuration() {
        int duration = 0;
        if (mediaPlayer != null) {
            duration = mediaPlayer.getDuration();
        }
        return duration;
    }

    @Override
    public boolean isPlaying() {
        boolean playing = false;
        if (mediaPlayer != null) {
            playing = mediaPlayer.isPlaying();
        }
        return playing;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int i) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(i);
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public boolean isFullScreen() {
        return fullview;
    }

    @Override
    public void toggleFullScreen() {
    // The description's visibility serves as the full-screen state: visible means normal layout,
    // so this branch enters full screen.
    if(lowerview.getVisibility()==View.VISIBLE){
        lowerview.setVisibility(View.GONE);
        upperdummy.setVisibility(View.VISIBLE);
        lowerdummy.setVisibility(View.VISIBLE);
        videoContainer.setBackgroundColor(Color.BLACK);
        mCommonBottomBar.setVisibility(View.GONE);
        toolbarView.setVisibility(View.GONE);
        mLLLocation.setVisibility(View.GONE);
        fullview = true;
        home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
        mTvTitle.setVisibility(View.GONE);
        float dipToPixel = getResources().getDisplayMetrics().density;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) videoContainer.getLayoutParams();
        // A top margin of 0 in full screen and 10 dp in the normal layout, for example 20 px at
        // density 2.
        layoutParams.topMargin = ((int) (0 * dipToPixel));
        mCommonBottomBar.setVisibility(View.GONE);
        toolbarView.setVisibility(View.GONE);
        home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
    }else{
        lowerview.setVisibility(View.VISIBLE);
        upperdummy.setVisibility(View.GONE);
        lowerdummy.setVisibility(View.GONE);
        mLLLocation.setVisibility(View.VISIBLE);
        mCommonBottomBar.setVisibility(View.VISIBLE);
        toolbarView.setVisibility(View.VISIBLE);
        videoContainer.setBackgroundColor(Color.WHITE);
        fullview = false;
        home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        mTvTitle.setVisibility(View.VISIBLE);
        float dipToPixel = getResources().getDisplayMetrics().density;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) videoContainer.getLayoutParams();
        layoutParams.topMargin = ((int) (10 * dipToPixel));
        mCommonBottomBar.setVisibility(View.VISIBLE);
        toolbarView.setVisibility(View.VISIBLE);
        home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
    }
    }


    /**
     * The controller is always told that pausing and seeking both ways are allowed.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        // Always 0, whatever has been buffered while streaming.
        return 0;
    }

    @Override
    public void onClick(View view) {
        if (button1 == view) {
            // Both buttons sit on the error page: one opens Wi-Fi settings, the other leaves the
            // screen.
            ConsumerApplication.openWifiSettings();
        } else if (button2 == view) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mIvLcAbout == view) {
            // Playback stops before About is added on top; add keeps this fragment's view under
            // the new one instead of replacing it.
            stopPlaying();
            Bundle bundle = new Bundle();
            // The bundle carries nextFragment as it was before this click, "" on the first tap,
            // and the field is then set so that Next reopens About.
            bundle.putString("nextFragment", nextFragment);
            bundle.putString("topicId", mRelatedTopicID);
            bundle.putString("topicName", mRelatedTopicName);
            VideoResponse videoResponse = new VideoResponse();
            videoResponse.setVideoId(id);
            videoResponse.setName(name);
            videoResponse.setVasontDescription(mVideoDesc);
            videoResponse.setRelatedTopicId(mRelatedTopicID);
            videoResponse.setRelatedTopicName(mRelatedTopicName);
            videoResponse.setCitation(mLCitation);
            bundle.putSerializable("videoResponse", videoResponse);
            nextFragment = "AboutHomeFragment";
            Fragment fragment = new AboutHomeFragment();
            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "AboutHomeFragment").addToBackStack("VideoPlayAbout").commit();
            ivBmNext.setVisibility(View.VISIBLE);
        } else if (ivBmFavorite == view) {
            Favorite1Items favorite1_items = (Favorite1Items) mStore.getObject("Favorite1", Favorite1Items.class);
            Favorite1Items favorite2_items = (Favorite1Items) mStore.getObject("Favorite2", Favorite1Items.class);
            // Saving first means an entry appended while added was true is stored by this click.
            mStore.putListString("videosCategoryName_fav", favVideos_CategoryList);
            mStore.putListString("videosTopicName_fav", favVideos_TopicList);
            mStore.putListString("videosTopicUrl_fav", favVideos_UrlList);
            if (added) {
                ivBmFavorite.setImageResource(R.drawable.favoriteactive);
                added = false;

            } else {
                // The video is already a saved favorite, so it is removed and an unsaved entry is
                // put back in memory.
                if (favVideos_TopicList.contains(name)) {
                    int location = favVideos_TopicList.indexOf(name);
                    if (location != -1) {
                        // Favorite1 and Favorite2 are single stored slots, cleared when they hold
                        // this video's name.
                        if (favorite1_items.getName() != null) {
                            if (favorite1_items.getName().equals(favVideos_TopicList.get(location))) {
                                mStore.putObject("Favorite1", null);
                            }
                        }
                        if (favorite2_items.getName() != null) {
                            if (favorite2_items.getName().equals(favVideos_TopicList.get(location))) {
                                mStore.putObject("Favorite2", null);
                            }
                        }
                        favVideos_CategoryList.remove(location);
                        favVideos_TopicList.remove(location);
                        favVideos_UrlList.remove(location);
                        mStore.putListString("videosCategoryName_fav", favVideos_CategoryList);
                        mStore.putListString("videosTopicName_fav", favVideos_TopicList);
                        mStore.putListString("videosTopicUrl_fav", favVideos_UrlList);

                        if(shortcut_TopicList!=null && shortcut_TopicList.size()!=0) {
                        int shortcutLocation = shortcut_TopicList.indexOf(name);
                        if (shortcutLocation != -1) {
                            int pinnedCount = mStore.getInt("pinnedCount");
                            // Shortcuts before index pinnedCount count as pinned: with pinnedCount
                            // 3, removing index 1 leaves 2, while removing index 4 keeps 3.
                            if (shortcutLocation < pinnedCount) {
                                mStore.setInt("pinnedCount", pinnedCount - 1);
                            }
                            shortcut_TopicList.remove(shortcutLocation);
                            shortcut_UrlList.remove(shortcutLocation);
                            shortcut_SectionList.remove(shortcutLocation);
                            shortcut_ChapterList.remove(shortcutLocation);
                            mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                            mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                            mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                            mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                        }
                        }

                    }
                    // The re-appended entry is not saved, so the next click stores the favorite
                    // again and turns the icon active.
                    ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                    added = true;
                    favVideos_CategoryList.add(getString(R.string.animation));
                    favVideos_TopicList.add(name);
                    favVideos_UrlList.add(id);
                }

            }
        } else if (ivBmNext == view) {
           if(nextFragment.equals("AboutHomeFragment")) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", nextFragment);
                Fragment fragment=new AboutHomeFragment();
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment,"AboutHomeFragment").addToBackStack("topicFragment").commit();
            }
            else if ("VideoPlayFragment".equals(nextFragment)) {
                // Opens the related topic when either its id or its name is non-empty.
                if (!mRelatedTopicID.isEmpty()||!mRelatedTopicName.isEmpty()) {
                    TopicsFragment topicsFragment = new TopicsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("topicId", mRelatedTopicID);
                    bundle.putString("topicName", mRelatedTopicName);
                    VideoResponse videoResponse = new VideoResponse();
                    videoResponse.setVideoId(id);
                    videoResponse.setName(name);
                    videoResponse.setVasontDescription(mVideoDesc);
                    videoResponse.setRelatedTopicId(mRelatedTopicID);
                    videoResponse.setRelatedTopicName(mRelatedTopicName);
                    videoResponse.setCitation(mLCitation);
                    bundle.putSerializable("videoResponse", videoResponse);

                    topicsFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, topicsFragment).addToBackStack("VideoPlayFragment").commit();
                }
            }

        } else if (ivBmPrevious == view) {
            // The "SearchActivity" argument tells whether the player was opened from the video
            // search.
            String fragmentName = getArguments().getString("SearchActivity");
            try{
                if(VideoFragment.getVideoFragm()!=null){
                    VideoFragment.getVideoFragm().getmVideoBlockLayout().setVisibility(View.GONE);
                }
                // From the video search the whole activity finishes, and the steps below still
                // run.
                if(fragmentName!=null&& fragmentName .equalsIgnoreCase("videos")){
                getActivity().finish();
                }
                if (fullview) {
                    toggleFullScreen();
                } else {
                    stopPlaying();
                    getActivity().onBackPressed();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each list entry whose name matches this video, ignoring case, rebuilds the adapter, so the
     * last match wins; without a match no adapter is set.
     */
    private void getLocationListData() {
        if(mVideosFraTempMediaList!=null){
            for(int i=0;i<mVideosFraTempMediaList.size();i++){
                VideoResponse videoResponse = mVideosFraTempMediaList.get(i);
                if(name.equalsIgnoreCase(videoResponse.getName())){
                    if(videoResponse.getTopicLocations()!=null) {
                        setListView(videoResponse.getTopicLocations());
                    }
                    else{
                        // With no stored topic locations, the single related topic is the only
                        // row.
                        locationTopicNames=new ArrayList<>();
                        locationTopicIds=new ArrayList<>();
                        locationTopicNames.add(mRelatedTopicName);
                        locationTopicIds.add(mRelatedTopicID);
                        callRecyclerAdapter(locationTopicNames,locationTopicIds);
                    }
                }
            }

        }
    }

    /**
     * The adapter gets the names and ids as parallel lists, this fragment as its DataTransfer, and
     * a VideoResponse describing the current video.
     */
    private void callRecyclerAdapter(ArrayList<String> locationTopicNames,ArrayList<String> locationTopicIds) {
        VideoResponse videoResponse = new VideoResponse();
        videoResponse.setVideoId(id);
        videoResponse.setName(name);
        videoResponse.setVasontDescription(mVideoDesc);
        videoResponse.setRelatedTopicId(mRelatedTopicID);
        videoResponse.setRelatedTopicName(mRelatedTopicName);
        videoResponse.setCitation(mLCitation);
        RecyclerLocationAdapter recyclerLocationAdapter=new RecyclerLocationAdapter(getActivity(),this,locationTopicNames,locationTopicIds,true,videoResponse);
        locationRecyclerView.setHasFixedSize(true);
        locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        locationRecyclerView.setAdapter(recyclerLocationAdapter);
    }
    /**
     * Copies each location's name and id into two parallel lists at the same index.
     */
    private void setListView(List<TopicLocations> multiLocation) {
        locationTopicNames=new ArrayList<>();
        locationTopicIds=new ArrayList<>();
       this.multiLocation=multiLocation;
        if(this.multiLocation != null){
            for(int i=0;i<this.multiLocation.size();i++){
            locationTopicNames.add(this.multiLocation.get(i).getTopicName());
            locationTopicIds.add(this.multiLocation.get(i).getTopicId());
        }
        }
        callRecyclerAdapter(locationTopicNames,locationTopicIds);

    }
    /**
     * The flag is ignored; any call stops and releases the player.
     */
    @Override
    public void setvalues(boolean val) {
           stopPlaying();
    }

}
