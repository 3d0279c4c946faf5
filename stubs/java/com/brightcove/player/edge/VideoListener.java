package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

// TODO skeleton of the stand-in
public abstract class VideoListener {

    public abstract void onVideo(Video video);

    public void onError(String error) {
    }
}
