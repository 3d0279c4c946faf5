/*
 * Serializable media entry whose fields are read only through getters; ResourceAudioFragment fills
 * a list of them from JSON with Gson, which sets the private fields directly. Being Serializable
 * lets an entry travel in a Bundle, as "quiz_res" does.
 */
package com.mivonia.consumerJapanese.ui.resources.model;

import com.mivonia.consumerJapanese.ui.model.TopicLocations;
import java.io.Serializable;
import java.util.List;

public class MediaResponse implements Serializable {

    private String title;
    private String url;
    private String tag;
    private String description;
    private String copyright;
    /**
     * Stays null when the JSON has no such key.
     */
    private List<TopicLocations> topicLocations;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public String getDescription() {
        return description;
    }

    public String getCopyright() {
        return copyright;
    }

    public List<TopicLocations> getTopicLocations() {
        return topicLocations;
    }
}
