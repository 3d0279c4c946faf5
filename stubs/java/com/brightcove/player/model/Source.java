// Stand-in for the video player SDK's source (the SDK is served by no registry): one playable
// file of a video, with its properties (e.g. "size" as Integer).
package com.brightcove.player.model;

import java.util.Map;

public class Source {

    private final String url;
    private final Map<String, Object> properties;

    public Source(String url, Map<String, Object> properties) {
        this.url = url;
        this.properties = properties;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public String getUrl() {
        return url;
    }
}
