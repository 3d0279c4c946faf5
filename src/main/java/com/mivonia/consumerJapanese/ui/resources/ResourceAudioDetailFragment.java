/*
 * Builds the audio page from its arguments and streams the sound through one MediaPlayer that the
 * fragment owns. onAttach saves the toolbar text before onCreateView replaces it with the audio
 * name, and onDetach puts it back. The player is prepared asynchronously, the button toggles
 * between start and pause, and the completion listener resets the button label. The player is
 * created in onCreateView and released in onDestroyView, so each view gets a new one.
 */
package com.mivonia.consumerJapanese.ui.resources;

import android.app.Activity;
import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivonia.consumerJapanese.R;

/** Plays "audioPath": name, description and a play/pause button that works once the sound is ready. */
public class ResourceAudioDetailFragment extends Fragment {

    private TextView titleView;
    /**
     * Empty until onAttach copies the toolbar text into it; onDetach writes it back.
     */
    private String parentTitle = "";
    private MediaPlayer player;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The toolbar belongs to the activity, and onAttach runs before onCreateView, so titleView
        // is set by the time it is used.
        titleView = activity.findViewById(R.id.toolbartext);
        parentTitle = titleView.getText().toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resource_audio_detail, container, false);
        String name = getArguments().getString("audioName");
        titleView.setText(name);
        ((TextView) view.findViewById(R.id.mTvAudioName)).setText(name);
        ((TextView) view.findViewById(R.id.mTvAudioDescription)).setText(getArguments().getString("description"));
        final Button play = view.findViewById(R.id.mBtnAudioPlay);
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Enabling here ties the button to a finished prepareAsync.
                play.setEnabled(true);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Once the sound ends isPlaying is false, so the next tap takes the start branch
                // and plays it again.
                play.setText(R.string.lbl_play);
            }
        });
        // If setDataSource throws, for example on a null or unreadable path, prepareAsync is
        // skipped and the error is only logged, so onPrepared never fires.
        try {
            player.setDataSource(getArguments().getString("audioPath"));
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the player's state rather than on the label, so the label always
                // follows the state that a tap leaves.
                if (player.isPlaying()) {
                    player.pause();
                    play.setText(R.string.lbl_play);
                } else {
                    player.start();
                    play.setText(R.string.lbl_pause);
                }
            }
        });
        view.findViewById(R.id.mIvBmbPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing here ends playback when the view goes away, for example on back.
        player.release();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the text saved in onAttach, e.g. the list's lbl_audio title when going back to
        // the audio list.
        titleView.setText(parentTitle);
    }
}
