package com.mivonia.consumerJapanese.ui.home;

import android.app.Fragment;

// TODO skeleton
public class HomeFavoritePickerFragment extends Fragment {
}
