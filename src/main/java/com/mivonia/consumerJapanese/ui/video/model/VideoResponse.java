/*
 * Serializable video entry read from the catalog JSON, so a whole instance can go into a Bundle,
 * as VideoFragment does under "videoResponse". Besides getters it has setters for the identifying
 * and descriptive fields, so an entry can also be built in code; topicLocations has only a getter.
 */
package com.mivonia.consumerJapanese.ui.video.model;

import com.mivonia.consumerJapanese.ui.model.TopicLocations;
import java.io.Serializable;
import java.util.List;

public class VideoResponse implements Serializable {

    private String videoId;
    private String name;
    private String vasontDescription;
    private String relatedTopicId;
    private String relatedTopicName;
    private String citation;
    // false: played from the downloaded file (VideoUtils.checkVideoExist sets it); true: through
    // the catalog, also for one built without the flag, as on the way back from About.
    private boolean online = true;
    /**
     * Null unless the JSON supplies it.
     */
    private List<TopicLocations> topicLocations;

    public String getVideoId() {
        return videoId;
    }

    public String getName() {
        return name;
    }

    public String getVasontDescription() {
        return vasontDescription;
    }

    public String getRelatedTopicId() {
        return relatedTopicId;
    }

    public String getRelatedTopicName() {
        return relatedTopicName;
    }

    public String getCitation() {
        return citation;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public List<TopicLocations> getTopicLocations() {
        return topicLocations;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVasontDescription(String vasontDescription) {
        this.vasontDescription = vasontDescription;
    }

    public void setRelatedTopicId(String relatedTopicId) {
        this.relatedTopicId = relatedTopicId;
    }

    public void setRelatedTopicName(String relatedTopicName) {
        this.relatedTopicName = relatedTopicName;
    }

    public void setCitation(String citation) {
        this.citation = citation;
    }
}
