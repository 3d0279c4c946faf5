/*
 * Serializable holder of an item id and a title; they are readable only through the getters, and
 * nothing here assigns either field.
 */
package com.mivonia.consumerJapanese.ui.news.model;

import java.io.Serializable;

public class NewsMediaResponse implements Serializable {

    private String itemId;
    private String title;

    public String getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }
}
