/*
 * Lets a row ask its list to begin dragging that row's ViewHolder.
 */
package com.mivonia.consumerJapanese.ui.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
