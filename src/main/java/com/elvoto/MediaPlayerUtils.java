/*
 * Keeps at most one MediaPlayer for the whole app in a static field and plays local audio files
 * through it. Each playFile call first stops and releases the current player, then prepares the
 * new file synchronously and starts it, so starting new audio ends the old. setVolume stores a
 * level that later players start with, and pause, play and stopPlaying act on whichever player is
 * current. All methods are static synchronized and catch their own exceptions, so failures show up
 * only in logs and in null returns.
 */
package com.elvoto;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;

public class MediaPlayerUtils {

    /**
     * Null when nothing is loaded. A player returned by playFile is released by the next playFile
     * or stopPlaying call.
     */
    private static MediaPlayer mediaPlayerRec;
    /**
     * Applied to both the left and right channels, where 1.0f is full level.
     */
    private static float volume = 1.0f;

    public synchronized static void setVolume(float volume) {
        try {
            MediaPlayerUtils.volume = volume;
            if (mediaPlayerRec != null) {
                mediaPlayerRec.setVolume(MediaPlayerUtils.volume, MediaPlayerUtils.volume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static void stopPlaying() {
        try {
            if (mediaPlayerRec != null) {
                try {
                    // stop throws in some player states, and this inner catch lets release still
                    // run.
                    mediaPlayerRec.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mediaPlayerRec.release();
                mediaPlayerRec = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static void pause() {
        try {
            if (mediaPlayerRec != null) {
                mediaPlayerRec.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static void play() {
        try {
            if (mediaPlayerRec != null) {
                mediaPlayerRec.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static MediaPlayer playFile(Context context,
                                                    File recording,
                                                    MediaPlayer.OnCompletionListener onCompletion) {
        MediaPlayer mediaPlayer = null;
        try {
            stopPlaying();
            mediaPlayer = new MediaPlayer();
            if (onCompletion != null)
                mediaPlayer.setOnCompletionListener(onCompletion);
            mediaPlayer.setDataSource(recording.getAbsolutePath());
            // prepare blocks the calling thread until the file is ready to play.
            mediaPlayer.prepare();
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.start();
            mediaPlayerRec = mediaPlayer;
            return mediaPlayerRec;
        } catch (Exception e) {
            if (mediaPlayer != null)
                mediaPlayer.release();
            // On failure the listener is called with a null player, so callers move on as if
            // playback had ended. Their listeners must accept null.
            if (onCompletion != null)
                onCompletion.onCompletion(null);
            e.printStackTrace();
        }
        // A null return means nothing is playing.
        return null;
    }

    /**
     * Works like the three-argument version but takes no completion listener, so nothing is
     * notified when it fails.
     */
    public synchronized static MediaPlayer playFile(Context context,
                                                    File recording) {
        MediaPlayer mediaPlayer = null;
        try {
            stopPlaying();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(recording.getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.start();
            mediaPlayerRec = mediaPlayer;
            return mediaPlayerRec;
        } catch (Exception e) {
            if (mediaPlayer != null)
                mediaPlayer.release();
            e.printStackTrace();
        }
        return null;
    }


}
