/*
 * Holds the server address and the fixed path and query values that the download, sync and web
 * requests are built from.
 */
package com.mivonia.consumerJapanese.config;

public class Configuration {
    // The content server; the system property "consumer.server" points it elsewhere.
    public static String BASE_URL = System.getProperty("consumer.server", "http://localhost:8765/");
    /**
     * This is copied from BASE_URL when the class loads, so a later change to BASE_URL does not
     * reach it.
     */
    public static String NEWS_DETAILS = BASE_URL;
    public static final String VERSION = "v1";
    public static final String VERSION2 = "consumer_ja";
    public static final String LOCALE = "ja";
    public static final String COUNTRY = "JP";
    public static final String SECTION = "section";
    public static final String VIDEOS = "videos";
}
