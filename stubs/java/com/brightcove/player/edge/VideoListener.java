// Stand-in for the video player SDK's listener (the SDK is served by no registry): receives the
// video Catalog.findVideoByID found, or the reason it found none.
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

public abstract class VideoListener {

    public abstract void onVideo(Video video);

    public void onError(String error) {
    }
}
