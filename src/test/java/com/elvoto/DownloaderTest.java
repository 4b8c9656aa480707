package com.elvoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.FileServer;

/**
 * Constants.ROOT, Downloader.ROOT and DownloaderTask.ROOT each read the external storage folder,
 * which Robolectric changes from test to test; the first two keep it from their class loading.
 * The otherwise empty instrumented package gives this class a sandbox of its own, so both load
 * here, and each test points external storage at that one folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.elvoto.downloadertest")
public class DownloaderTest {

	private static final byte[] AUDIO = "ID3 verse audio".getBytes();
	private static final String TRANSLATION_URL = "http://cdn.quranaudio.example/quran-audio/translate/es/";

	private Activity activity;
	private File served;
	private final List<Integer> handled = new ArrayList<Integer>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			handled.add(msg.what);
		}
	};

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(new File(Constants.ROOT).toPath());
		assertEquals(new File(Constants.ROOT), Downloader.ROOT);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		served = Files.createTempDirectory("server").toFile();
		FileServer.start(served);
	}

	private void serve(String url) throws Exception {
		File file = new File(served, url.replaceFirst("http://[^/]+", ""));
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), AUDIO);
	}

	private DownloaderTask startTranslationDownload(String sura) {
		// as VersesListActivity2 and ParaListActivity set up a sura's translation file
		Constants.folderName = sura;
		Constants.fileName = sura + ".mp3";
		Constants.fileUrl = TRANSLATION_URL + Constants.fileName;
		DownloaderTask task = new DownloaderTask(activity, sura, "Downloading", null, handler);
		task.execute(Constants.fileName, Constants.fileUrl);
		return task;
	}

	private static File translationFile(String sura) {
		return Downloader.getFile(sura, sura + ".mp3", null, true, Constants.RECITER_FOLDER);
	}

	@Test
	public void aVerseAndASuraTranslationAreWrittenWhereGetFileSays() throws Exception {
		serve(Constants.JABER_URL + "002003.mp3");
		Downloader.downloadFile("002", "003.mp3", Constants.JABER_URL + "002003.mp3", activity, false, Constants.JABER_FOLDER);
		assertArrayEquals(AUDIO, Files.readAllBytes(Downloader.getFile("002", "003.mp3", activity, false, Constants.JABER_FOLDER).toPath()));

		serve(TRANSLATION_URL + "005.mp3");
		DownloaderTask task = startTranslationDownload("005");
		task.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(AUDIO, Files.readAllBytes(translationFile("005").toPath()));
		assertEquals(1, handled.size());
		assertEquals(0, (int) handled.get(0));
	}

	@Test
	public void aMissingFileLeavesNothingBehind() throws Exception {
		Downloader.downloadFile("002", "004.mp3", Constants.JABER_URL + "002004.mp3", activity, false, Constants.JABER_FOLDER);
		assertFalse(Downloader.getFile("002", "004.mp3", activity, false, Constants.JABER_FOLDER).exists());

		DownloaderTask task = startTranslationDownload("006");
		task.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(translationFile("006").exists());
		assertEquals(0, handled.size());
		assertEquals("Error in downloading", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCancelledDownloadDeletesItsFile() throws Exception {
		serve(TRANSLATION_URL + "007.mp3");
		DownloaderTask task = startTranslationDownload("007");
		task.get(10, TimeUnit.SECONDS);
		// The file is on disk; the cancel lands before the task has reported back, as when the
		// progress dialog is cancelled during the download.
		assertArrayEquals(AUDIO, Files.readAllBytes(translationFile("007").toPath()));
		task.cancel(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(translationFile("007").exists());
		assertEquals(0, handled.size());
	}
}
