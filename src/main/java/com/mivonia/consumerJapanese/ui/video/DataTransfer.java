/*
 * Single-method callback; RecyclerLocationAdapter calls setvalues(true) just before it opens a
 * topic.
 */
package com.mivonia.consumerJapanese.ui.video;

public interface DataTransfer {

    void setvalues(boolean val);
}
