package com.brightcove.player.model;

import java.util.Map;

// TODO skeleton of the stand-in
public class Source {

    public Map<String, Object> getProperties() {
        return null;
    }

    public String getUrl() {
        return null;
    }
}
