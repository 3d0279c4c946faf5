package com.mivonia.consumerJapanese.gcm;

import android.app.Activity;

// TODO skeleton
public class NotificationActivity extends Activity {
}
