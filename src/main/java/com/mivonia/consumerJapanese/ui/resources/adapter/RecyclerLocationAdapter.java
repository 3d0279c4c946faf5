package com.mivonia.consumerJapanese.ui.resources.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerJapanese.ui.video.DataTransfer;
import com.mivonia.consumerJapanese.ui.video.model.VideoResponse;

import java.util.List;

// TODO skeleton
public class RecyclerLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public RecyclerLocationAdapter(Activity activity, List<String> topicNames, List<String> topicIds) {
    }

    public RecyclerLocationAdapter(Activity activity, DataTransfer dataTransfer, List<String> topicNames, List<String> topicIds,
                                   boolean fromVideo, VideoResponse video) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
