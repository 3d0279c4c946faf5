/*
 * Reuses the whole list screen of ResourceAudioFragment and overrides only its three hooks: the
 * catalog file, the toolbar title and the page that a tapped row opens.
 */
package com.mivonia.consumerJapanese.ui.resources;

import android.app.Fragment;
import android.os.Bundle;

import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.ui.resources.model.MediaResponse;

/** Lists Json/threedmodels.json by title; a tap opens the model page. */
public class Resource3DModelFragment extends ResourceAudioFragment {

    @Override
    protected String jsonName() {
        return "threedmodels.json";
    }

    @Override
    protected int title() {
        return R.string.Res3DModel;
    }

    @Override
    protected Fragment detail(MediaResponse item) {
        Bundle bundle = new Bundle();
        bundle.putString("3DModelResponse", item.getUrl());
        bundle.putString("3DModel_name", item.getTitle());
        Fragment fragment = new Resource3DModelDetail();
        fragment.setArguments(bundle);
        return fragment;
    }
}
