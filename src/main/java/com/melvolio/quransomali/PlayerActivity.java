/*
 * Opens a MediaPlayer on the translation file when the screen is created and starts it at once, so
 * playback begins without a tap. The play/pause and stop handlers share that one player field. Any
 * failure while opening leaves the field null, and both handlers check for null before acting.
 * onDestroy releases the player, and isActivityActive is true only between onResume and onPause.
 */
package com.melvolio.quransomali;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.elvoto.Constants;
import com.elvoto.Downloader;

import java.io.File;

/**
 * Plays the sura translation file that ParaListActivity named in Constants.folderName and
 * Constants.AudiofileName, i.e. Quran_SOMALI/TRANSLATION/<folderName>/<AudiofileName>, with
 * play/pause and stop. Playback ends when the screen is left.
 */
public class PlayerActivity extends AppCompatActivity {

    public static boolean isActivityActive = false;
    private MediaPlayer mediaPlayer;
    private ImageView playView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        playView = (ImageView) findViewById(R.id.player_play);

        File file = Downloader.getFile_without_translation(Constants.folderName, Constants.AudiofileName, this, true, Constants.folderName);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepare();
            // Set before start so that a sura played to its end turns the button back to play; the
            // player stays prepared, so a later tap on play starts it from the beginning again.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playView.setImageResource(R.drawable.play);
                }
            });
            mediaPlayer.start();
            playView.setImageResource(R.drawable.pause);
        } catch (Exception e) {
            e.printStackTrace();
            // A null player marks that nothing can play: both buttons and onDestroy test for it,
            // so a missing or unreadable file leaves play/pause without effect and stop only sets
            // the play icon.
            mediaPlayer = null;
        }

        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer == null) {
                    return;
                }
                // The icon always shows the action the next tap takes: play while paused, pause
                // while playing.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playView.setImageResource(R.drawable.play);
                } else {
                    mediaPlayer.start();
                    playView.setImageResource(R.drawable.pause);
                }
            }
        });

        findViewById(R.id.player_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop rewinds to the start, so play begins the sura again.
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    mediaPlayer.seekTo(0);
                }
                playView.setImageResource(R.drawable.play);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing here ends playback when the screen is destroyed; the null check covers a
        // player that never opened.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
