/*
 * Robolectric tests for the video list and player screens reached from the home screen. Each test
 * installs the test content, clears the saved account id, key and video favourites, and registers
 * media info for each file the player may open, since the shadow MediaPlayer needs it to prepare a
 * source; FreshPlayer makes seekTo and start on an unprepared player do nothing. openVideos builds
 * HomeActivity and clicks Resources and then Videos; tap clicks a list row and returns the
 * fragment on top. Some tests point Configuration.BASE_URL at a local HttpServer that fails or
 * forwards to the stub server, and tearDown restores it.
 */
package com.mivonia.consumerJapanese.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivonia.consumerJapanese.ConsumerApplication;
import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.TestContent;
import com.mivonia.consumerJapanese.config.Configuration;
import com.mivonia.consumerJapanese.ui.about.AboutHomeFragment;
import com.mivonia.consumerJapanese.ui.home.HomeActivity;
import com.mivonia.consumerJapanese.ui.model.Favorite1Items;
import com.mivonia.consumerJapanese.ui.video.VideoFragment;
import com.mivonia.consumerJapanese.ui.video.VideoPlayFragment;
import com.mivonia.consumerJapanese.utils.StorageUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoTest.FreshPlayer.class)
public class VideoTest {

    // As on a device, seekTo() and start() on a new player that has no source yet are ignored.
    @Implements(MediaPlayer.class)
    public static class FreshPlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void seekTo(int position) {
            // IDLE is the state before a data source is set; in any other state the shadow's own
            // checks run as usual.
            if (getState() != State.IDLE) {
                super.seekTo(position);
            }
        }

