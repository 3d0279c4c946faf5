package com.mivonia.consumerJapanese.ui.emergency;

import android.app.Fragment;

// TODO skeleton
public class InjuryFragment extends Fragment {
}
