/*
 * Reads a JSON array of MediaResponse items from the app's files and shows their titles in a list;
 * a tap adds the detail fragment for that item over the list on the back stack. Subclasses change
 * only the hooks title, jsonName and detail, which are used in that order: on view creation,
 * during loading and on a tap. The toolbar text is saved in onAttach, replaced with title() in
 * onCreateView and restored in onDetach.
 */
package com.mivonia.consumerJapanese.ui.resources;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerJapanese.ConsumerApplication;
import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.config.Configuration;
import com.mivonia.consumerJapanese.ui.home.HomeActivity;
import com.mivonia.consumerJapanese.ui.resources.model.MediaResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists Json/audios.json by title; a tap opens the sound. Resource3DModelFragment lists its own
 * file the same way.
 */
public class ResourceAudioFragment extends Fragment {

    private TextView titleView;
    /**
     * Empty until onAttach saves the toolbar text; onDetach restores it.
     */
    private String parentTitle = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        titleView = activity.findViewById(R.id.toolbartext);
        parentTitle = titleView.getText().toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resource_list, container, false);
        // title() returns a string resource id, so subclasses return R.string values.
        titleView.setText(title());
        final List<MediaResponse> items = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        try {
            // The path is filesDirectory/VERSION2/Json/ followed by jsonName(), e.g.
            // .../Json/audios.json for this class.
            File json = new File(new File(ConsumerApplication.filesDirectory, Configuration.VERSION2), "Json/" + jsonName());
            // Gson needs the TypeToken to build a List<MediaResponse>; if reading or parsing
            // fails, the error is logged and items stays empty, so no rows appear.
            items.addAll(new Gson().<List<MediaResponse>>fromJson(HomeActivity.readFile(json.getAbsolutePath()),
                    new TypeToken<List<MediaResponse>>() {
                    }.getType()));
            // titles follows the order of items, so a row's position indexes straight into items.
            for (MediaResponse item : items)
                titles.add(item.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ListView list = view.findViewById(R.id.mLvResourceList);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // add keeps this list under the detail, and addToBackStack lets back remove the
                // detail again.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, detail(items.get(position)))
                        .addToBackStack("resourceList").commit();
            }
        });
        view.findViewById(R.id.mIvBmbPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    /**
     * Hook: the file name looked up under Json/.
     */
    protected String jsonName() {
        return "audios.json";
    }

    protected int title() {
        return R.string.lbl_audio;
    }

    /**
     * Hook that builds the page for a tapped row; the keys are the ones
     * ResourceAudioDetailFragment reads.
     */
    protected Fragment detail(MediaResponse item) {
        Bundle bundle = new Bundle();
        bundle.putString("audioName", item.getTitle());
        bundle.putString("audioPath", item.getUrl());
        bundle.putString("description", item.getDescription());
        Fragment fragment = new ResourceAudioDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Puts back the toolbar text that was there before this list was attached.
        titleView.setText(parentTitle);
    }
}
