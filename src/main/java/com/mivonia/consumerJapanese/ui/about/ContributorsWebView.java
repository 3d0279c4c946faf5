package com.mivonia.consumerJapanese.ui.about;

import com.mivonia.consumerJapanese.common.CommonWebView;

// The contributors and cooperator pages: the local HTML page "commonUrl" under the title "parent".
public class ContributorsWebView extends CommonWebView {
}
