/*
 * Builds an overlay control bar from a layout and forwards its button and seek bar input to a
 * MediaPlayerControl supplied by the host. show() refreshes the labels from that player. Every
 * user action ends in show(), which also restarts the timer that hides the bar again.
 */
package com.mivonia.consumerJapanese.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivonia.consumerJapanese.R;

import java.util.Locale;

/**
 * The controller bar at the bottom of the video: play/pause, the position on a seek bar with the
 * times, and full screen. show() brings it up for three seconds.
 */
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

    /**
     * show() never makes the bar visible while this is null. The listeners, which call it without
     * a check, can therefore only be reached after setMediaPlayer.
     */
    private MediaPlayerControl mPlayer;
    private final Button mPauseButton;
    private final Button mFullscreenButton;
    private final SeekBar mProgress;
    private final TextView mTime;
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_controller, this);
        mPauseButton = findViewById(R.id.mBtnVcPause);
        mFullscreenButton = findViewById(R.id.mBtnVcFullscreen);
        mProgress = findViewById(R.id.mSbVcProgress);
        mTime = findViewById(R.id.mTvVcTime);
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                show();
            }
        });
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayer.toggleFullScreen();
                show();
            }
        });
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // show() sets the progress itself, which also fires this listener; the fromUser
                // check keeps that refresh from seeking the player.
                if (fromUser) {
                    mPlayer.seekTo(progress);
                    show();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Starts hidden; show() is the only place here that makes it visible.
        setVisibility(View.GONE);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    public void setAnchorView(ViewGroup view) {
        // Spans the anchor's width; the bottom gravity takes effect when the anchor lays its
        // children out as a FrameLayout.
        view.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void show() {
        if (mPlayer == null) {
            return;
        }
        // Max and progress are both in milliseconds, so a dragged progress value passes to seekTo
        // unchanged.
        mProgress.setMax(mPlayer.getDuration());
        mProgress.setProgress(mPlayer.getCurrentPosition());
        mTime.setText(time(mPlayer.getCurrentPosition()) + " / " + time(mPlayer.getDuration()));
        mPauseButton.setText(mPlayer.isPlaying() ? R.string.video_pause : R.string.video_play);
        mFullscreenButton.setText(mPlayer.isFullScreen() ? R.string.video_exit_fullscreen : R.string.video_fullscreen);
        setVisibility(View.VISIBLE);
        bringToFront();
        // Cancelling the pending hide before posting makes every show() restart a full three
        // seconds, rather than ending at an earlier timeout.
        removeCallbacks(mHide);
        postDelayed(mHide, 3000);
    }

    private static String time(int millis) {
        // Splits whole seconds into minutes and seconds, with no hour field: 125400 ms gives
        // "2:05" and 3725000 ms gives "62:05".
        int seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
