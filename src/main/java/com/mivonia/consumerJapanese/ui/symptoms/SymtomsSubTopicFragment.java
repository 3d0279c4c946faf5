package com.mivonia.consumerJapanese.ui.symptoms;

import android.app.Fragment;

// TODO skeleton
public class SymtomsSubTopicFragment extends Fragment {
}
