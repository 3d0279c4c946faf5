package com.mivonia.consumerJapanese.ui.favourite;

import com.mivonia.consumerJapanese.common.CommonWebView;

/**
 * The page of a favourite ("commonUrl", titled "parent"), shown as CommonWebView shows one.
 */
public class FavoriteMedicalWebViewFragment extends CommonWebView {
}
