package com.melvolio.quransomali;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;

/**
 * Not an activity: onCreate lays a small player (play/pause, close) over the bottom of the given
 * screen and plays the reciter's whole-sura file (Constants.folderName is then the
 * reciter's _without_translation folder)
 * Quran_SOMALI/TRANSLATION/<Constants.folderName>/<Constants.AudiofileName>.
 * Starting it stops PopupActivityMethod, so the two never play together.
 */
public class PopupActivityMethodWithoutTranslation {

    public static MediaPlayer mediaPlayer;
    public static View popUpViewWithoutTranslation;

    public void onCreate(Activity activity) {
        PopupActivityMethod.stopPlaying();
        stopPlaying();
        popUpViewWithoutTranslation = activity.getLayoutInflater().inflate(R.layout.popup_player, null);
        mediaPlayer = PopupActivityMethod.play(activity, popUpViewWithoutTranslation, new Runnable() {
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
        mediaPlayer = PopupActivityMethod.release(mediaPlayer, popUpViewWithoutTranslation);
    }
}
