package com.mivonia.consumerJapanese.ui.resources;

import android.app.Fragment;

// TODO skeleton
public class Resource3DModelDetail extends Fragment {
}
