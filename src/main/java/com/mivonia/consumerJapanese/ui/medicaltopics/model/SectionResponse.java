/*
 * Gson target for the sections file: the sections TopicsFragment walks in order.
 */
package com.mivonia.consumerJapanese.ui.medicaltopics.model;

import java.util.List;

public class SectionResponse {

    private List<Sections> sections;

    public List<Sections> getSections() {
        return sections;
    }
}
