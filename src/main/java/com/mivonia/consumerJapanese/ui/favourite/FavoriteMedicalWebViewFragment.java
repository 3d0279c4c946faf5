package com.mivonia.consumerJapanese.ui.favourite;

import android.app.Fragment;

// TODO skeleton
public class FavoriteMedicalWebViewFragment extends Fragment {
}
