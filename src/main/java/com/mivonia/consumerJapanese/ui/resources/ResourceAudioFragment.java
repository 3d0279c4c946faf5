package com.mivonia.consumerJapanese.ui.resources;

import android.app.Fragment;

// TODO skeleton
public class ResourceAudioFragment extends Fragment {
}
