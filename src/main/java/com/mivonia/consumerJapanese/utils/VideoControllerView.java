package com.mivonia.consumerJapanese.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

// TODO skeleton
public class VideoControllerView extends FrameLayout {

    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();
    }

    public VideoControllerView(Context context) {
        super(context);
    }

    public void show() {
    }

    public void setMediaPlayer(MediaPlayerControl player) {
    }

    public void setAnchorView(ViewGroup view) {
    }
}
