package com.mivonia.consumerJapanese.utils;

import com.mivonia.consumerJapanese.ConsumerApplication;
import com.mivonia.consumerJapanese.ui.video.model.VideoResponse;

import java.io.File;
import java.util.List;

public class VideoUtils {

    /**
     * A downloaded video lies at downloadvideos/<name>.mp4, the name without its punctuation, as
     * VideoPlayFragment looks for it.
     */
    public static File videoFile(String videoName) {
        return new File(new File(ConsumerApplication.getFilesDirectory(), "downloadvideos"),
                videoName.replaceAll("[^\\w\\s]", "") + ".mp4");
    }

    public static String checkVideoFileExist(String videoName) {
        return String.valueOf(videoFile(videoName).exists());
    }

    /**
     * Marks each video of the list: a downloaded one plays from its file, the others online.
     */
    public static void checkVideoExist(List<VideoResponse> videos) {
        for (VideoResponse video : videos) {
            video.setOnline(!videoFile(video.getName()).exists());
        }
    }
}
