package com.mivonia.consumerJapanese.ui.video;

import android.app.Fragment;

// TODO skeleton
public class VideoFragment extends Fragment {

    public static VideoFragment getVideoFragm() {
        return null;
    }

    public android.view.View getmVideoBlockLayout() {
        return null;
    }
}
