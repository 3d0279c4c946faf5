/*
 * Reuses TopicsFragment for emergencies by copying the injuryId argument into topicId before the
 * parent builds its view. The copy is written into the fragment's own arguments bundle, so it
 * stays there afterwards.
 */
package com.mivonia.consumerJapanese.ui.emergency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivonia.consumerJapanese.ui.medicaltopics.TopicsFragment;

/**
 * The emergency page: the content's topic page "injuryId".html, titled by its name.
 */
public class InjuryFragment extends TopicsFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getArguments().putString("topicId", getArguments().getString("injuryId"));
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
