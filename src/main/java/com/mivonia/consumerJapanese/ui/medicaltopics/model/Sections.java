/*
 * One section; its sectionId names the file holding that section's chapters.
 */
package com.mivonia.consumerJapanese.ui.medicaltopics.model;

public class Sections {

    private String sectionId;

    public String getSectionId() {
        return sectionId;
    }
}
