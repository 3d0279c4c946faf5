/*
 * A topic title and id, filled through setters; only the id can be read back from this class.
 */
package com.mivonia.consumerJapanese.ui.model;

public class MissingTopics {

    private String title;
    private String topicId;

    public String getTopicId() {
        return topicId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
