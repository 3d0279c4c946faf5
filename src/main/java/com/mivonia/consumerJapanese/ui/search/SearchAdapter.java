package com.mivonia.consumerJapanese.ui.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerJapanese.db.DbData;

import java.util.List;

// TODO skeleton
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public SearchAdapter(Activity activity, List<DbData> list, SearchActivity searchActivity) {
    }

    public void animateTo(List<DbData> list) {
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
