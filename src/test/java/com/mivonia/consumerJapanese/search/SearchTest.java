/*
 * Robolectric tests of the search screen, opened the way a user reaches it: from the home screen's
 * search link, over a database filled from the sample search index. Setup runs AsyncTask work on
 * the calling thread, so each query's work is done by the time the main looper is idled. The
 * helpers find views by id, count results, open the filter popup and tap links or rows, then read
 * the started Intent or the on-screen panels. The tests cover counts and result rows, per-section
 * filters, the empty and not-found panels, opening each kind of result, and coming back to the
 * results.
 */
package com.mivonia.consumerJapanese.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerJapanese.ConsumerApplication;
import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.TestContent;
import com.mivonia.consumerJapanese.config.Configuration;
import com.mivonia.consumerJapanese.db.DbData;
import com.mivonia.consumerJapanese.db.DbHelper;
import com.mivonia.consumerJapanese.ui.about.FAQFragment;
import com.mivonia.consumerJapanese.ui.home.HomeActivity;
import com.mivonia.consumerJapanese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerJapanese.ui.search.SearchActivity;
import com.mivonia.consumerJapanese.utils.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The fixed screen size matters because the row helpers use findViewByPosition, which finds only
 * rows that are laid out on that screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SearchTest {

    /**
     * The controller is kept so tests can drive the search screen's lifecycle themselves, for
     * example destroying it or stopping and restarting it.
     */
    private ActivityController<SearchActivity> controller;
    private SearchActivity search;

    @Before
    public void openSearchFromHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestContent.install();
        // A TypeToken is needed because erasure leaves Gson no other way to learn the List element
        // type.
        List<DbData> rows = new Gson().fromJson(new String(Files.readAllBytes(TestContent.SAMPLE.resolve("Json/search.json")),
                StandardCharsets.UTF_8), new TypeToken<List<DbData>>() {
        }.getType());
        // The rows replace the search table, so results come only from the sample JSON and not
        // from whatever the installed content indexed.
        new DbHelper(app).replaceSearchData(rows);
        // AsyncTask work now runs inline on the thread that calls execute, so the test needs no
        // waiting other than idling the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.mTvHomeSearch).performClick();
        // The SearchActivity is built from the Intent the home screen actually started, so it gets
        // the same extras as in the app; setup() runs it through create, start and resume.
        controller = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        search = controller.get();
        // Idling runs whatever the activity posted while it started, before any test begins.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String text) {
        ((SearchView) search.findViewById(R.id.action_search)).setQuery(text, true);
        idle();
    }

    private String count() {
        return ((TextView) search.findViewById(R.id.mTvNoofResults)).getText().toString();
    }

    private RecyclerView list() {
        return search.findViewById(R.id.recyclerView);
    }

    private int shown(int id) {
        return search.findViewById(id).getVisibility();
    }

    /**
     * findViewByPosition returns null for a row that is not laid out, so callers pass only
     * positions visible on the fixed screen.
     */
    private String rowType(int position) {
        return ((TextView) list().getLayoutManager().findViewByPosition(position).findViewById(R.id.tvSearchType)).getText().toString();
    }

    private void filter(int id) {
        search.findViewById(R.id.mLLFilter).performClick();
        // The filter choices live in a popup window, not in the activity, so the last popup the
        // application showed is searched for the item id.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle();
    }

    private Intent tapLink(int id) {
        TextView link = search.findViewById(id);
        ((Spanned) link.getText()).getSpans(0, 3, ClickableSpan.class)[0].onClick(link);
        return shadowOf(search).getNextStartedActivity();
    }

    private Bundle tapRow(int position) {
        // The row is clicked directly, without the touch events that
        // tapOnResultOpensItAndBackReturnsToResults sends.
        list().getLayoutManager().findViewByPosition(position).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        // Every kind of result is expected to open through HomeActivity; only the extras tell the
        // kinds apart.
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getExtras();
    }

    @Test
    public void typingShowsCountAndResults() {
        type("心臓");
        assertEquals("6件の検索結果（すべてのセクション）", count());
        // The search field's text is expected in white.
        assertEquals(Color.WHITE, ((TextView) search.findViewById(R.id.search_src_text)).getCurrentTextColor());
        assertEquals(View.VISIBLE, shown(R.id.mllResults));
        assertEquals(View.GONE, shown(R.id.mLLFullScreen));
        assertEquals(6, list().getAdapter().getItemCount());
        View row = list().getLayoutManager().findViewByPosition(1);
        assertEquals("心臓の働き", ((TextView) row.findViewById(R.id.tvSearchTitle)).getText().toString());
        assertEquals("医学トピック", rowType(1));

        // A second query replaces the first one's results instead of adding to them.
        type("3D");
        assertEquals("1件の検索結果（すべてのセクション）", count());
        assertEquals("3Dモデル", rowType(0));
    }

    @Test
    public void eachFilterRerunsTheQueryInItsSection() {
        type("心臓");
        // The ids and labels are paired by index, so the two arrays must keep the same length and
        // order.
        int[] rows = {R.id.tvSfrMedicalTopics, R.id.tvSfrVideos, R.id.tvImages, R.id.tvTable, R.id.tvFigures, R.id.tv3dmodel};
        String[] labels = {"医学トピック", "動画", "画像", "表", "図", "3Dモデル"};
        for (int i = 0; i < rows.length; i++) {
            filter(rows[i]);
            // With a section filter the header uses a full-width colon, a space and the section
            // label, in place of the all-sections suffix.
            assertEquals("1件の検索結果： " + labels[i], count());
            assertEquals(1, list().getAdapter().getItemCount());
            assertEquals(labels[i], rowType(0));
            TextView row = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(rows[i]);
            // Index 2 of getCompoundDrawables is the right-hand drawable, the mark on the chosen
            // popup item.
            assertNotNull(row.getCompoundDrawables()[2]);
        }
        filter(R.id.tvSfrAll);
        assertEquals("6件の検索結果（すべてのセクション）", count());
    }

    @Test
    public void filterWithoutResultsShowsZeroAndKeepsTheFilterForNewQueries() {
        type("便秘");
        assertEquals("1件の検索結果（すべてのセクション）", count());
        filter(R.id.tvSfrVideos);
        assertEquals("0件の検索結果：動画", count());
        assertEquals(0, list().getAdapter().getItemCount());
        // An empty filtered list leaves the full-screen panel INVISIBLE, not VISIBLE, and keeps
        // the not-found panel GONE.
        assertEquals(View.INVISIBLE, shown(R.id.mLLFullScreen));
        assertEquals(View.GONE, shown(R.id.mLLResultNotFound));

        // The video filter stays active for the new query, so its single hit is counted under the
        // 動画 label.
        type("血圧");
        assertEquals("1件の検索結果： 動画", count());
        assertEquals(View.GONE, shown(R.id.mLLFullScreen));
    }

    @Test
    public void noResultsShowNotFoundPanelWithFaqLink() {
        type("存在しない言葉");
        assertEquals(View.VISIBLE, shown(R.id.mLLFullScreen));
        assertEquals(View.VISIBLE, shown(R.id.mLLResultNotFound));
        assertEquals(View.GONE, shown(R.id.mLLInitial));
        assertEquals(View.GONE, shown(R.id.mllResults));
        // This link sends "faq" in the "SearchActivity" extra.
        assertEquals("faq", tapLink(R.id.tvfaq1).getStringExtra("SearchActivity"));
    }

    @Test
    public void emptyQueryShowsFirstPanelWhoseFaqLinkOpensFaq() {
        type("心臓");
        // Clearing the query after results were shown returns to the initial panel and hides the
        // count.
        type("");
        assertEquals(View.VISIBLE, shown(R.id.mLLFullScreen));
        assertEquals(View.VISIBLE, shown(R.id.mLLInitial));
        assertEquals(View.GONE, shown(R.id.mLLResultNotFound));
        assertEquals(View.GONE, shown(R.id.mllResults));
        assertEquals(View.GONE, shown(R.id.mTvNoofResults));

        Intent faq = tapLink(R.id.tvfaq);
        assertEquals(HomeActivity.class.getName(), faq.getComponent().getClassName());
        // Building HomeActivity from that Intent shows that the extra is enough for it to attach
        // FAQFragment under the tag "FAQ".
        HomeActivity opened = Robolectric.buildActivity(HomeActivity.class, faq).setup().get();
        idle();
        assertTrue(opened.getFragmentManager().findFragmentByTag("FAQ") instanceof FAQFragment);
    }

    @Test
    public void resultsArrivingAfterTheScreenIsGoneAreDropped() {
        ((SearchView) search.findViewById(R.id.action_search)).setQuery("心臓", true);
        // The query is submitted without idling, so its posted result is still queued when the
        // activity is destroyed; the idle then delivers it. The test has no assertion, so it
        // passes as long as that delivery does not throw.
        controller.pause().stop().destroy();
        idle();
    }

    @Test
    public void tapOnResultOpensItAndBackReturnsToResults() {
        type("心臓");
        View row = list().getLayoutManager().findViewByPosition(1);
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + 10, y = row.getTop() + 10;
        // Real down and up events, 10 px inside the row, go through the RecyclerView's touch
        // handling instead of a direct click; the up comes 50 ms after the down.
        list().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // The tapped position, 1, is stored under "searchPos".
        assertEquals(1, StorageUtil.getInstance(search).getInt("searchPos"));
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals("topics", intent.getStringExtra("SearchActivity"));
        assertEquals("T0101", intent.getStringExtra("topicId"));
        assertEquals("心臓の働き", intent.getStringExtra("topicName"));

        // The search screen is only paused and stopped, not destroyed, like an activity left on
        // the back stack.
        controller.pause().stop();
        HomeActivity opened = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        // The topic opened from search sits under the tag "SearchResult".
        assertTrue(opened.getFragmentManager().findFragmentByTag("SearchResult") instanceof TopicsFragment);
        // Back on the opened topic finishes HomeActivity instead of popping back inside it.
        opened.onBackPressed();
        assertTrue(opened.isFinishing());

        // After the restart the same six results and the count are still shown, without a new
        // query.
        controller.restart().start().resume();
        idle();
        assertEquals(View.VISIBLE, shown(R.id.mllResults));
        assertEquals("6件の検索結果（すべてのセクション）", count());
        assertEquals(6, list().getAdapter().getItemCount());
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }

    @Test
    public void eachKindOfResultOpensItsScreen() {
        type("心臓");
        Bundle model = tapRow(0);
        assertEquals("3dmodels", model.getString("SearchActivity"));
        assertEquals("http://localhost:8765/consumer/v1/content/models/heart.html", model.getString("3DModelResponse"));
        assertEquals("心臓の3Dモデル", model.getString("3DModel_name"));

        Bundle video = tapRow(2);
        assertEquals("videos", video.getString("SearchActivity"));
        // The video extras hold the title under "videoResponse", "6001" under "path" and the
        // literal "searchType" under "mVideoURL".
        assertEquals("心臓の働き（概要）", video.getSerializable("videoResponse"));
        assertEquals("6001", video.getString("path"));
        assertEquals("searchType", video.getString("mVideoURL"));

        Bundle image = tapRow(3);
        assertEquals("figures/images", image.getSerializable("SearchActivity"));
        assertEquals("images", image.getSerializable("Search"));
        assertEquals("心臓の断面", image.getSerializable("title"));
        assertEquals("http://localhost:8765/consumer/v1/content/~/images/heart.png", image.getSerializable("url"));
        assertEquals("Images", image.getSerializable("type"));

        Bundle table = tapRow(4);
        assertEquals("tables", table.getString("SearchActivity"));
        // A table opens a local HTML page under the content folder of filesDirectory, and the test
        // checks that the installed content really has that file.
        File page = new File(table.getString("commonUrl"));
        assertEquals(new File(new File(ConsumerApplication.filesDirectory, Configuration.VERSION2), "commonmedicaltests.html"), page);
        assertTrue(page.exists());
        assertEquals("心臓の検査値の表", table.getString("parent"));

        Bundle figure = tapRow(5);
        assertEquals("figures", figure.getSerializable("Search"));
        assertEquals("Figures", figure.getSerializable("type"));
        // A figure result carries no "path" extra.
        assertNull(figure.getString("path"));
    }
}
