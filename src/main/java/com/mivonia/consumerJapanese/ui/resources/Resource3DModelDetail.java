/*
 * Copies the model url and name into the "commonUrl" and "parent" arguments, then defers to
 * CommonWebView's onCreateView, the same hand-off the quiz page uses.
 */
package com.mivonia.consumerJapanese.ui.resources;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivonia.consumerJapanese.common.CommonWebView;

/** The model page "3DModelResponse" titled "3DModel_name". */
public class Resource3DModelDetail extends CommonWebView {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rewrites the keys on each view creation, so a recreated view reads the same values
        // again.
        getArguments().putString("commonUrl", getArguments().getString("3DModelResponse"));
        getArguments().putString("parent", getArguments().getString("3DModel_name"));
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
