/*
 * Robolectric tests of the favourites and shortcuts screens, driven from HomeActivity over real
 * stub content. Each test seeds the stored string lists through StorageUtil, then starts the
 * activity so those lists are read. It then works through taps, long presses and synthetic drag
 * and swipe gestures. Assertions read back both the screen and the stored lists, whose entries at
 * one index must stay together across pins, moves and deletes. Static bundles kept by the
 * favourites fragments are cleared before each test, because the tests check them by identity.
 */
package com.mivonia.consumerJapanese.favourite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.TestContent;
import com.mivonia.consumerJapanese.config.Configuration;
import com.mivonia.consumerJapanese.ui.favourite.FavResourcesFragment;
import com.mivonia.consumerJapanese.ui.favourite.FavSymptomsFragment;
import com.mivonia.consumerJapanese.ui.favourite.FavoritesFragment;
import com.mivonia.consumerJapanese.ui.home.HomeActivity;
import com.mivonia.consumerJapanese.ui.model.Favorite1Items;
import com.mivonia.consumerJapanese.utils.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A tall screen keeps every row the tests reach laid out; row() dereferences the view holder for a
 * position, which is null for rows not laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FavouritesTest {

    /**
     * The four shortcut lists kept in parallel: entry i of each holds the name, url, section and
     * chapter of one shortcut.
     */
    private static final String[] SHORTCUTS = {"medicalTopicName_shortcuts", "medicalTopicUrl_shortcuts",
            "medicalSectionName_shortcuts", "medicalChapterName_shortcuts"};
    /**
     * The news page url that a news shortcut or favourite carries and that the detail page loads.
     */
    private static final String NEWS_URL = Configuration.NEWS_DETAILS
            + "api/content/pagecontent?version=consumer&language=ja&itemid=N001&itemtype=news";
    /**
     * StorageUtil.getInstance always opens the one preferences file, so values written here are
     * the ones the screens read.
     */
    private StorageUtil store;
    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        // These statics outlive a test; clearing them stops a bundle from an earlier test from
        // passing the assertSame checks or showing Next.
        FavoritesFragment.nextBundle = null;
        FavSymptomsFragment.bundle = null;
        FavResourcesFragment.bundle = null;
        // As on a device, starting a player that has no source yet is an error, not a crash.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Installed before each test so pages opened from favourites find their files.
        TestContent.install();
        store = StorageUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void shortcutTapOpensEachKindAndNextReopensTheLast() {
        String images = string(R.string.images), video = string(R.string.animation);
        // Each row is a different kind of shortcut; its section and chapter decide which screen a
        // tap opens.
        String[][] rows = {
                // name, url, section, chapter, screen opened, argument key, its value
                {"心臓の断面", "http://localhost/~/images/heart.png", "Resources", images, "ResourceImageDetail", "mediaResponse", "http://localhost/~/images/heart.png"},
                {"心臓の働き（概要）", "6001", video, video, "VideoPlayFragment", "mVideoURL", "6001"},
                {"新しいトピックを追加しました", NEWS_URL, "News & Commentary", "News & Commentary", "NewsDetail", "mediaResponse", NEWS_URL},
                {"心臓の音", "audio/heartsound.mp3", "Resources", "Audio/正常な心音です。", "ResourceAudioDetailFragment", "description", "正常な心音です。"},
                {"便秘", "T0202", "Symptoms", "胃と腸の病気", "SymtomsSubTopicFragment", "symptoms_id", "T0202"},
                {"心臓の3Dモデル", "models/heart.html", "Resources", "3D Models", "Resource3DModelDetail", "3DModelResponse", "models/heart.html"},
                {"心臓クイズ", "quiz/heart.html", "Resources", "Quizzes", "QuizzesQuestionFragment", "quiz_res", "quiz/heart.html"},
                {"Medical Terms", "medicalterms.html", "Resources", "Medical Terms", "CommonWebView", "parent", string(R.string.medical_terms)},
                {"心臓の働き", "T0101", "心臓と血管", "心臓の病気", "TopicsFragment", "topicName", "心臓の働き"},
                {"胃潰瘍", "T0201", "Emergencies", "胃と腸の病気", "InjuryFragment", "injuryId", "T0201"},
        };
        // All rows are stored before the activity starts, so the list shows them in this order.
        for (String[] row : rows) {
            addShortcut(row[0], row[1], row[2], row[3]);
        }
        openFavourites();
        for (int i = 0; i < rows.length; i++) {
            String[] row = rows[i];
            click(shortcutRow(i).findViewById(R.id.mLlTopic));
            Fragment opened = top();
            assertEquals(row[4], opened.getClass().getSimpleName());
            // The row name is the failure message, naming which kind opened with the wrong
            // argument.
            assertEquals(row[0], row[6], opened.getArguments().get(row[5]).toString());
            back();
        }
        // After the loop, the last page opened was the final row's, so Next must reopen that page
        // with the very bundle the fragment kept.
        FavoritesFragment favourites = (FavoritesFragment) top();
        assertEquals(View.VISIBLE, favourites.ivBmNext.getVisibility());
        click(favourites.ivBmNext);
        Fragment page = top();
        assertEquals("InjuryFragment", page.getClass().getSimpleName());
        assertSame(FavoritesFragment.nextBundle, page.getArguments());
        assertPage(page, "T0201", "胃潰瘍");
    }

    @Test
    public void pinUnpinDragAndSwipeKeepTheListsParallel() {
        for (String s : new String[]{"A", "B", "C", "D", "E"}) {
            addShortcut(s, "u" + s, "s" + s, "c" + s);
        }
        openFavourites();
        // Pinning the first row raises pinnedCount to 1 without changing the order.
        click(shortcutRow(0).findViewById(R.id.mpin));
        // All five remain (pinning once kept only the first two chunks of the lists).
        assertShortcuts(1, "A", "B", "C", "D", "E");
        // A tap on a row whose place is unknown until the next layout changes nothing.
        View unplaced = shortcutRow(1).findViewById(R.id.mpin);
        shortcuts().getAdapter().notifyDataSetChanged();
        unplaced.performClick();
        assertShortcuts(1, "A", "B", "C", "D", "E");
        // Pinning D, at position 3, moves it to the top of the list (D, A, B, C, E), with two rows
        // pinned.
        click(shortcutRow(3).findViewById(R.id.mpin));
        assertShortcuts(2, "D", "A", "B", "C", "E");
        assertEquals("D", ((TextView) shortcutRow(0).findViewById(R.id.mFavoriteTopicName)).getText().toString());

        // Moving the first pinned row down by one swaps it with the second, still inside the
        // pinned part.
        drag(0, 1);
        assertShortcuts(2, "A", "D", "B", "C", "E");
        // Both moves would cross between pinned and unpinned rows, D going down and B going up,
        // and they leave the order as it was.
        drag(1, 1);
        drag(2, -2);
        assertShortcuts(2, "A", "D", "B", "C", "E");

        // Unpinning A sends it to the end of the unpinned rows and lowers the count to 1.
        click(shortcutRow(0).findViewById(R.id.mpin));
        assertShortcuts(1, "D", "B", "C", "E", "A");

        // Opening D and returning gives Next something to reopen.
        click(shortcutRow(0).findViewById(R.id.mLlTopic));
        back();
        FavoritesFragment favourites = (FavoritesFragment) top();
        assertEquals(View.VISIBLE, favourites.ivBmNext.getVisibility());
        // Cancelling the swipe's dialog keeps every list and the count. Confirming removes D from
        // all four lists and drops the count to 0. Because D was the last page opened, it also
        // clears nextBundle and hides Next.
        swipe(shortcuts(), 0);
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertShortcuts(1, "D", "B", "C", "E", "A");
        swipe(shortcuts(), 0);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertShortcuts(0, "B", "C", "E", "A");
        assertNull(FavoritesFragment.nextBundle);
        assertEquals(View.GONE, favourites.ivBmNext.getVisibility());
    }

    @Test
    public void resourceFavouritesOpenEachCategoryToggleShortcutAndDelete() {
        // Columns: name, url, category, and the screen a tap on that favourite opens.
        String[][] favs = {
                {"心臓の断面", "http://localhost/~/images/heart.png", string(R.string.images), "ResourceImageDetail"},
                {"心臓クイズ", "quiz/heart.html", "Quizzes", "QuizzesQuestionFragment"},
                {"心臓の3Dモデル", "models/heart.html", "3D Models", "Resource3DModelDetail"},
                {"腸の音", "audio/bowelsound.mp3", "Audio/腸が動くときの音です。", "ResourceAudioDetailFragment"},
                {"Medical Terms", "medicalterms.html", "Medical Terms", "CommonWebView"},
        };
        // Three parallel lists per favourite, appended in step so that index i stays one
        // favourite.
        for (String[] fav : favs) {
            add("resourceTopicName_fav", fav[0]);
            add("resourceTopicUrl_fav", fav[1]);
            add("resourceCategoryName_fav", fav[2]);
        }
        openFavourites();
        click(activity.findViewById(R.id.mTvFavResources));
        RecyclerView list = top().getView().findViewById(R.id.listview);
        for (int i = 0; i < favs.length; i++) {
            click(row(list, i).findViewById(R.id.mLlTopic));
            assertEquals(favs[i][3], top().getClass().getSimpleName());
            back();
        }
        // The star on the audio favourite adds it as a shortcut, filed under section Resources
        // with its category as the chapter; a second tap removes it.
        click(row(list, 3).findViewById(R.id.mFavorite_icon));
        assertEquals(Arrays.asList("腸の音"), store.getListString("medicalTopicName_shortcuts"));
        assertEquals(Arrays.asList("Resources"), store.getListString("medicalSectionName_shortcuts"));
        assertEquals(Arrays.asList("Audio/腸が動くときの音です。"), store.getListString("medicalChapterName_shortcuts"));
        click(row(list, 3).findViewById(R.id.mFavorite_icon));
        assertTrue(store.getListString("medicalTopicUrl_shortcuts").isEmpty());

        // Deleting the quiz at position 1 removes its entry at that index from all three lists and
        // from the adapter.
        swipe(list, 1);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("心臓の断面", "心臓の3Dモデル", "腸の音", "Medical Terms"), store.getListString("resourceTopicName_fav"));
        assertEquals(Arrays.asList("http://localhost/~/images/heart.png", "models/heart.html", "audio/bowelsound.mp3", "medicalterms.html"),
                store.getListString("resourceTopicUrl_fav"));
        assertEquals(4, store.getListString("resourceCategoryName_fav").size());
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void symptomFavouritesOpenThePageAndDelete() {
        String[][] favs = {{"便秘", "T0202", "消化器", "胃と腸の病気"}, {"胃潰瘍", "T0201", "消化器", "胃と腸の病気"}};
        for (String[] fav : favs) {
            add("medicalSymptomTopicName_fav", fav[0]);
            add("medicalSymptomTopicUrl_fav", fav[1]);
            add("medicalSymptomSectionName_fav", fav[2]);
            add("medicalSymptomChapterName_fav", fav[3]);
        }
        // Home slot 1 holds the first symptom, so the test can see the slot cleared when that
        // favourite is deleted.
        Favorite1Items slot = new Favorite1Items();
        slot.setName("便秘");
        store.putObject("Favorite1", slot);
        openFavourites();
        assertEquals("便秘", ((TextView) activity.findViewById(R.id.mTvHomeFav1)).getText().toString());
        click(activity.findViewById(R.id.mTvFavSymptoms));
        TextView title = activity.findViewById(R.id.toolbartext);
        assertEquals(string(R.string.symptomsfavorites), title.getText().toString());
        RecyclerView list = top().getView().findViewById(R.id.listview);
        click(row(list, 0).findViewById(R.id.mLlTopic));
        Fragment page = top();
        assertEquals("SymtomsSubTopicFragment", page.getClass().getSimpleName());
        // The opened page uses the bundle the symptom list kept, and its group name is the
        // favourite's chapter.
        assertSame(FavSymptomsFragment.bundle, page.getArguments());
        assertEquals("胃と腸の病気", page.getArguments().getString("symptomsGroup_name"));
        assertPage(page, "T0202", "便秘");
        back();
        // Coming back restores the list's own title.
        assertEquals(string(R.string.symptomsfavorites), title.getText().toString());

        swipe(list, 0);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("胃潰瘍"), store.getListString("medicalSymptomTopicName_fav"));
        assertEquals(Arrays.asList("T0201"), store.getListString("medicalSymptomTopicUrl_fav"));
        assertEquals(1, store.getListString("medicalSymptomSectionName_fav").size());
        assertEquals(1, store.getListString("medicalSymptomChapterName_fav").size());
        // Two backs reach the home screen, whose first slot falls back to its prompt now that its
        // favourite is gone.
        back();
        back();
        assertEquals(string(R.string.choose_favorite), ((TextView) activity.findViewById(R.id.mTvHomeFav1)).getText().toString());
    }

    /**
     * With nothing stored, each list hides itself and shows its no-saved message.
     */
    @Test
    public void emptyFavouriteListsShowTheirMessage() {
        openFavourites();
        int[] entries = {R.id.mTvFavResources, R.id.mTvFavSymptoms};
        int[] messages = {R.string.no_resource_saved, R.string.no_symptoms_saved};
        for (int i = 0; i < 2; i++) {
            click(activity.findViewById(entries[i]));
            View view = top().getView();
            assertEquals(string(messages[i]), ((TextView) view.findViewById(R.id.selecteditem)).getText().toString());
            assertEquals(View.VISIBLE, view.findViewById(R.id.mLFavList).getVisibility());
            assertEquals(View.GONE, view.findViewById(R.id.Listview_fav).getVisibility());
            back();
        }
    }

    @Test
    public void newsShortcutPageFavouriteAndOutsideLinks() {
        addShortcut("新しいトピックを追加しました", NEWS_URL, "News & Commentary", "News & Commentary");
        openFavourites();
        click(shortcutRow(0).findViewById(R.id.mLlTopic));
        View page = top().getView();
        WebView web = page.findViewById(R.id.wvFcwWebVw);
        // The shortcut opens a web page that loads the stored url unchanged.
        assertEquals(NEWS_URL, shadowOf(web).getLastLoadedUrl());

        // The first star tap stores the page in all three news favourite lists. The second tap
        // empties them and, as the next assertions show, also the shortcut list added at the
        // start.
        click(page.findViewById(R.id.mIvBmbFavorite));
        assertEquals(Arrays.asList("新しいトピックを追加しました"), store.getListString("newsTopicName_fav"));
        assertEquals(Arrays.asList(NEWS_URL), store.getListString("newsTopicUrl_fav"));
        assertEquals(Arrays.asList("News & Commentary"), store.getListString("newsCategoryName_fav"));
        click(page.findViewById(R.id.mIvBmbFavorite));
        assertTrue(store.getListString("newsTopicName_fav").isEmpty());
        assertTrue(store.getListString("medicalTopicName_shortcuts").isEmpty());

        String outside = "http://www.health-manual.example/ja/news";
        // Links leaving the page are overridden: a confirm dialog appears, and its positive button
        // opens the link outside the app.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, outside));
        confirm(DialogInterface.BUTTON_POSITIVE);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(outside, view.getDataString());

        // Offline, the same link shows the page's error view instead.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, outside);
        assertEquals(View.VISIBLE, page.findViewById(R.id.mErrorPage).getVisibility());
        assertEquals(string(R.string.not_connected), ((TextView) page.findViewById(R.id.errtextview2)).getText().toString());
    }

    @Test
    public void eachHomeSlotStoresTheChosenFavouriteOpensItAndALongPressChoosesAgain() {
        // One favourite each for resources, videos and news, stored under keys built from the
        // prefix; the symptom favourite uses its own four keys.
        String[][] favs = {{"resource", "心臓の断面", "http://localhost/~/images/heart.png", string(R.string.images)},
                {"videos", "血圧の測り方", "6001", string(R.string.animation)}, {"news", "新しいトピックを追加しました", NEWS_URL, "News & Commentary"}};
        for (String[] fav : favs) {
            add(fav[0] + "TopicName_fav", fav[1]);
            add(fav[0] + "TopicUrl_fav", fav[2]);
            add(fav[0] + "CategoryName_fav", fav[3]);
        }
        add("medicalSymptomTopicName_fav", "便秘");
        add("medicalSymptomTopicUrl_fav", "T0202");
        add("medicalSymptomSectionName_fav", "消化器");
        add("medicalSymptomChapterName_fav", "胃と腸の病気");
        // Started only after the lists are stored, so the picker shows all four sections.
        activity = Robolectric.setupActivity(HomeActivity.class);
        String[] headers = {string(R.string.resources), string(R.string.videos), string(R.string.news_commentary_without_newline), string(R.string.symptoms)};
        int[] slots = {R.id.mTvHomeFav1, R.id.mTvHomeFav2};
        String[] keys = {"Favorite1", "Favorite2"};
        // picker row (slots 1, 2, then 1 and 2 again by a long press): name, screen opened, argument key, its value
        String[][] picks = {{"心臓の断面", "ResourceImageDetail", "mediaResponse", favs[0][2]}, {"血圧の測り方", "VideoPlayFragment", "mVideoURL", "6001"},
                {"新しいトピックを追加しました", "NewsDetail", "mediaResponse", NEWS_URL}, {"便秘", "SymtomsSubTopicFragment", "symptoms_id", "T0202"}};
        // row picks both the slot (row % 2 gives slots 1, 2, 1, 2) and the picker entry. For
        // example, row 2 long-presses slot 1 and chooses the news favourite, replacing the image
        // chosen in row 0.
        for (int row = 0; row < 4; row++) {
            View slot = activity.findViewById(slots[row % 2]);
            if (row < 2) {
                click(slot);
            } else {
                slot.performLongClick();
                idle();
            }
            // The picker fragment's root view is the list itself, with one header row per section.
            ListView list = (ListView) top().getView();
            assertEquals(4, list.getCount());
            for (int i = 0; i < 4; i++) {
                assertEquals(headers[i], ((TextView) list.getChildAt(i).findViewById(R.id.sectionTitleText)).getText().toString());
            }
            click(list.getChildAt(row).findViewById(R.id.mLLFavItem));
            // Choosing returns straight to home with an empty back stack, stores the choice under
            // the slot's key and shows it as the slot's text.
            assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
            assertEquals(picks[row][0], ((Favorite1Items) store.getObject(keys[row % 2], Favorite1Items.class)).getName());
            assertEquals(picks[row][0], ((TextView) slot).getText().toString());
            // A plain tap on a filled slot opens the stored favourite with its argument.
            click(slot);
            assertEquals(picks[row][1], top().getClass().getSimpleName());
            assertEquals(picks[row][3], top().getArguments().get(picks[row][2]).toString());
            back();
        }
    }

    // The content's page <id>.html, titled by the name.
    private void assertPage(Fragment page, String id, String name) {
        String url = shadowOf((WebView) page.getView().findViewById(R.id.wvFcwWebVw)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/" + Configuration.VERSION2 + "/" + id + ".html"));
        assertTrue(new File(url.substring("file://".length())).isFile());
        assertEquals(name, ((TextView) activity.findViewById(R.id.toolbartext)).getText().toString());
    }

    /**
     * Starts a new HomeActivity on each call, so the lists stored beforehand are what it shows.
     */
    private void openFavourites() {
        activity = Robolectric.setupActivity(HomeActivity.class);
        click(activity.findViewById(R.id.mTvHomeFavorites));
    }

    /**
     * Arguments are name, url, section and chapter, in SHORTCUTS order.
     */
    private void addShortcut(String... values) {
        for (int i = 0; i < 4; i++) {
            add(SHORTCUTS[i], values[i]);
        }
    }

    /**
     * Read, append, write back: getListString returns a new list each time, so the change counts
     * only once it is stored.
     */
    private void add(String key, String value) {
        List<String> list = store.getListString(key);
        list.add(value);
        store.putListString(key, list);
    }

    // The stored shortcuts are the given names, in order, with their own url, section and chapter.
    private void assertShortcuts(int pinned, String... names) {
        // The tests build shortcuts with the prefixes u, s and c, so for names D and B the url
        // list must be uD, uB, and so on.
        assertEquals(pinned, store.getInt("pinnedCount"));
        String[] prefixes = {"", "u", "s", "c"};
        for (int i = 0; i < 4; i++) {
            List<String> expected = new ArrayList<>();
            for (String name : names) {
                expected.add(prefixes[i] + name);
            }
            assertEquals(SHORTCUTS[i], expected, store.getListString(SHORTCUTS[i]));
        }
    }

    private RecyclerView shortcuts() {
        return activity.findViewById(R.id.mRvShortcuts);
    }

    private View shortcutRow(int position) {
        return row(shortcuts(), position);
    }

    private static View row(RecyclerView list, int position) {
        // Idles first so a pending layout places the row before its view holder is looked up.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // A finger on the row's shortcut icon (not a click target), moved by whole rows.
    private void drag(int from, int rows) {
        RecyclerView list = shortcuts();
        View row = shortcutRow(from);
        // Five pixels into the icon, vertically centred on the row.
        float x = row.findViewById(R.id.mFavorite_icon).getX() + 5, y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Whole rows plus 10 px past them in the direction of travel: with 100 px rows, rows=1
        // gives 110 and rows=-2 gives -210.
        float by = row.getHeight() * rows + Math.signum(rows) * 10;
        // Four moves of a quarter each, so the list receives a gradual move rather than one jump.
        for (int step = 1; step <= 4; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + step * by / 4);
        }
        touch(list, MotionEvent.ACTION_UP, x, y + by);
        settle();
    }

    private static void swipe(RecyclerView list, int position) {
        View row = row(list, position);
        // Starts a third of the way across and ends two thirds further right, at the row's edge.
        // With a 600 px row, x goes 200, 300, 400, 500, 600, and the lift is at 600.
        float x = row.getWidth() / 3f, y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 4; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x + step * row.getWidth() / 6f, y);
        }
        touch(list, MotionEvent.ACTION_UP, x + row.getWidth() * 2 / 3f, y);
        settle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Each event uses the current uptime as both down and event time; 100 ms of looper time
        // then passes so timed handlers advance.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void settle() {
        // Two seconds of looper time let move and swipe animations finish before the next lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void confirm(int button) {
        // Presses one button of the latest dialog and checks that the dialog closed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    private Fragment top() {
        return activity.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
