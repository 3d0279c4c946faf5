/*
 * Static wrapper that forwards to ConsumerApplication.openWifiSettings.
 */
package com.mivonia.consumerJapanese.utils;

import android.app.Activity;

import com.mivonia.consumerJapanese.ConsumerApplication;

public class FileUtils {

    public static void openWifiSettings(Activity activity) {
        ConsumerApplication.openWifiSettings();
    }
}
