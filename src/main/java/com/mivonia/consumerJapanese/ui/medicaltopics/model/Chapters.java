/*
 * One chapter in a section's file, holding the topics searched by title.
 */
package com.mivonia.consumerJapanese.ui.medicaltopics.model;

import java.util.List;

public class Chapters {

    private List<ChapterTopics> topics;

    public List<ChapterTopics> getTopics() {
        return topics;
    }
}
