/*
 * Robolectric tests of where Downloader and DownloaderTask write audio files, and what they do
 * when a download fails, is cut short or is cancelled. Files are served through AppHost's serve,
 * and a task reports back to the test as the what codes that the handler collects. A translation
 * download is set up through the Constants statics, as the app screens do it. Each test waits on
 * the task with get, then runs the main looper so that the task's closing callbacks and messages
 * are delivered.
 */
package com.elvoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melvolio.quransomali.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DownloaderTest extends AppHost {

	private static final String TRANSLATION_URL = "http://cdn.quranaudio.example/quran-audio/translate/es/";

	private Activity activity;
	private final List<Integer> handled = new ArrayList<Integer>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			handled.add(msg.what);
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private byte[] serveUrl(String url) throws Exception {
		// The URL's scheme and host are cut off, so TRANSLATION_URL + 005.mp3 serves
		// /quran-audio/translate/es/005.mp3; the bytes of the returned file are what the download
		// must write.
		return Files.readAllBytes(serve(url.replaceFirst("http://[^/]+", "")).toPath());
	}

	private DownloaderTask startTranslationDownload(String sura) {
		return startTranslationDownload(sura, TRANSLATION_URL);
	}

	private DownloaderTask startTranslationDownload(String sura, String folderUrl) {
		// as VersesListActivity2 and ParaListActivity set up a sura's translation file
		Constants.folderName = sura;
		Constants.fileName = sura + ".mp3";
		Constants.fileUrl = folderUrl + Constants.fileName;
		DownloaderTask task = new DownloaderTask(activity, sura, "Downloading", null, handler);
		task.execute(Constants.fileName, Constants.fileUrl);
		return task;
	}

	private static File translationFile(String sura) {
		// The path a finished translation download must have: the sura folder and file name set
		// above, under Constants.RECITER_FOLDER.
		return Downloader.getFile(sura, sura + ".mp3", null, true, Constants.RECITER_FOLDER);
	}

	@Test
	public void aVerseAndASuraTranslationAreWrittenWhereGetFileSays() throws Exception {
		byte[] audio = serveUrl(Constants.JABER_URL + "002003.mp3");
		Downloader.downloadFile("002", "003.mp3", Constants.JABER_URL + "002003.mp3", activity, false, Constants.JABER_FOLDER);
		assertArrayEquals(audio, Files.readAllBytes(Downloader.getFile("002", "003.mp3", activity, false, Constants.JABER_FOLDER).toPath()));

		audio = serveUrl(TRANSLATION_URL + "005.mp3");
		DownloaderTask task = startTranslationDownload("005");
		task.get(10, TimeUnit.SECONDS);
		// get only waits for the background work; idling the main looper delivers the result,
		// which posts a single message with what 0.
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(audio, Files.readAllBytes(translationFile("005").toPath()));
		assertEquals(1, handled.size());
		assertEquals(0, (int) handled.get(0));
	}

	@Test
	public void aMissingFileLeavesNothingBehind() throws Exception {
		// This verse is expected not to be served, so the download fails and no partial file may
		// remain.
		Downloader.downloadFile("002", "004.mp3", Constants.JABER_URL + "002004.mp3", activity, false, Constants.JABER_FOLDER);
		assertFalse(Downloader.getFile("002", "004.mp3", activity, false, Constants.JABER_FOLDER).exists());

		DownloaderTask task = startTranslationDownload("006");
		task.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(translationFile("006").exists());
		// A failure sends no handler message and only shows the error toast.
		assertEquals(0, handled.size());
		assertEquals("Error in downloading", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCutDownloadIsFetchedAgainAndOneWithNoLengthIsKept() throws Exception {
		byte[] audio = serveUrl(TRANSLATION_URL + "008.mp3");
		// Another server: under /cut/ it promises one byte more than it sends; elsewhere it sends no length.
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		other.createContext("/", exchange -> {
			// A response length of 0 makes the HTTP server send the body chunked, with no
			// Content-Length; under /cut/ the declared length is one byte too many, so the body
			// ends early.
			exchange.sendResponseHeaders(200, exchange.getRequestURI().getPath().startsWith("/cut/") ? audio.length + 1 : 0);
			exchange.getResponseBody().write(audio);
			exchange.close();
		});
		other.start();
		String otherUrl = "http://localhost:" + other.getAddress().getPort() + "/";
		try {
			startTranslationDownload("008", otherUrl + "cut/").get(10, TimeUnit.SECONDS);
			idle();
			assertFalse(translationFile("008").exists());
			assertEquals("Error in downloading", ShadowToast.getTextOfLatestToast());
			// The same sura is fetched again from the normal server, since the cut attempt left
			// nothing behind.
			startTranslationDownload("008").get(10, TimeUnit.SECONDS);
			startTranslationDownload("009", otherUrl).get(10, TimeUnit.SECONDS);
			idle();
			assertArrayEquals(audio, Files.readAllBytes(translationFile("008").toPath()));
			assertArrayEquals(audio, Files.readAllBytes(translationFile("009").toPath()));
			assertEquals(2, handled.size());
		} finally {
			other.stop(0);
		}
	}

	@Test
	public void aCancelledDownloadDeletesItsFile() throws Exception {
		byte[] audio = serveUrl(TRANSLATION_URL + "007.mp3");
		DownloaderTask task = startTranslationDownload("007");
		task.get(10, TimeUnit.SECONDS);
		// The file is on disk; the cancel lands before the task has reported back, as when the
		// progress dialog is cancelled during the download.
		assertArrayEquals(audio, Files.readAllBytes(translationFile("007").toPath()));
		// get has already returned, so only the cancel flag changes; when the looper runs,
		// AsyncTask delivers onCancelled instead of onPostExecute, so the file is deleted and no
		// message is sent.
		task.cancel(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(translationFile("007").exists());
		assertEquals(0, handled.size());
	}
}
