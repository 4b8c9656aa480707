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
        activity.addContentView(popUpView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        final ImageView playView = (ImageView) popUpView.findViewById(R.id.popup_play);

        File file = Downloader.getFile_without_translation(Constants.folderName, Constants.AudiofileName, activity, true, Constants.folderName);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playView.setImageResource(R.drawable.play);
                }
            });
            mediaPlayer.start();
            Constants.isPopupActivityOpen = true;
        } catch (Exception e) {
            e.printStackTrace();
            stopPlaying();
            return;
        }

        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer == null) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playView.setImageResource(R.drawable.play);
                } else {
                    mediaPlayer.start();
                    playView.setImageResource(R.drawable.pause);
                }
            }
        });
        popUpView.findViewById(R.id.popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlaying();
            }
        });
    }

    /**
     * Ends playback and takes the player view off the screen.
     */
    public static void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (popUpView != null) {
            popUpView.setVisibility(View.GONE);
            if (popUpView.getParent() != null) {
                ((ViewGroup) popUpView.getParent()).removeView(popUpView);
            }
        }
        Constants.isPopupActivityOpen = false;
    }
}
