/*
 * Robolectric tests of the Sync Now flow: the home screen's sync button opens a SyncNowFragment,
 * which compares the stored last-update date with the server's and offers Proceed, Later or Back,
 * leading on to NotificationActivity or DownloadActivity. Some tests start a local HttpServer and
 * point the static Configuration.BASE_URL at it; @After puts the URL back and stops the server.
 * State is shared through StorageUtil keys ("LastUpdatedDate", "InitialAlert") and through the
 * installed content folder, so content() must run before syncNow(). The view helpers look inside
 * the fragment while it is attached and in the activity otherwise, so one set of helpers serves
 * the home screen, DownloadActivity and NotificationActivity.
 */
package com.mivonia.consumerJapanese.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.TestContent;
import com.mivonia.consumerJapanese.config.Configuration;
import com.mivonia.consumerJapanese.db.DbHelper;
import com.mivonia.consumerJapanese.gcm.NotificationActivity;
import com.mivonia.consumerJapanese.ui.DownloadActivity;
import com.mivonia.consumerJapanese.ui.home.HomeActivity;
import com.mivonia.consumerJapanese.utils.StorageUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SyncNowTest {

    /**
     * The value is taken once, before any test changes it, so restore() can put it back after
     * serve() replaces it.
     */
    private static final String BASE_URL = Configuration.BASE_URL;
    private HttpServer server;
    private File root;
    private StorageUtil store;

    @After
    public void restore() {
        Configuration.BASE_URL = BASE_URL;
        // The server is null when the test never called serve() or has stopped it and cleared the
        // field itself.
        if (server != null) {
            server.stop(0);
        }
    }

    // A server of the test's own: topicsyncdate answers syncJson (500 when null), every other path 500.
    private void serve(String syncJson) throws IOException {
        // Port 0 lets the OS pick a free port; the real port is read back when BASE_URL is built.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Only a path ending in "/topicsyncdate" gets the JSON, and only when syncJson is not
            // null; every other path, downloads included, gets a 500.
            boolean sync = syncJson != null && exchange.getRequestURI().getPath().endsWith("/topicsyncdate");
            byte[] body = (sync ? syncJson : "error").getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, since that is what is
            // written.
            exchange.sendResponseHeaders(sync ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_INTERNAL_ERROR, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Configuration.BASE_URL = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    private void content() throws IOException {
        root = TestContent.install();
        store = StorageUtil.getInstance(RuntimeEnvironment.getApplication());
        // InitialAlert is cleared so stored state from earlier runs does not carry over into the
        // test.
        store.setString("InitialAlert", "");
    }

    private HomeActivity syncNow(String lastUpdated) {
        // The date is stored before the activity is created, in yyyyMMdd form; "20261201" is shown
        // as "12/01/2026".
        store.setString("LastUpdatedDate", lastUpdated);
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        tap(activity.findViewById(R.id.mTvHomeSyncNow));
        return activity;
    }

    private static Fragment fragment(Activity activity) {
        return activity.getFragmentManager().findFragmentByTag("SyncNowFragment");
    }

    private static View view(Activity activity, int id) {
        // When SyncNowFragment is attached, ids are looked up in its view; otherwise they are
        // looked up in the activity, as in DownloadActivity.
        return fragment(activity) != null ? fragment(activity).getView().findViewById(id) : activity.findViewById(id);
    }

    private static boolean shown(Activity activity, int id) {
        return view(activity, id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static void tap(View view) {
        view.performClick();
        // Idling after the click runs posted work and fragment transactions, so removal of the
        // fragment is visible at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(Activity activity, Class<?> expected) {
        // This takes the next started Intent from the queue, so each call checks a different
        // launch in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void upToDateThenBackLeaves() throws Exception {
        content();
        // The stored date here is the one the sync check treats as current, so no update is
        // offered.
        HomeActivity activity = syncNow("20261201");
        TestContent.waitFor(() -> shown(activity, R.id.txtTitle));
        assertEquals(activity.getString(R.string.your_contents_are_up_to_date), text(activity, R.id.txtTitle));
        assertEquals(activity.getString(R.string.last_updated_on) + "12/01/2026", text(activity, R.id.txtLastUpdatedOn));
        assertFalse(shown(activity, R.id.pBarLayout));
        assertFalse(shown(activity, R.id.txtProceed));
        tap(view(activity, R.id.txtBack));
        // Back removes the fragment.
        assertNull(fragment(activity));
    }

    @Test
    public void fullUpdateLaterLeavesProceedDownloadsNewContentAndDate() throws Exception {
        content();
        // A deleted topic and an extra file let the test show that the download restores the first
        // and removes the second.
        new File(root, "T0101.html").delete();
        File stale = new File(root, "stale.html");
        assertTrue(stale.createNewFile());
        // An older stored date makes the check offer Proceed.
        HomeActivity activity = syncNow("20250101");
        TestContent.waitFor(() -> shown(activity, R.id.txtProceed));
        assertEquals(activity.getString(R.string.content_updated_sync_now), text(activity, R.id.txtTitle));
        tap(view(activity, R.id.txtLater));
        assertNull(fragment(activity));

        tap(activity.findViewById(R.id.mTvHomeSyncNow));
        TestContent.waitFor(() -> shown(activity, R.id.txtProceed));
        tap(view(activity, R.id.txtProceed));
        Intent download = started(activity, DownloadActivity.class);
        // The date is cleared before the download so the later check proves the download wrote it.
        store.setString("LastUpdatedDate", "");

        DownloadActivity downloadActivity = Robolectric.buildActivity(DownloadActivity.class, download).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        TestContent.waitFor(downloadActivity::isFinishing);
        Intent home = started(downloadActivity, HomeActivity.class);
        // When the download finishes it returns to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(new File(root, "T0101.html").exists());
        assertFalse(stale.exists());
        assertEquals("20261201", store.getString("LastUpdatedDate"));
        // The refreshed search index holds the new content: exactly one Medical Topics hit for
        // 心不全.
        assertEquals(1, new DbHelper(downloadActivity).getSearchedDataWithFilter("心不全", "Medical Topics").size());
    }

    @Test
    public void firstStartAsksBeforeDownloading() throws Exception {
        // content() is not called here, so the content folder does not exist and HomeActivity
        // starts DownloadActivity on its own.
        store = StorageUtil.getInstance(RuntimeEnvironment.getApplication());
        store.setString("InitialAlert", "");
        root = new File(RuntimeEnvironment.getApplication().getFilesDir(), Configuration.VERSION2);
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        Intent download = started(activity, DownloadActivity.class);

        DownloadActivity later = Robolectric.buildActivity(DownloadActivity.class, download).setup().get();
        // Declining the dialog finishes the activity without creating the content folder.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(later.isFinishing());
        assertFalse(root.exists());

        // The same Intent is reused; this time accepting the dialog downloads the content.
        DownloadActivity now = Robolectric.buildActivity(DownloadActivity.class, download).setup().get();
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        TestContent.waitFor(now::isFinishing);
        assertTrue(new File(root, "Json/sections.json").exists());
    }

    @Test
    public void downloadFailingOrOfflineShowsErrorAndKeepsContent() throws Exception {
        content();
        store.setString("InitialAlert", "InitialNoAlert");
        // The server reports a full update, but every download path answers 500.
        serve("{\"topicSyncDate\":\"2026-12-01T00:00:00\",\"updateFull\":\"true\"}");
        DownloadActivity failing = Robolectric.setupActivity(DownloadActivity.class);
        TestContent.waitFor(() -> shown(failing, R.id.mErrorPage));
        assertEquals(failing.getString(R.string.weCantProcessRequest), text(failing, R.id.errtextview2));
        // After a failed download button1 stays hidden and the installed content is kept.
        assertFalse(shown(failing, R.id.button1));
        assertTrue(new File(root, "T0101.html").exists());

        ConnectivityManager cm = (ConnectivityManager) failing.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the next start report no connection at once, with no
        // waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        DownloadActivity offline = Robolectric.setupActivity(DownloadActivity.class);
        assertTrue(shown(offline, R.id.mErrorPage));
        assertEquals(offline.getString(R.string.not_connected), text(offline, R.id.errtextview2));
        // Unlike the failed download, the offline page shows button1; button2 finishes the
        // activity.
        assertTrue(shown(offline, R.id.button1));
        tap(offline.findViewById(R.id.button2));
        assertTrue(offline.isFinishing());
    }

    @Test
    public void newerWithoutFullUpdateProceedsThroughNotificationToDownload() throws Exception {
        content();
        // A newer date with updateFull false goes through NotificationActivity instead of straight
        // to DownloadActivity.
        serve("{\"topicSyncDate\":\"2026-12-01T00:00:00\",\"updateFull\":\"false\"}");
        HomeActivity activity = syncNow("20250101");
        TestContent.waitFor(() -> shown(activity, R.id.txtProceed));
        assertEquals(activity.getString(R.string.content_updated_sync_now), text(activity, R.id.txtTitle));
        tap(view(activity, R.id.txtProceed));
        Intent notification = started(activity, NotificationActivity.class);
        assertTrue(notification.getBooleanExtra("FromSyncNow", false));
        assertFalse(notification.getBooleanExtra("isMissingTopicAvailable", true));

        NotificationActivity notificationActivity = Robolectric.buildActivity(NotificationActivity.class, notification).setup().get();
        started(notificationActivity, DownloadActivity.class);
        // NotificationActivity stores "InitialNoAlert", starts the download and finishes.
        assertEquals("InitialNoAlert", store.getString("InitialAlert"));
        assertTrue(notificationActivity.isFinishing());
    }

    @Test
    public void missingTopicFetchedThenSecondCheckUpToDate() throws Exception {
        content();
        File topic = new File(root, "T0102.html");
        topic.delete();
        // The stored date is current, yet Proceed is shown because a topic file is missing.
        HomeActivity activity = syncNow("20261201");
        TestContent.waitFor(() -> shown(activity, R.id.txtProceed));
        assertEquals(activity.getString(R.string.content_updated_sync_now), text(activity, R.id.txtTitle));
        tap(view(activity, R.id.txtProceed));
        Intent notification = started(activity, NotificationActivity.class);
        assertTrue(notification.getBooleanExtra("isMissingTopicAvailable", false));

        NotificationActivity notificationActivity = Robolectric.buildActivity(NotificationActivity.class, notification).setup().get();
        TestContent.waitFor(notificationActivity::isFinishing);
        // The fetched topic matches the sample file byte for byte.
        assertArrayEquals(Files.readAllBytes(TestContent.SAMPLE.resolve("T0102.html")), Files.readAllBytes(topic.toPath()));

        tap(view(activity, R.id.txtLater));
        assertNull(fragment(activity));
        // A second check, with nothing missing any more, reports the content as up to date.
        tap(activity.findViewById(R.id.mTvHomeSyncNow));
        TestContent.waitFor(() -> shown(activity, R.id.txtTitle));
        assertEquals(activity.getString(R.string.your_contents_are_up_to_date), text(activity, R.id.txtTitle));
        assertFalse(shown(activity, R.id.txtProceed));
    }

    @Test
    public void serverErrorUnreachableAndOfflineShowBackOrErrorPage() throws Exception {
        content();
        // With null, the sync check itself gets a 500, which shows only the title and Back, not
        // the error page.
        serve(null);
        HomeActivity activity = syncNow("20261201");
        TestContent.waitFor(() -> shown(activity, R.id.txtTitle));
        assertTrue(shown(activity, R.id.txtBack));
        assertFalse(shown(activity, R.id.txtProceed));
        assertFalse(shown(activity, R.id.mErrorPage));
        tap(view(activity, R.id.txtBack));

        // With the server stopped the URL is unreachable, which shows the error page instead.
        server.stop(0);
        server = null;
        tap(activity.findViewById(R.id.mTvHomeSyncNow));
        TestContent.waitFor(() -> shown(activity, R.id.mErrorPage));
        assertEquals(activity.getString(R.string.weCantProcessRequest), text(activity, R.id.errtextview2));
        assertFalse(shown(activity, R.id.button1));
        tap(view(activity, R.id.button2));
        assertNull(fragment(activity));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, the error page appears without waiting and keeps Back visible.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(activity.findViewById(R.id.mTvHomeSyncNow));
        assertTrue(shown(activity, R.id.mErrorPage));
        assertEquals(activity.getString(R.string.not_connected), text(activity, R.id.errtextview2));
        assertTrue(shown(activity, R.id.txtBack));
    }
}
