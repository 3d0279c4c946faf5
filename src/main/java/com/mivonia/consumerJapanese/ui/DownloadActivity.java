package com.mivonia.consumerJapanese.ui;

import android.app.Activity;

// TODO skeleton
public class DownloadActivity extends Activity {
}
