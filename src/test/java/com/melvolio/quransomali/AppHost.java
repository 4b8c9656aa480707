package com.melvolio.quransomali;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ListView;

import com.elvoto.Constants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.FileServer;

/**
 * What the tests share: the host's set-up (storage granted, one external storage folder for the
 * process-wide Constants.ROOT, AsyncTasks run at once, media the players can "play" and are recorded, the server
 * stand-in on a fresh folder, no downloads left from an earlier test) and the user's moves (start a screen, click, tap a row).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

	protected final Application app = RuntimeEnvironment.getApplication();
	protected File server;
	/** What the players were given, in order. */
	protected final List<DataSource> played = new ArrayList<>();

	@Before
	public void setUpHost() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Constants.ROOT and Downloader.ROOT keep the folder of the first test: every test uses it.
		ShadowEnvironment.setExternalStorageDirectory(new File(Constants.ROOT).toPath());
		File appFolder = new File(Constants.ROOT, Constants.APP_FOLDER);
		if (appFolder.exists()) {
			Files.walk(appFolder.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			played.add(dataSource);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		server = Files.createTempDirectory("server").toFile();
		FileServer.start(server);
	}

	/** Puts a short real audio file on the server under the URL's path. */
	protected File serve(String path) throws Exception {
		File file = new File(server, path);
		file.getParentFile().mkdirs();
		Files.copy(new File("src/main/res/raw/bismillah.ogg").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	protected boolean played(File file) {
		return played.contains(DataSource.toDataSource(file.getAbsolutePath()));
	}

	/** The players made from now on, in order. */
	protected static List<MediaPlayer> players() {
		List<MediaPlayer> made = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
		return made;
	}

	protected static boolean released(MediaPlayer player) {
		return shadowOf(player).getState() == ShadowMediaPlayer.State.END;
	}

	protected void install(String... packages) {
		for (String pkg : packages) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** MainActivity, as the launcher leads to it: it prepares the database and the stored choices. */
	protected static MainActivity home() {
		return start(MainActivity.class, null);
	}

	protected static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** An item of the screen's toolbar menu as the user reaches it: shown once the menu is prepared, then tapped. */
	protected static void menuItem(Activity screen, int id) {
		Menu menu = ((Toolbar) screen.findViewById(R.id.app_bar)).getMenu();
		assertTrue(menu.findItem(id).isVisible());
		menu.performIdentifierAction(id, 0);
		idle();
	}

	protected static Intent clickRow(Activity activity, int listId, int position) {
		ListView list = activity.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}
}
