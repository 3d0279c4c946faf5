/*
 * One topic within a chapter; TopicsFragment matches its title and returns its topicId.
 */
package com.mivonia.consumerJapanese.ui.medicaltopics.model;

public class ChapterTopics {

    private String topicId;
    private String title;

    public String getTopicId() {
        return topicId;
    }

    public String getTitle() {
        return title;
    }
}
