/*
 * Rewrites the fragment's arguments into the "commonUrl" and "parent" keys and then hands over to
 * the inherited CommonWebView onCreateView.
 */
package com.mivonia.consumerJapanese.ui.resources;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivonia.consumerJapanese.common.CommonWebView;
import com.mivonia.consumerJapanese.ui.resources.model.MediaResponse;

import java.io.Serializable;

/** The quiz page of "quiz_res" (a MediaResponse, or its url with the title in "quiz_name"). */
public class QuizzesQuestionFragment extends CommonWebView {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // getSerializable also returns a value put with putString, since String is Serializable,
        // so one key can carry either form.
        Serializable quiz = args.getSerializable("quiz_res");
        if (quiz instanceof MediaResponse) {
            args.putString("commonUrl", ((MediaResponse) quiz).getUrl());
            args.putString("parent", ((MediaResponse) quiz).getTitle());
        } else {
            // Any value that is not a MediaResponse is cast to String, so another Serializable
            // type throws ClassCastException, and a missing key puts a null url.
            args.putString("commonUrl", (String) quiz);
            args.putString("parent", (String) args.getSerializable("quiz_name"));
        }
        // Runs after the puts, so the inherited code sees the updated arguments bundle.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
