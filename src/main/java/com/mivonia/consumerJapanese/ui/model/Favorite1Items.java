/*
 * One home favourite: its URL, display name and type. HomeActivity shows the name and chooses the
 * screen to open from the type. The URL becomes that screen's argument.
 */
package com.mivonia.consumerJapanese.ui.model;

public class Favorite1Items {

    private String url;
    private String name;
    private String type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
