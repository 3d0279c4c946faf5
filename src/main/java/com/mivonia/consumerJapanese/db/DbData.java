/*
 * Plain row holder, filled by Gson from search.json and by DbHelper's cursor loop. The
 * package-private fields let DbHelper set them directly, and the getters expose them to other
 * packages.
 */
package com.mivonia.consumerJapanese.db;

// One row of the search table; Json/search.json holds the same fields.
public class DbData {

    String title;
    String type;
    String url;
    String relatedTopicName;
    String relatedTopicId;
    String figuresDescription;
    String figuresCopyright;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getRelatedTopicName() {
        return relatedTopicName;
    }

    public String getRelatedTopicId() {
        return relatedTopicId;
    }

    public String getFiguresDescription() {
        return figuresDescription;
    }

    public String getFiguresCopyright() {
        return figuresCopyright;
    }
}
