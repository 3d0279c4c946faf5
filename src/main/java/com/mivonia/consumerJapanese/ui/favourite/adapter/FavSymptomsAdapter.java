package com.mivonia.consumerJapanese.ui.favourite.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerJapanese.ui.favourite.FavSymptomsFragment;
import com.mivonia.consumerJapanese.ui.helper.ItemTouchHelperAdapter;

import java.util.List;

// TODO skeleton
public class FavSymptomsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    public FavSymptomsAdapter(Activity activity, FavSymptomsFragment fragment, List<String> topicNames, List<String> topicUrls,
                              List<String> sectionNames, List<String> chapterNames, boolean pin) {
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

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }

    @Override
    public void onItemDismiss(int position) {
    }
}
