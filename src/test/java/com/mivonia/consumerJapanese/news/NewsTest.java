package com.mivonia.consumerJapanese.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.TestContent;
import com.mivonia.consumerJapanese.config.Configuration;
import com.mivonia.consumerJapanese.ui.home.HomeActivity;
import com.mivonia.consumerJapanese.utils.StorageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private final String stubUrl = Configuration.BASE_URL;
    private HomeActivity activity;

    @After
    public void tearDown() {
        Configuration.BASE_URL = stubUrl;
    }

    private View openNews() {
        activity = Robolectric.setupActivity(HomeActivity.class);
        activity.findViewById(R.id.mTvHomeNews).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return top().getView();
    }

    private Fragment top() {
        return activity.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheServersNewsAndATapOpensThatPageToFavourite() throws Exception {
        ListView list = openNews().findViewById(R.id.mLvNews);
        assertEquals(activity.getString(R.string.news), text(R.id.toolbartext));
        TestContent.waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("新しいトピックを追加しました", "クイズを更新しました"),
                Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NewsDetail", top().getClass().getSimpleName());
        assertEquals("クイズを更新しました", text(R.id.toolbartext));
        String url = shadowOf((WebView) top().getView().findViewById(R.id.wvFcwWebVw)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Configuration.NEWS_DETAILS) && url.endsWith("&itemid=N002&itemtype=news"));
        top().getView().findViewById(R.id.mIvBmbFavorite).performClick();
        assertEquals(Arrays.asList("クイズを更新しました"), StorageUtil.getInstance(activity).getListString("newsTopicName_fav"));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.news), text(R.id.toolbartext));
    }

    @Test
    public void offlineOrAFailedRequestShowsItsMessage() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        View offline = openNews();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.mErrorPage).getVisibility());
        assertEquals(activity.getString(R.string.not_connected), ((TextView) offline.findViewById(R.id.errtextview2)).getText().toString());
        shadowOf(cm).setActiveNetworkInfo(network);
        Configuration.BASE_URL = "http://127.0.0.1:1/";
        View failed = openNews();
        TestContent.waitFor(() -> failed.findViewById(R.id.mErrorPage).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.weCantProcessRequest), ((TextView) failed.findViewById(R.id.errtextview2)).getText().toString());
    }
}
