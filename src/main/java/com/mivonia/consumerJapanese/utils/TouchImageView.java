package com.mivonia.consumerJapanese.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// TODO skeleton
public class TouchImageView extends ImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
