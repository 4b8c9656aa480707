/*
 * Drives the home side of the app through the shared host: the splash hand-off and the database
 * preparation behind a wait dialog, the home buttons and their storage gate, the settings menu's
 * stored choices and outgoing links, the app-promotion ad when every listed app is installed, and
 * push messages turned into notifications. The host runs AsyncTasks at once, so a started screen
 * has usually finished its background work when start returns; one test swaps the executor for a
 * list to hold that work and catch the screen mid-load. Static fields in Constants and Utils carry
 * state from screen to screen, so tests set or reset them before starting the next screen.
 */
package com.melvolio.quransomali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.db.DatabaseAccessor;
import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.Utils;
import com.melvirex.MyFirebaseMessagingService;
import com.melvirex.PushNotificationActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPendingIntent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomeJobsTest extends AppHost {

	@Test
	public void splashLeadsToHomeWhichPreparesTheDatabase() {
		SplashActivity splash = start(SplashActivity.class, null);
		// Nothing has started before the splash delay passes; advancing the main looper by exactly
		// Constants.SPLASH_TIME releases the delayed start of MainActivity and finishes the
		// splash.
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(Constants.SPLASH_TIME, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Because the host runs the preparation task inline, it is done when start returns: the
		// latest dialog is the wait dialog, already dismissed, and the sura table holds all 114
		// rows.
		start(MainActivity.class, next);
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please wait...", shadowOf(wait).getMessage());
		assertFalse(wait.isShowing());
		assertEquals(114, DatabaseAccessor.getSuras().size());
	}

	@Test
	public void homeTurnedWhileTheDatabaseIsPreparedLeavesNoWaitShowing() {
		List<Runnable> running = new ArrayList<>();
		// Holding tasks in a list instead of running them keeps the database preparation pending,
		// so the wait dialog is still showing after setup.
		ShadowPausedAsyncTask.overrideExecutor(running::add);
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		// Recreating destroys the first instance, whose dialog must be dismissed then rather than
		// left on a window that no longer exists.
		home.recreate();
		assertFalse(wait.isShowing());
		// Running the held tasks afterwards lets the preparation finish after its screen is gone;
		// idle delivers its completion on the main looper so any failure there surfaces in this
		// test.
		running.forEach(Runnable::run);
		idle();
	}

	@Test
	public void homeButtonsOpenTheirScreensAndStorageIsAskedFirst() {
		MainActivity home = home();
		// click returns the next started intent, so each assertion pairs one home button with the
		// screen class it opens.
		assertEquals(HomeSuraListActivity.class.getName(), click(home, R.id.home_id).getComponent().getClassName());
		assertEquals(BookMarkListActivity.class.getName(), click(home, R.id.bookmark_id).getComponent().getClassName());
		assertEquals(HafiziActivity.class.getName(), click(home, R.id.hafezi_id).getComponent().getClassName());
		assertEquals(SearchListActivity.class.getName(), click(home, R.id.search_id).getComponent().getClassName());

		Intent share = click(home, R.id.share_id);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("Quran Bangla", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// The settings button opens a dialog rather than a screen; its info row proves which
		// dialog it is.
		click(home, R.id.setting_id);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.layout_info));

		// With storage denied, each storage-dependent button on a fresh home screen starts only
		// the runtime permission request, with request code 0, instead of its screen.
		shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		for (int button : new int[]{R.id.hafezi_id, R.id.search_id}) {
			home = home();
			// The permission request is all that starts.
			assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", click(home, button).getAction());
			assertEquals(0, shadowOf(home).getLastRequestedPermission().requestCode);
		}
	}

	/**
	 * Opens the settings dialog, taps one row and checks that the tap dismissed the menu; the
	 * returned dialog is whatever the row opened, or the settings dialog itself when the row opens
	 * none.
	 */
	private Dialog menuRow(MainActivity home, int row) {
		click(home, R.id.setting_id);
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(row).performClick();
		idle();
		assertFalse(menu.isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void menuStoresChoicesAndOpensLinks() throws Exception {
		MainActivity home = home();
		menuRow(home, R.id.layout_info);
		// The first tap on the info row stores continuous play as on, and the reopened menu's
		// label flips to the disable text.
		assertTrue(Utils.getBoolValue(app, "key_continuous_play"));
		click(home, R.id.setting_id);
		assertEquals(app.getString(R.string.disable_background_play),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtInfo)).getText().toString());

		// The file served under the alafasy path is the one the mishar choice is expected to
		// fetch; it lands locally under MISHAR/001/001.mp3.
		serve("quran-audio/reciters/alafasy/ayat/001001.mp3");
		Dialog reciter = menuRow(home, R.id.layout_reciter_setting);
		CheckBox maher = reciter.findViewById(R.id.maherCheckbox);
		// Maher starts checked; checking mishar unchecks it, and OK stores the mishar value under
		// KEY_RECITER.
		assertTrue(maher.isChecked());
		reciter.findViewById(R.id.misharCheckbox).performClick();
		assertFalse(maher.isChecked());
		reciter.findViewById(R.id.buttonok).performClick();
		assertEquals(Constants.recitermishar, Utils.getString(app, Constants.KEY_RECITER));
		// Reopening the reciter dialog shows the stored choice, not the default.
		reciter = menuRow(home, R.id.layout_reciter_setting);
		assertTrue(((CheckBox) reciter.findViewById(R.id.misharCheckbox)).isChecked());
		assertFalse(((CheckBox) reciter.findViewById(R.id.maherCheckbox)).isChecked());
		HomeSuraListActivity suras = start(HomeSuraListActivity.class, click(home, R.id.home_id));
		ListView verses = start(VersesListActivity2.class, clickRow(suras, R.id.suraListView, 0)).findViewById(R.id.list_view);
		// Row 0 of sura 1 is verse 1, so its play button downloads and plays 001/001.mp3 of the
		// chosen reciter.
		verses.getAdapter().getView(0, null, verses).findViewById(R.id.playView).performClick();
		idle();
		assertTrue(played(new File(Downloader.ROOT, "Quran_SOMALI/MISHAR/001/001.mp3")));

		Dialog translator = menuRow(home, R.id.layout_translator_setting);
		((CheckBox) translator.findViewById(R.id.hoqueCheckbox)).setChecked(true);
		translator.findViewById(R.id.buttonok).performClick();
		// OK changes the process-wide translator table at once, not only the stored value.
		assertEquals(Constants.HOQUE_TABLE, Constants.TRANSLATOR_TABLE);
		// After a restart the stored choice decides the verse list's translation.
		Constants.TRANSLATOR_TABLE = Constants.BENGALI_TABLE;
		// A fresh home screen reads the stored choice back and overwrites the reset table.
		home();
		assertEquals(Constants.HOQUE_TABLE, Constants.TRANSLATOR_TABLE);

		Dialog religious = menuRow(home, R.id.layout_more);
		// The more row opens a second dialog whose tasbih row leads to that app's store page.
		religious.findViewById(R.id.layout_tasbih).performClick();
		assertEquals("market://details?id=com.melvolio.tasbih", shadowOf(home).getNextStartedActivity().getDataString());

		menuRow(home, R.id.layout_rate);
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

		menuRow(home, R.id.layout_feedback);
		assertEquals("mailto:" + Constants.CONTACT_EMAIL, shadowOf(home).getNextStartedActivity().getDataString());

		menuRow(home, R.id.layout_share);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());

		// With no active network the rate row shows the check_internet alert and starts nothing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		menuRow(home, R.id.layout_rate);
		assertEquals(app.getString(R.string.check_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void withEveryListedAppInstalledTheAdRunsOnTheStandInAndNothingShows() {
		install("com.melvolio.tasbih", "com.dua.android", "com.melvolio.contact", "com.melvolio.hafeziquran", "com.melvolio.quran.audio");
		home();
		Dialog wait = ShadowDialog.getLatestDialog();
		// Clearing the shared ad lets the test see that home made a new one within 30 seconds, one
		// that never loaded and put no dialog over the wait dialog.
		Utils.iAd = null;
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertFalse(Utils.iAd.isLoaded());
		assertEquals(wait, ShadowDialog.getLatestDialog());
		assertFalse(wait.isShowing());
	}

	/**
	 * Arguments are key, value pairs in order; for example push("title", "Hello") gives a bundle
	 * with title Hello, and an odd count fails at data[i + 1]. The message goes to a freshly
	 * created messaging service, and the content intent of notification id 0 is what a tap would
	 * start.
	 */
	private Intent push(String... data) {
		Bundle bundle = new Bundle();
		for (int i = 0; i < data.length; i += 2) {
			bundle.putString(data[i], data[i + 1]);
		}
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowPendingIntent pending = shadowOf(shadowOf(manager).getNotification(0).contentIntent);
		return pending.getSavedIntent();
	}

	@Test
	public void pushMessageOpensItsPageStoreOrTheApp() {
		Intent page = push("title", "News", "url", "http://quranapp.example/news");
		assertEquals(PushNotificationActivity.class.getName(), page.getComponent().getClassName());
		Constants.WEBURL = ""; // as in a new process, when the notification is tapped later
		// With WEBURL blank the screen can only load the url carried in its own intent.
		PushNotificationActivity screen = start(PushNotificationActivity.class, page);
		assertEquals("http://quranapp.example/news", shadowOf((android.webkit.WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());

		// A playstore key yields a store page for that package; a message with only a title falls
		// back to SplashActivity.
		assertEquals("market://details?id=com.melvolio.tasbih", push("playstore", "com.melvolio.tasbih").getDataString());
		assertEquals(SplashActivity.class.getName(), push("title", "Hello").getComponent().getClassName());
	}
}
