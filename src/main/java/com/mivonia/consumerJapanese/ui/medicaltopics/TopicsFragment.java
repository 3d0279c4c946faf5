package com.mivonia.consumerJapanese.ui.medicaltopics;

import android.app.Fragment;

// TODO skeleton
public class TopicsFragment extends Fragment {
}
