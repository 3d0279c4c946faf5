/*
 * Holds two strings, topicSyncDate and updateFull, with getters only; nothing in this class sets
 * them.
 */
package com.mivonia.consumerJapanese.ui.medicaltopics.model;

public class TopicSync {

    private String topicSyncDate;
    private String updateFull;

    public String getTopicSyncDate() {
        return topicSyncDate;
    }

    public String getUpdateFull() {
        return updateFull;
    }
}
