/*
 * Shows one plain text row per topic name and, on a tap, adds a TopicsFragment for that topic to
 * the activity's fragment back stack. topicNames and topicIds are parallel lists read at the same
 * position, and only the names set the row count. The short constructor passes a null
 * DataTransfer, so the tap skips the callback.
 */
package com.mivonia.consumerJapanese.ui.resources.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerJapanese.ui.video.DataTransfer;
import com.mivonia.consumerJapanese.ui.video.model.VideoResponse;

import java.util.List;

/** Rows of the topics where an image or a video appears; a tap opens the topic page. */
public class RecyclerLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final DataTransfer dataTransfer;
    /**
     * Parallel lists: topicIds.get(i) is the id for the row topicNames.get(i).
     */
    private final List<String> topicNames, topicIds;

    public RecyclerLocationAdapter(Activity activity, List<String> topicNames, List<String> topicIds) {
        this(activity, null, topicNames, topicIds, false, null);
    }

    // From a video: dataTransfer stops its playback before the topic opens.
    public RecyclerLocationAdapter(Activity activity, DataTransfer dataTransfer, List<String> topicNames, List<String> topicIds,
                                   boolean fromVideo, VideoResponse video) {
        this.activity = activity;
        this.dataTransfer = dataTransfer;
        this.topicNames = topicNames;
        this.topicIds = topicIds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of simple_list_item_1 is a TextView, which onBindViewHolder casts itemView to;
        // the anonymous subclass is needed because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((TextView) holder.itemView).setText(topicNames.get(position));
        // position is captured at bind time, so the listener uses the index that the row was bound
        // with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setvalues(true) runs before the transaction, so the receiver acts before the
                // topic page is added.
                if (dataTransfer != null)
                    dataTransfer.setvalues(true);
                Bundle bundle = new Bundle();
                bundle.putString("topicName", topicNames.get(position));
                bundle.putString("topicId", topicIds.get(position));
                TopicsFragment fragment = new TopicsFragment();
                fragment.setArguments(bundle);
                // add keeps the current screen underneath, and the tag "TopicFragment" lets
                // findFragmentByTag locate the page.
                activity.getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "TopicFragment")
                        .addToBackStack("topicFragment").commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the names only, so a shorter topicIds list throws
        // IndexOutOfBoundsException on a tap at the missing index.
        return topicNames.size();
    }
}
