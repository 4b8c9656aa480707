package com.melvolio.quransomali;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvoto.Constants;
import com.elvoto.Downloader;

import java.io.File;

/**
 * Not an activity: onCreate lays a small player (play/pause, close) over the bottom of the given
 * screen and plays the whole-sura translation file
 * Quran_SOMALI/TRANSLATION/<Constants.folderName>/<Constants.AudiofileName>.
 * Starting it stops PopupActivityMethodWithoutTranslation, so the two never play together.
 */
public class PopupActivityMethod {

    public static MediaPlayer mediaPlayer;
    public static View popUpView;

    public void onCreate(Activity activity) {
        PopupActivityMethodWithoutTranslation.stopPlaying();
        stopPlaying();
        popUpView = activity.getLayoutInflater().inflate(R.layout.popup_player, null);
        mediaPlayer = play(activity, popUpView, new Runnable() {
            @Override
            public void run() {
                stopPlaying();
            }
        });
    }

    /**
     * Ends playback and takes the player view off the screen.
     */
    public static void stopPlaying() {
        mediaPlayer = release(mediaPlayer, popUpView);
    }

    /**
     * Shows the player view over the screen and plays the file Constants names in it; close runs
     * on the close button. Returns the playing player, or null (view removed) when it won't play.
     */
    static MediaPlayer play(Activity activity, final View playerView, final Runnable close) {
        activity.addContentView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        final ImageView playView = (ImageView) playerView.findViewById(R.id.popup_play);

        File file = Downloader.getFile_without_translation(Constants.folderName, Constants.AudiofileName, activity, true, Constants.folderName);
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playView.setImageResource(R.drawable.play);
                }
            });
            player.start();
            Constants.isPopupActivityOpen = true;
        } catch (Exception e) {
            e.printStackTrace();
            return release(player, playerView);
        }

        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                    playView.setImageResource(R.drawable.play);
                } else {
                    player.start();
                    playView.setImageResource(R.drawable.pause);
                }
            }
        });
        playerView.findViewById(R.id.popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close.run();
            }
        });
        return player;
    }

    /**
     * Releases the player and takes its view off the screen; returns null for the caller's field.
     */
    static MediaPlayer release(MediaPlayer player, View playerView) {
        if (player != null) {
            player.release();
        }
        if (playerView != null) {
            playerView.setVisibility(View.GONE);
            if (playerView.getParent() != null) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            }
        }
        Constants.isPopupActivityOpen = false;
        return null;
    }
}
