/*
 * Keeps the application context and the internal files folder in static fields when the process
 * starts, so screens and background tasks can reach them without a Context of their own. The
 * content folder lives under filesDirectory, and the Wi-Fi and keyboard helpers use appContext.
 * Both fields stay null until onCreate has run.
 */
package com.mivonia.consumerJapanese;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import com.mivonia.consumerJapanese.services.ConnectionDetector;

import java.io.File;

public class ConsumerApplication extends Application {

    public static File filesDirectory;
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        filesDirectory = getFilesDir();
    }

    public static File getFilesDirectory() {
        return filesDirectory;
    }

    public boolean isNetworkAvailable() {
        return new ConnectionDetector(this).isConnectingToInternet();
    }

    public static void openWifiSettings() {
        Intent intent;
        // From Android 10 (API 29) a Wi-Fi panel opens over the app; older versions open the full
        // Wi-Fi settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = new Intent(Settings.Panel.ACTION_WIFI);
        } else {
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        }
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    public static void hideInputWindow(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }
}
