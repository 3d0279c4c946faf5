/*
 * Tells a row when a drag or swipe starts on it and when it ends.
 */
package com.mivonia.consumerJapanese.ui.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
