package com.mivonia.consumerJapanese.ui.about;

import com.mivonia.consumerJapanese.R;

// The editing and publishing policy page.
public class EditPublishingFragment extends AboutTextFragment {

    public EditPublishingFragment() {
        super(R.string.lbl_about_publishing, R.string.publishing_text);
    }
}
