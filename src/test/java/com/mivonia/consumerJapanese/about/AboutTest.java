/*
 * Robolectric tests of the About screen reached from HomeActivity. Each test installs the stub
 * content, opens About, drives it with clicks and checks the pages, toolbar titles, item colours,
 * confirmation dialogs and the intents they start. Helpers share the activity through fields set
 * by openAbout. Every click is followed by idling the main looper, so fragment transactions and
 * posted work finish before the assertions. Offline cases set the network to null and expect the
 * error page instead of a dialog.
 */
package com.mivonia.consumerJapanese.about;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.TestContent;
import com.mivonia.consumerJapanese.ui.about.AboutDetailFragment;
import com.mivonia.consumerJapanese.ui.about.ContributorsWebView;
import com.mivonia.consumerJapanese.ui.about.DisclaimerFragment;
import com.mivonia.consumerJapanese.ui.about.EditPublishingFragment;
import com.mivonia.consumerJapanese.ui.about.EditorialBoardFragment;
import com.mivonia.consumerJapanese.ui.about.FAQFragment;
import com.mivonia.consumerJapanese.ui.about.PrivacyFragment;
import com.mivonia.consumerJapanese.ui.about.ReportProblemFragment;
import com.mivonia.consumerJapanese.ui.about.TermsFragment;
import com.mivonia.consumerJapanese.ui.home.HomeActivity;
import com.mivonia.consumerJapanese.utils.TextViewLinkHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * ITEMS, PAGES and TAGS are parallel: entry i is the About item, the fragment class it opens
     * and that fragment's tag. The tag is null for the two items whose tag is not checked.
     */
    private static final int[] ITEMS = {R.id.tvFaContinueRead, R.id.tvFaDisclaimer, R.id.tvFaTermsofuse,
            R.id.tvFaEditorPublishing, R.id.tvFaFAQ, R.id.tvFaEditorialBoard, R.id.tvFaPrivacyPolicy, R.id.tvFaReport,
            R.id.tvFaContributors, R.id.tvFaCoporator};
    private static final Class<?>[] PAGES = {AboutDetailFragment.class, DisclaimerFragment.class, TermsFragment.class,
            EditPublishingFragment.class, FAQFragment.class, EditorialBoardFragment.class, PrivacyFragment.class,
            ReportProblemFragment.class, ContributorsWebView.class, ContributorsWebView.class};
    private static final String[] TAGS = {"AboutDetail", "Disclaimer", "Terms", "Publishing", "FAQ", "Editorial",
            "Privacy", "Report", null, null};
    /**
     * Only the first five items have a fixed toolbar title and body text, so TITLES and TEXTS stop
     * there and the loop checks them only while i is below their length.
     */
    private static final int[] TITLES = {R.string.about_the_merck_manuals, R.string.lbl_about_disclaimer,
            R.string.lbl_about_terms, R.string.lbl_about_publishing, R.string.faq};
    private static final int[] TEXTS = {R.string.about_detail_text, R.string.disclaimer_text, R.string.terms_text,
            R.string.publishing_text, R.string.faq_text};

    /**
     * Kept so a test can recreate the activity as on a configuration change.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;
    private View about;

    /**
     * The content must be on disk before the activity starts, since the screens read it. The
     * returned root lets tests compare page paths with it.
     */
    private File openAbout() throws Exception {
        File root = TestContent.install();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.mTvHomeAbout).performClick();
        idle();
        // Valid only after the idle above, once the transaction that adds the About fragment has
        // committed.
        about = activity.getFragmentManager().findFragmentByTag("AboutHomeFragment").getView();
        return root;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles after the click so that any fragment change it triggers has committed before the
     * caller looks.
     */
    private void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private Fragment top() {
        return activity.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private String toolbar() {
        return ((TextView) activity.findViewById(R.id.toolbartext)).getText().toString();
    }

    /**
     * With no active network, the links under test show the error page instead of a dialog, as the
     * offline test asserts.
     */
    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Gathers the url of every URLSpan across the whole text.
     */
    private static List<String> links(TextView tv) {
        List<String> urls = new ArrayList<>();
        Spanned text = (Spanned) tv.getText();
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            urls.add(span.getURL());
        }
        return urls;
    }

    // Taps the link as a user would, confirms the dialog, and returns what was started.
    private Intent tapLinkAndProceed(TextView tv, String url) {
        ((TextViewLinkHandler) tv.getMovementMethod()).onLinkClick(url);
        return proceed();
    }

    /**
     * Fails unless a dialog is showing and nothing has started yet. Then presses the positive
     * button and returns the next started intent, or null if none.
     */
    private Intent proceed() {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull("nothing opens before the answer", shadowOf(activity).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Checks the full offline cycle in order: the page is visible with the not-connected text, the
     * first button opens the Wi-Fi panel, and the second hides the page.
     */
    private void assertErrorPageOpensWifi(View page) {
        LinearLayout error = page.findViewById(R.id.mErrorPage);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.not_connected),
                ((TextView) page.findViewById(R.id.errtextview2)).getText().toString());
        tap(page, R.id.button1);
        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(activity).getNextStartedActivity().getAction());
        tap(page, R.id.button2);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void versionLabelShowsVersionName() throws Exception {
        openAbout();
        assertEquals("Version : 1.0", ((TextView) about.findViewById(R.id.tvAboutVersion)).getText().toString());
    }

    /**
     * For every item, pass 0 opens the page by tapping the item and pass 1 reopens it with Next
     * after coming back. Both passes must show the same page, colours and titles.
     */
    @Test
    public void eachItemOpensItsPageHighlightedNextReopensItPreviousGoesBack() throws Exception {
        File root = openAbout();
        // Next stays hidden until some page has been opened.
        assertEquals(View.INVISIBLE, about.findViewById(R.id.mIvBmbNext).getVisibility());
        for (int i = 0; i < ITEMS.length; i++) {
            // Read before the tap so the title can be compared after going back.
            String aboutTitle = toolbar();
            tap(about, ITEMS[i]);
            for (int pass = 0; pass < 2; pass++) {
                Fragment page = top();
                assertEquals(PAGES[i], page.getClass());
                if (TAGS[i] != null) {
                    assertEquals(page, activity.getFragmentManager().findFragmentByTag(TAGS[i]));
                }
                for (int item : ITEMS) {
                    // Only the item whose page is open is red; all others are grey, in both
                    // passes.
                    int colour = ((TextView) about.findViewById(item)).getCurrentTextColor();
                    assertEquals(Color.parseColor(item == ITEMS[i] ? "#bd272e" : "#666666"), colour);
                }
                if (i < TITLES.length) {
                    assertEquals(activity.getString(TITLES[i]), toolbar());
                    assertEquals(Html.fromHtml(activity.getString(TEXTS[i])).toString(),
                            ((TextView) page.getView().findViewById(R.id.tvAboutText)).getText().toString());
                }
                // The last two items open the same web view fragment, told apart by its arguments.
                // For example, i=8 expects contributors.html under the content root and the
                // contributors title. This page is left with the back key instead of the Previous
                // arrow.
                if (page instanceof ContributorsWebView) {
                    String file = i == 8 ? "contributors.html" : "aboutresources.html";
                    int title = i == 8 ? R.string.contributors : R.string.cooperator;
                    assertEquals(new File(root, file).getAbsolutePath(), page.getArguments().getString("commonUrl"));
                    assertEquals(activity.getString(title), page.getArguments().getString("parent"));
                    activity.onBackPressed();
                    idle();
                } else {
                    tap(page.getView(), R.id.mIvBmbPrevious);
                }
                assertEquals("AboutHomeFragment", top().getTag());
                if (i < TITLES.length) {
                    assertEquals(aboutTitle, toolbar());
                }
                // Returning from any page makes Next visible; pass 0 then uses it to reopen the
                // page that pass 1 checks.
                assertEquals(View.VISIBLE, about.findViewById(R.id.mIvBmbNext).getVisibility());
                if (pass == 0) {
                    tap(about, R.id.mIvBmbNext);
                }
            }
        }
    }

    /**
     * Both About links must ask before opening the browser, which proceed() verifies.
     */
    @Test
    public void visitAndContentProviderAskThenOpenTheBrowser() throws Exception {
        openAbout();
        about.findViewById(R.id.mLLFaVisit).performClick();
        Intent visit = proceed();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        assertEquals("https://www.health-manual.example/ja/ホーム", visit.getData().toString());
        about.findViewById(R.id.mLLFaContentProv).performClick();
        Intent providers = proceed();
        assertEquals(Intent.ACTION_VIEW, providers.getAction());
        assertTrue(providers.getData().toString().endsWith("/content-providers"));
    }

    @Test
    public void editorialBoardListsItsRows() throws Exception {
        openAbout();
        tap(about, R.id.tvFaEditorialBoard);
        LinearLayout rows = top().getView().findViewById(R.id.llFaeMain);
        String[] headers = activity.getResources().getStringArray(R.array.editorial_header);
        String[] contents = activity.getResources().getStringArray(R.array.editorial_content);
        // One inflated row per header entry, each pairing header i with content i.
        assertEquals(headers.length, rows.getChildCount());
        for (int i = 0; i < headers.length; i++) {
            View row = rows.getChildAt(i);
            assertEquals(headers[i], ((TextView) row.findViewById(R.id.mTvEraHeader)).getText().toString());
            assertEquals(contents[i], ((TextView) row.findViewById(R.id.mTvEraContent)).getText().toString());
        }
        assertEquals(activity.getString(R.string.editorial_board), toolbar());
        // Turning the device recreates the activity with the page on top.
        activity = controller.recreate().get();
        // Idling lets the restored fragment attach before the check.
        idle();
        assertTrue(top() instanceof EditorialBoardFragment);
    }

    @Test
    public void privacyContactComposesMailAndOtherLinkOpensBrowser() throws Exception {
        openAbout();
        tap(about, R.id.tvFaPrivacyPolicy);
        TextView text = top().getView().findViewById(R.id.tvFap1);
        // Two links are expected: index 1 is the mail address and index 0 is a web page.
        List<String> urls = links(text);
        assertEquals(2, urls.size());
        String mail = urls.get(1);
        String web = urls.get(0);
        assertTrue(mail, mail.contains("desk@mail.example"));
        Intent send = tapLinkAndProceed(text, mail);
        // The mail link composes a message instead of viewing the url, with the address as the
        // sole recipient.
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"desk@mail.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Intent view = tapLinkAndProceed(text, web);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(web, web.startsWith("http://"));
        assertEquals(web, view.getData().toString());
    }

    @Test
    public void reportComposesFeedbackMailAndAdverseLinkOpensFixedPage() throws Exception {
        openAbout();
        tap(about, R.id.tvFaReport);
        View page = top().getView();
        TextView contact = page.findViewById(R.id.tvFaReportLink);
        // The contact link is the first span; it composes feedback with a fixed subject and a body
        // that starts with a prompt.
        Intent send = tapLinkAndProceed(contact, links(contact).get(0));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"helpdesk@mail.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("MSDマニュアルアプリから", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("ここに文章をご記入ください。"));
        TextView adverse = page.findViewById(R.id.tvFaAdverse);
        String url = links(adverse).get(0);
        assertTrue(url, url.startsWith("http://"));
        Intent view = tapLinkAndProceed(adverse, url);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent carries a fixed address, while only the scheme of the url in the text is
        // checked above.
        assertEquals("http://www.fda.gov/Safety/MedWatch/default.htm", view.getData().toString());
    }

    @Test
    public void offlineLinksShowTheErrorPageWhoseFirstButtonOpensWifi() throws Exception {
        openAbout();
        offline();
        // Offline, both About links skip the dialog and show the error page on the About view
        // itself.
        for (int link : new int[]{R.id.mLLFaVisit, R.id.mLLFaContentProv}) {
            tap(about, link);
            assertNull(ShadowDialog.getLatestDialog());
            assertErrorPageOpensWifi(about);
        }
        tap(about, R.id.tvFaPrivacyPolicy);
        View privacy = top().getView();
        TextView text = privacy.findViewById(R.id.tvFap1);
        // Each privacy link, the mail one included, also falls back to the error page when
        // offline.
        for (String url : links(text)) {
            ((TextViewLinkHandler) text.getMovementMethod()).onLinkClick(url);
            assertErrorPageOpensWifi(privacy);
        }
        // Before Android 10 there is no panel: the settings app's Wi-Fi screen opens by its action.
        int sdk = Build.VERSION.SDK_INT;
        // The fake SDK level must be restored in finally, or later tests in the same run would see
        // Android 9.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            ((TextViewLinkHandler) text.getMovementMethod()).onLinkClick(links(text).get(0));
            tap(privacy, R.id.button1);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent wifi = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.getAction());
        // The intent names no component, so the system resolves the settings screen by its action
        // alone.
        assertNull(wifi.getComponent());
        // Hides the error page; Previous then returns to About so the report page can be opened.
        tap(privacy, R.id.button2);
        tap(privacy, R.id.mIvBmbPrevious);
        tap(about, R.id.tvFaReport);
        View report = top().getView();
        for (int id : new int[]{R.id.tvFaReportLink, R.id.tvFaAdverse}) {
            TextView tv = report.findViewById(id);
            ((TextViewLinkHandler) tv.getMovementMethod()).onLinkClick(links(tv).get(0));
            assertErrorPageOpensWifi(report);
        }
        // No dialog appeared at any point in the offline run.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
