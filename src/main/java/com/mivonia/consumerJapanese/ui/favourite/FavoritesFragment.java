package com.mivonia.consumerJapanese.ui.favourite;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerJapanese.ui.helper.OnStartDragListener;

// TODO skeleton
public class FavoritesFragment extends Fragment implements OnStartDragListener {
    public static Bundle nextBundle;
    public ImageView ivBmNext;

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
    }
}
