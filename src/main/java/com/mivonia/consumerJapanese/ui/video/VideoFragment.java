/*
 * Loads the video catalog from a JSON file in the app's files, marks each entry as downloaded or
 * not, and lists the names; a tap adds VideoPlayFragment to the back stack. A block view covers
 * the list from the tap, and a back stack listener registered in onCreateView hides it on each
 * stack change until onDestroyView removes the listener. While its view exists, the fragment
 * publishes itself through a static field, so other code can reach the block view. The toolbar
 * title is swapped in onAttach and restored in onDetach.
 */
package com.mivonia.consumerJapanese.ui.video;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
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
import com.mivonia.consumerJapanese.ui.video.model.VideoResponse;
import com.mivonia.consumerJapanese.utils.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The list of videos; a downloaded one is marked. A tap opens the video, and a block covers the
 * list while it opens.
 */
public class VideoFragment extends Fragment {

    /**
     * Set in onCreateView and cleared in onDestroyView, so getVideoFragm returns null whenever no
     * view exists.
     */
    private static VideoFragment videoFragm;
    private View mVideoBlockLayout;
    private TextView videoTextView;
    private String videoParentTitle = "";
    /**
     * Starts empty, so if reading or parsing throws before the assignment, the loop below shows no
     * rows.
     */
    private List<VideoResponse> videos = new ArrayList<>();
    /**
     * Kept in a field so that the same instance can be removed in onDestroyView.
     */
    private final FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            mVideoBlockLayout.setVisibility(View.GONE);
        }
    };

    public static VideoFragment getVideoFragm() {
        return videoFragm;
    }

    public View getmVideoBlockLayout() {
        return mVideoBlockLayout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so the title changes before the list loads.
        videoTextView = activity.findViewById(R.id.toolbartext);
        videoParentTitle = videoTextView.getText().toString();
        videoTextView.setText(R.string.videos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_videos, container, false);
        mVideoBlockLayout = rootView.findViewById(R.id.mVideoBlockLayout);
        videoFragm = this;
        try {
            // The path is filesDirectory/VERSION2/Json/ followed by VIDEOS and ".json", built like
            // those of the resource lists.
            File json = new File(new File(ConsumerApplication.filesDirectory, Configuration.VERSION2), "Json/" + Configuration.VIDEOS + ".json");
            videos = new Gson().fromJson(HomeActivity.readFile(json.getAbsolutePath()), new TypeToken<List<VideoResponse>>() {
            }.getType());
            // Must run before the rows are built, since it sets the online flag that the labels
            // below read.
            VideoUtils.checkVideoExist(videos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> rows = new ArrayList<>();
        for (VideoResponse video : videos) {
            // Downloaded entries, with online false, get the video_downloaded text appended to the
            // name.
            rows.add(video.isOnline() ? video.getName() : video.getName() + getString(R.string.video_downloaded));
        }
        ListView listView = rootView.findViewById(R.id.mLvVideos);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                // The positions line up because rows was built from videos in the same order.
                VideoResponse video = videos.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("videoResponse", video);
                // The path is the local file location from VideoUtils.videoFile, passed whether or
                // not the video was downloaded.
                bundle.putString("path", VideoUtils.videoFile(video.getName()).getAbsolutePath());
                bundle.putString("mVideoURL", "");
                VideoPlayFragment fragment = new VideoPlayFragment();
                fragment.setArguments(bundle);
                // Shown before commit, which runs later, so the list stays covered until the stack
                // change hides the block.
                mVideoBlockLayout.setVisibility(View.VISIBLE);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment).addToBackStack("VideoPlayFragment").commit();
            }
        });
        // The block is dropped as soon as the video is on the stack, and again on the way back.
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The listener reads mVideoBlockLayout, so it is removed here, before the view it points
        // to goes away.
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        videoFragm = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Puts back the toolbar text that onAttach saved.
        videoTextView.setText(videoParentTitle);
    }
}
