/*
 * Gson target for one section's chapter file: the chapters TopicsFragment searches.
 */
package com.mivonia.consumerJapanese.ui.medicaltopics.model;

import java.util.List;

public class ChapterResponse {

    private List<Chapters> chapters;

    public List<Chapters> getChapters() {
        return chapters;
    }
}