        @Implementation
        @Override
        protected void start() {
            if (getState() != State.IDLE) {
                super.start();
            }
        }
    }

    /**
     * Prefix of the catalog's video files: BASE_URL switched to https, plus the video content
     * path; media info is registered under names such as 6001_low.mp4 below it.
     */
    private static final String CDN = Configuration.BASE_URL.replace("http:", "https:") + "consumer/v1/content/video/";
    private static final String HEART = "心臓の働き（概要）";
    private static final String BNP = "BNP検査（心不全）";
    /**
     * Kept so tearDown can restore BASE_URL, and so the proxy can still reach the stub server
     * after BASE_URL points at the proxy.
     */
    private final String stubUrl = Configuration.BASE_URL;
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;
    private StorageUtil store;

    @Before
    public void setUp() throws Exception {
        TestContent.install();
        store = StorageUtil.getInstance(RuntimeEnvironment.getApplication());
        // Each test starts with no account id, no policy key and no video favourites.
        for (String key : new String[]{"videoAccId", "videoPolicyKey"}) {
            store.setString(key, "");
        }
        for (String key : new String[]{"videosTopicName_fav", "videosTopicUrl_fav", "videosCategoryName_fav"}) {
            store.putListString(key, new ArrayList<String>());
        }
        // Only the low source of video 6001 is registered by default; tests that play other files
        // add their own.
        media(CDN + "6001_low.mp4", 1000);
    }

    @After
    public void tearDown() {
        Configuration.BASE_URL = stubUrl;
        // Drops the create listener one test installs, so players in later tests are not collected
        // or asserted on.
        ShadowMediaPlayer.setCreateListener(null);
    }

    private static void media(String source, int duration) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    /**
     * An empty file under downloadvideos in the app's files directory; its content does not matter
     * because playback uses the registered media info.
     */
    private static File download(String name) throws Exception {
        File file = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos/" + name + ".mp4");
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    private void openVideos() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.mTvHomeResources).performClick();
        idle();
        activity.findViewById(R.id.mTvCmVideos).performClick();
        idle();
    }

    /**
     * A row click is expected to put a VideoPlayFragment into container_fragment; the cast fails
     * otherwise.
     */
    private VideoPlayFragment tap(int row) {
        ListView list = activity.findViewById(R.id.mLvVideos);
        shadowOf(list).performItemClick(row);
        idle();
        return (VideoPlayFragment) top();
    }

    private Fragment top() {
        return activity.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private View view(int id) {
        return top().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The click does not start playback synchronously, so this waits until isPlaying turns true.
     */
    private static void playing(VideoPlayFragment video) throws Exception {
        TestContent.waitFor(video::isPlaying);
    }

    @Test
    public void downloadedVideoIsMarkedAndPlaysFromItsFile() throws Exception {
        File file = download("BNP");
        media(file.getAbsolutePath(), 1000);
        openVideos();
        ListView list = activity.findViewById(R.id.mLvVideos);
        // Row 3 gets the downloaded suffix because a BNP file exists; row 0 has no file and keeps
        // its plain title.
        assertEquals(BNP + "（ダウンロード済み）", list.getAdapter().getItem(3));
        assertEquals(HEART, list.getAdapter().getItem(0));
        playing(tap(3));
        // The toolbar shows the title without the downloaded suffix.
        assertEquals(BNP, ((TextView) activity.findViewById(R.id.toolbartext)).getText().toString());
    }

    @Test
    public void downloadedVideoStartsOncePreparedAndItsPlayerGoesWithTheScreen() throws Exception {
        // As the player's rules say, starting a player that is still preparing is an error.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player created fails the test on a call in the wrong state and is collected; the
        // last one is checked after the screen is destroyed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            players.add(shadow);
        });
        media(download("BNP").getAbsolutePath(), 1000);
        openVideos();
        playing(tap(3));
        // Destroying the activity must release the player, which the shadow reports as END.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
    }

    @Test
    public void failedKeyRequestTellsTheUser() throws Exception {
        // Port 0 lets the system pick a free port; every request gets a 500 with no body.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_INTERNAL_ERROR, -1);
            exchange.close();
        });
        failing.start();
        try {
            Configuration.BASE_URL = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
            openVideos();
            tap(0);
            // The progress view going away marks the end of the failed request; only then is the
            // toast checked.
            TestContent.waitFor(() -> view(R.id.progress).getVisibility() == View.GONE);
            assertEquals("We could not process your request now.\n Please try again later", ShadowToast.getTextOfLatestToast());
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void streamsTheSmallestSourceAndAsksForTheKeyOnce() throws Exception {
        AtomicInteger keyRequests = new AtomicInteger();
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Forwards each request to the stub server with its Authorization header, relays the
        // status and body, and counts key requests on the way.
        proxy.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("/videokey")) {
                keyRequests.incrementAndGet();
            }
            // substring(1) drops the path's leading slash, since stubUrl already ends with one.
            HttpURLConnection stub = (HttpURLConnection) new URL(stubUrl + exchange.getRequestURI().toString().substring(1)).openConnection();
            stub.setRequestProperty("Authorization", exchange.getRequestHeaders().getFirst("Authorization"));
            int code = stub.getResponseCode();
            // For 4xx and 5xx statuses getInputStream throws, so the body is read from the error
            // stream instead.
            try (InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? stub.getInputStream() : stub.getErrorStream()) {
                byte[] body = in.readAllBytes();
                exchange.sendResponseHeaders(code, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        proxy.start();
        try {
            Configuration.BASE_URL = "http://127.0.0.1:" + proxy.getAddress().getPort() + "/";
            // The three sizes of video 6002 get durations 2000, 1000 and 3000, so the played
            // duration shows which file was picked: 1000 means the low one.
            media(CDN + "6002_mid.mp4", 2000);
            media(CDN + "6002_low.mp4", 1000);
            media(CDN + "6002_high.mp4", 3000);
            openVideos();
            VideoPlayFragment video = tap(1);
            playing(video);
            assertEquals(1000, video.getDuration());
            // The account id fetched through the proxy is saved in the store.
            assertEquals("1234567890", store.getString("videoAccId"));
            activity.onBackPressed();
            idle();
            assertEquals(View.GONE, VideoFragment.getVideoFragm().getmVideoBlockLayout().getVisibility());
            playing(tap(0));
            // The second video reuses the saved key, so the proxy saw exactly one /videokey
            // request.
            assertEquals(1, keyRequests.get());
        } finally {
            proxy.stop(0);
        }
    }

    @Test
    public void unknownVideoTellsTheUserAndGoesBack() throws Exception {
        openVideos();
        // No BNP file exists in this test, and the toast must say the server lacks it; waiting for
        // VideoFragment on top checks that the app went back to the list.
        shadowOf((ListView) activity.findViewById(R.id.mLvVideos)).performItemClick(3);
        TestContent.waitFor(() -> top() instanceof VideoFragment);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(BNP + " はサーバー上に見つかりません。"));
    }

    @Test
    public void wrongKeyIsClearedAndFetchedAgain() throws Exception {
        // A saved key that differs from the stub's must be replaced with the one fetched again.
        store.setString("videoAccId", "1234567890");
        store.setString("videoPolicyKey", "old-key");
        openVideos();
        playing(tap(0));
        assertEquals("sample-policy-key", store.getString("videoPolicyKey"));
    }

    @Test
    public void offlineWithoutFileShowsTheErrorPage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and no downloaded file, opening a video must show the error page
        // instead of playing.
        shadowOf(cm).setActiveNetworkInfo(null);
        openVideos();
        tap(0);
        assertEquals(View.VISIBLE, view(R.id.mErrorPage).getVisibility());
        assertEquals(activity.getString(R.string.not_connected), text(R.id.errtextview2));
    }

    @Test
    public void showsDescriptionAndCitationAndALocationStopsPlayback() throws Exception {
        openVideos();
        VideoPlayFragment video = tap(0);
        playing(video);
        assertEquals("心臓が血液を送り出す仕組みを説明します。", text(R.id.txt_description).trim());
        assertEquals("マニュアル編集部 制作", text(R.id.mLCitationText));
        // With true, setvalues must leave the player stopped.
        video.setvalues(true);
        assertFalse(video.isPlaying());
    }

    @Test
    public void favouriteIconAddsAndRemovesTheVideoAndDropsItsShortcut() {
        // The video is also a pinned shortcut and the first favourite slot, so that removing the
        // favourite can be checked to clear those too.
        for (String key : new String[]{"medicalTopicName_shortcuts", "medicalTopicUrl_shortcuts",
                "medicalSectionName_shortcuts", "medicalChapterName_shortcuts"}) {
            store.putListString(key, new ArrayList<>(Arrays.asList(HEART, "x")));
        }
        store.setInt("pinnedCount", 1);
        Favorite1Items slot = new Favorite1Items();
        slot.setName(HEART);
        store.putObject("Favorite1", slot);
        openVideos();
        tap(0);
        view(R.id.mIvBmbFavorite).performClick();
        // The first click adds the title and the id 6001 to the video favourites.
        assertEquals(Arrays.asList(HEART), store.getListString("videosTopicName_fav"));
        assertEquals(Arrays.asList("6001"), store.getListString("videosTopicUrl_fav"));
        // The second click removes the favourite, drops HEART from the shortcut lists and leaves
        // "x", lowers pinnedCount from 1 to 0 and empties Favorite1.
        view(R.id.mIvBmbFavorite).performClick();
        assertTrue(store.getListString("videosTopicName_fav").isEmpty());
        assertEquals(Arrays.asList("x"), store.getListString("medicalTopicName_shortcuts"));
        assertEquals(Arrays.asList("x"), store.getListString("medicalChapterName_shortcuts"));
        assertEquals(0, store.getInt("pinnedCount"));
        assertNull(((Favorite1Items) store.getObject("Favorite1", Favorite1Items.class)).getName());
    }

    @Test
    public void fullScreenButtonAndBackLeaveFullScreen() throws Exception {
        openVideos();
        VideoPlayFragment video = tap(0);
        playing(video);
        // A touch on the surface shows the media controls, which hold the fullscreen button.
        activity.findViewById(R.id.videoSurface).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(activity.findViewById(R.id.mBtnVcFullscreen).isShown());
        activity.findViewById(R.id.mBtnVcFullscreen).performClick();
        assertTrue(video.isFullScreen());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        // Back goes through dispatchKeyEvent and must leave full screen while keeping the video
        // fragment on top, not popping it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(video.isFullScreen());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(video, top());
        // Two clicks enter and leave full screen again, so the button toggles.
        activity.findViewById(R.id.mBtnVcFullscreen).performClick();
        activity.findViewById(R.id.mBtnVcFullscreen).performClick();
        assertFalse(video.isFullScreen());
    }

    @Test
    public void aboutThenBackBringsTheVideoBack() throws Exception {
        openVideos();
        VideoPlayFragment video = tap(0);
        playing(video);
        // About replaces the video; after back, the fragment on top must play again and show the
        // same title.
        view(R.id.mIvLcAbout).performClick();
        idle();
        assertTrue(top() instanceof AboutHomeFragment);
        activity.onBackPressed();
        idle();
        VideoPlayFragment again = (VideoPlayFragment) top();
        playing(again);
        assertEquals(HEART, text(R.id.mTvTitle));
    }

    /**
     * Launches HomeActivity with the search extras naming BNP, id 6004 and the search type while a
     * downloaded BNP file exists; the video must play.
     */
    private void searchLaunchPlaysTheDownloadedBnp() throws Exception {
        media(download("BNP").getAbsolutePath(), 1000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("SearchActivity", "videos").putExtra("videoResponse", BNP)
                .putExtra("path", "6004").putExtra("mVideoURL", "searchType");
        activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        playing((VideoPlayFragment) top());
    }

    @Test
    public void searchLaunchPlaysTheDownloadedFileOfANameWithPunctuation() throws Exception {
        searchLaunchPlaysTheDownloadedBnp();
    }

    @Test
    public void withoutTheVideoListASearchLaunchStillPlays() throws Exception {
        // Deleting the installed video list JSON checks that a search launch needs no list to
        // play.
        Files.delete(new File(TestContent.install(), "Json/" + Configuration.VIDEOS + ".json").toPath());
        searchLaunchPlaysTheDownloadedBnp();
    }
}
