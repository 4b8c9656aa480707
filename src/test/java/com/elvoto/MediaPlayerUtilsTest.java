/*
 * Tests MediaPlayerUtils, which keeps one current player. playFile starts a file, releases any
 * earlier player and carries its volume over. pause, play, setVolume and stopPlaying act on
 * whichever player is current, and a file that cannot be opened gives no player.
 */
package com.elvoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.melvolio.quransomali.AppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

public class MediaPlayerUtilsTest extends AppHost {

	@Test
	public void onePlayerPlaysPausesTakesVolumeAndStops() throws Exception {
		File first = serve("a.ogg"), second = serve("b.ogg");
		MediaPlayer one = MediaPlayerUtils.playFile(app, first, null);
		assertTrue(one.isPlaying());
		MediaPlayerUtils.pause();
		assertFalse(one.isPlaying());
		MediaPlayerUtils.play();
		assertTrue(one.isPlaying());
		MediaPlayerUtils.setVolume(0.5f);
		assertEquals(0.5f, shadowOf(one).getLeftVolume(), 0);

		// A second file replaces the first player and keeps the volume.
		MediaPlayer two = MediaPlayerUtils.playFile(app, second, null);
		// END is the shadow state of a released player, so starting the second file released the
		// first.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(one).getState());
		assertTrue(two.isPlaying());
		assertEquals(0.5f, shadowOf(two).getRightVolume(), 0);
		MediaPlayerUtils.stopPlaying();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(two).getState());
	}

	@Test
	public void aFileThatWontPlayEndsAtOnceWithNoPlayer() {
		File broken = new File(app.getCacheDir(), "broken.mp3");
		ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getAbsolutePath()), new IOException("unreadable"));
		// Seeded with a player, so reading null afterwards shows that the end callback was called
		// with null.
		AtomicReference<MediaPlayer> ended = new AtomicReference<>(new MediaPlayer());
		assertNull(MediaPlayerUtils.playFile(app, broken, ended::set));
		assertNull(ended.get());
	}
}
