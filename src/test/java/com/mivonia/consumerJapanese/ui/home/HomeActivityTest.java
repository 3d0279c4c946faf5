/*
 * Robolectric test that builds the home screen, checks that it first starts the download screen,
 * then taps four menu entries in turn and checks that each fragment is added under its tag. It
 * then pops them all with back, checks the toolbar title and checks that the search entry starts
 * the search screen.
 */
package com.mivonia.consumerJapanese.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.ui.DownloadActivity;
import com.mivonia.consumerJapanese.ui.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startsDownloadWithoutContentAndOpensEachMenuEntry() {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        // This test installs no content, so setup alone is expected to start the download screen.
        assertEquals(DownloadActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        int[] items = {R.id.mTvHomeResources, R.id.mTvHomeFavorites, R.id.mTvHomeSyncNow, R.id.mTvHomeAbout};
        String[] tags = {"Resource", "FavoritesFragment", "SyncNowFragment", "AboutHomeFragment"};
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(items[i]).performClick();
            // Fragment transactions are committed asynchronously, so the main looper is drained
            // before each tag lookup.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(tags[i], activity.getFragmentManager().findFragmentByTag(tags[i]));
        }
        // One back press per opened entry brings the home screen's own title back into the
        // toolbar.
        for (int i = 0; i < items.length; i++) {
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.toolbartext)).getText().toString());
        activity.findViewById(R.id.mTvHomeSearch).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    }
}
