package com.mivonia.consumerJapanese.ui.about;

import android.app.Fragment;

// TODO skeleton
public class DisclaimerFragment extends Fragment {
}
