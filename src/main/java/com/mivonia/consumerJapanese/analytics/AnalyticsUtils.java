package com.mivonia.consumerJapanese.analytics;

import android.content.Context;
import android.util.Log;

// Stand-in for the analytics service, which has no counterpart here: it only logs each event.
public class AnalyticsUtils {

    private static final AnalyticsUtils instance = new AnalyticsUtils();

    public static AnalyticsUtils getInstance() {
        return instance;
    }

    public void postEvents(Context context, String event, String title, String category, String value) {
        Log.i("AnalyticsUtils", event + " title=" + title + " category=" + category + " value=" + value);
    }

    public String getTitle(String title) {
        return title;
    }
}
