/*
 * Gives AboutTextFragment the disclaimer's title and text resources to show.
 */
package com.mivonia.consumerJapanese.ui.about;

import com.mivonia.consumerJapanese.R;

// The disclaimer page.
public class DisclaimerFragment extends AboutTextFragment {

    public DisclaimerFragment() {
        super(R.string.lbl_about_disclaimer, R.string.disclaimer_text);
    }
}
