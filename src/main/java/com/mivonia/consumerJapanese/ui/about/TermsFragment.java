package com.mivonia.consumerJapanese.ui.about;

import com.mivonia.consumerJapanese.R;

// The terms of use page.
public class TermsFragment extends AboutTextFragment {

    public TermsFragment() {
        super(R.string.lbl_about_terms, R.string.terms_text);
    }
}
