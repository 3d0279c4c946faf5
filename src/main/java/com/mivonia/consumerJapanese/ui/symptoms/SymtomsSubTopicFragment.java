/*
 * Reuses TopicsFragment whole, only copying the "symptoms_id" argument into the "topicId" key
 * before the inherited onCreateView runs.
 */
package com.mivonia.consumerJapanese.ui.symptoms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivonia.consumerJapanese.ui.medicaltopics.TopicsFragment;

/**
 * The symptom page: the content's topic page "symptoms_id".html, titled by its name.
 */
public class SymtomsSubTopicFragment extends TopicsFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before super.onCreateView, which runs with the arguments as changed here; a
        // missing symptoms_id puts null under topicId.
        getArguments().putString("topicId", getArguments().getString("symptoms_id"));
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
