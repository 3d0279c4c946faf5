package com.mivonia.consumerJapanese.common;

import android.app.Fragment;

// TODO skeleton
public class CommonWebView extends Fragment {
}
