/*
 * A topic name and id with getters only; being Serializable, it can go into a Bundle whole.
 */
package com.mivonia.consumerJapanese.ui.model;

import java.io.Serializable;

public class TopicLocations implements Serializable {

    private String topicName;
    private String topicId;

    public String getTopicName() {
        return topicName;
    }

    public String getTopicId() {
        return topicId;
    }
}
