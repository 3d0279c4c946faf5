/*
 * Binds search rows from a list of DbData and, on a tap, starts HomeActivity with extras chosen by
 * the row's type string. The same six type strings drive both the label shown under the title and
 * the extras put in open. Each holder sets its click listener once, when it is created, and looks
 * up its row by adapter position at tap time, so it reads the current list after a refresh.
 */
package com.mivonia.consumerJapanese.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerJapanese.ConsumerApplication;
import com.mivonia.consumerJapanese.R;
import com.mivonia.consumerJapanese.config.Configuration;
import com.mivonia.consumerJapanese.db.DbData;
import com.mivonia.consumerJapanese.ui.home.HomeActivity;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * The search results: title and section of each row. A tap opens the result in HomeActivity,
 * which reads "SearchActivity" to choose the screen and hands the other extras to it.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    private Activity activity;
    /**
     * Held by reference, not copied, so animateTo edits the caller's list.
     */
    private List<DbData> list;

    public SearchAdapter(Activity activity, List<DbData> list, SearchActivity searchActivity) {
        this.activity = activity;
        this.list = list;
    }

    // The list is the fragment's own, so a new adapter over it shows the latest results.
    public void animateTo(List<DbData> results) {
        // Clearing first matters if results is this same list object: clear empties it too, and
        // addAll then adds nothing.
        list.clear();
        list.addAll(results);
        // notifyDataSetChanged rebinds every row at once rather than animating single moves.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.search_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DbData data = list.get(position);
        holder.title.setText(data.getTitle());
        // A switch on a String compares with equals, so a null type throws NullPointerException;
        // any unlisted type is shown as it stands.
        switch (data.getType()) {
            case "Medical Topics":
                holder.type.setText(R.string.medical_topics);
                break;
            case "Videos":
                holder.type.setText(R.string.videos);
                break;
            case "Images":
                holder.type.setText(R.string.images);
                break;
            case "Figures":
                holder.type.setText(R.string.figures);
                break;
            case "Tables":
                holder.type.setText(R.string.tables);
                break;
            case "3D Models":
                holder.type.setText(R.string.Res3DModel);
                break;
            default:
                holder.type.setText(data.getType());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void open(DbData data) {
        Intent intent = new Intent(activity, HomeActivity.class);
        Bundle bundle = new Bundle();
        // A type that matches no case adds nothing, so HomeActivity starts with an empty bundle.
        switch (data.getType()) {
            case "Medical Topics":
                // For topics, the url field of DbData holds the topic id.
                bundle.putString("SearchActivity", "topics");
                bundle.putString("topicId", data.getUrl());
                bundle.putString("topicName", data.getTitle());
                break;
            case "Videos":
                bundle.putString("SearchActivity", "videos");
                // Here "videoResponse" carries the title as a String and "mVideoURL" is
                // "searchType", whereas VideoFragment puts a VideoResponse object and an empty
                // string under the same keys.
                bundle.putString("videoResponse", data.getTitle());
                bundle.putString("path", data.getUrl());
                bundle.putString("mVideoURL", "searchType");
                break;
            case "Images":
            case "Figures":
                bundle.putString("SearchActivity", "figures/images");
                // Locale.ENGLISH keeps the result the same whatever the device language, e.g.
                // "Images" becomes "images" and not the Turkish dotless form.
                bundle.putString("Search", data.getType().toLowerCase(Locale.ENGLISH));
                bundle.putString("title", data.getTitle());
                bundle.putString("url", data.getUrl());
                bundle.putString("type", data.getType());
                break;
            case "Tables":
                bundle.putString("SearchActivity", "tables");
                // Tables are resolved to an absolute path, e.g. a url Tables/t1.html becomes
                // filesDirectory/VERSION2/Tables/t1.html, while 3D models pass their url
                // unchanged.
                bundle.putString("commonUrl", new File(new File(ConsumerApplication.filesDirectory, Configuration.VERSION2), data.getUrl()).getAbsolutePath());
                bundle.putString("parent", data.getTitle());
                break;
            case "3D Models":
                bundle.putString("SearchActivity", "3dmodels");
                // The same two keys that Resource3DModelFragment.detail puts for
                // Resource3DModelDetail.
                bundle.putString("3DModelResponse", data.getUrl());
                bundle.putString("3DModel_name", data.getTitle());
                break;
        }
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Inner rather than static, so its listener can call open and read the enclosing adapter's
     * list.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView type;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvSearchTitle);
            type = itemView.findViewById(R.id.tvSearchType);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it matches the list as it stands after
                    // animateTo; it is NO_POSITION (-1) while a layout is pending, which list.get
                    // would reject.
                    open(list.get(getAdapterPosition()));
                }
            });
        }
    }
}
