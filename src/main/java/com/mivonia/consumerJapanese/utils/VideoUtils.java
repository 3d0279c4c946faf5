package com.mivonia.consumerJapanese.utils;

import com.mivonia.consumerJapanese.ui.video.model.VideoResponse;

import java.io.IOException;
import java.util.List;

// TODO skeleton
public class VideoUtils {

    public static String checkVideoFileExist(String videoName) {
        return "false";
    }

    public static void checkVideoExist(List<VideoResponse> videos) throws IOException {
    }
}
