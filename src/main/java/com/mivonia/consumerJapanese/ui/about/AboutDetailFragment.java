package com.mivonia.consumerJapanese.ui.about;

import com.mivonia.consumerJapanese.R;

// The page behind "continue reading": about this manual.
public class AboutDetailFragment extends AboutTextFragment {

    public AboutDetailFragment() {
        super(R.string.about_the_merck_manuals, R.string.about_detail_text);
    }
}
