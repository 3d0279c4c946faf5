/*
 * Turns its arguments into the file path CommonWebView loads. It writes commonUrl and parent into
 * the same arguments Bundle, then lets the superclass build the view. When no topicId is given,
 * findTopicId reads the sections file, then each section's chapter file. It returns the id of the
 * first topic whose title equals topicName.
 */
package com.mivonia.consumerJapanese.ui.medicaltopics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.mivonia.consumerJapanese.ConsumerApplication;
import com.mivonia.consumerJapanese.common.CommonWebView;
import com.mivonia.consumerJapanese.config.Configuration;
import com.mivonia.consumerJapanese.ui.home.HomeActivity;
import com.mivonia.consumerJapanese.ui.medicaltopics.model.ChapterResponse;
import com.mivonia.consumerJapanese.ui.medicaltopics.model.ChapterTopics;
import com.mivonia.consumerJapanese.ui.medicaltopics.model.Chapters;
import com.mivonia.consumerJapanese.ui.medicaltopics.model.SectionResponse;
import com.mivonia.consumerJapanese.ui.medicaltopics.model.Sections;

import java.io.File;
import java.io.IOException;

/**
 * The page <topicId>.html of the content, titled by "topicName". Without "topicId" the topic is
 * found by name in the section and chapter files; "PrePinnedAnchor" scrolls to that anchor.
 */
public class TopicsFragment extends CommonWebView {

    /**
     * Root of the downloaded content, the folder HomeActivity checks before starting
     * DownloadActivity.
     */
    private final File root = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String topicId = args.getString("topicId");
        try {
            if (topicId == null)
                topicId = findTopicId(args.getString("topicName"));
        } catch (Exception e) {
            // A failure reading or parsing the content files is only printed; the view is still
            // created.
            e.printStackTrace();
        }
        // An empty anchor adds nothing; e.g. topicId "T1" with anchor "sec2" gives
        // <root>/T1.html#sec2.
        String anchor = args.getString("PrePinnedAnchor", "");
        // These arguments are written before super.onCreateView, so the superclass sees them when
        // it builds the page.
        args.putString("commonUrl", new File(root, topicId + ".html").getAbsolutePath() + (anchor.isEmpty() ? "" : "#" + anchor));
        args.putString("parent", args.getString("topicName"));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private String findTopicId(String name) throws IOException {
        Gson gson = new Gson();
        File json = new File(root, "Json");
        // All files are under <root>/Json: the sections file is Configuration.SECTION plus
        // "s.json", and each section's chapters are in <sectionId>.json.
        SectionResponse sections = gson.fromJson(HomeActivity.readFile(new File(json, Configuration.SECTION + "s.json").getPath()), SectionResponse.class);
        for (Sections section : sections.getSections()) {
            ChapterResponse chapters = gson.fromJson(HomeActivity.readFile(new File(json, section.getSectionId() + ".json").getPath()), ChapterResponse.class);
            for (Chapters chapter : chapters.getChapters()) {
                for (ChapterTopics topic : chapter.getTopics()) {
                    // Titles are compared exactly; the first match across sections, chapters and
                    // topics wins, and no match gives null.
                    if (topic.getTitle().equals(name))
                        return topic.getTopicId();
                }
            }
        }
        return null;
    }
}
