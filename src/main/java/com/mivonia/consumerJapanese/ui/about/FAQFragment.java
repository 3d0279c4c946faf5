package com.mivonia.consumerJapanese.ui.about;

import com.mivonia.consumerJapanese.R;

// The frequently asked questions page.
public class FAQFragment extends AboutTextFragment {

    public FAQFragment() {
        super(R.string.faq, R.string.faq_text);
    }
}
