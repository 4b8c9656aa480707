/*
 * Drives the verse list screen the way a user reaches it, through home and the sura list, and
 * checks its controls: row bookmark, share, play and download buttons, the prev and next arrows,
 * the reading checkbox, the font, reciter and range dialogs and the range player bar, plus the
 * same play and font actions on ParaListActivity. Each test builds screens with the inherited
 * start and click helpers, then reads back views, stored preferences, toasts, started intents and
 * files under Downloader.ROOT. Audio a test expects to fetch is registered with serve first, and
 * playback time advances by idling the main looper for whole seconds.
 */
package com.melvolio.quransomali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.db.DatabaseAccessor;
import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.Utils;
import com.github.clans.fab.FloatingActionMenu;
import com.melvolio.quransomali.model.QuranDetails;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The verse screen's jobs, and the older verse screen's verse-by-verse play and font items. */
public class VerseJobsTest extends AppHost {

	/** The verse list of a sura as the user reaches it: home, the sura list, the sura's row. */
	private static VersesListActivity2 verses(int sura) {
		HomeSuraListActivity suras = start(HomeSuraListActivity.class, click(home(), R.id.home_id));
		// Rows are zero-based, so sura 2 is row position 1; the row click's intent is what starts
		// the verse screen.
		return start(VersesListActivity2.class, clickRow(suras, R.id.suraListView, sura - 1));
	}

	/**
	 * Builds a fresh row from the adapter with no recycled view, so it reflects the adapter's
	 * current state; tests call it again after a click to see the changed icon.
	 */
	private static View row(Activity screen, int position) {
		ListView list = screen.findViewById(R.id.list_view);
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Compares pixels, not drawable identity: the shown bitmap must equal one freshly decoded from
	 * the resource. The view must hold a BitmapDrawable, or the cast throws ClassCastException.
	 */
	private static boolean shows(View row, int id, int drawable) {
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable();
		return shown.getBitmap().sameAs(Utils.getBitmapFromResource(RuntimeEnvironment.getApplication(), drawable));
	}

	/**
	 * After a click that opens a chain of dialogs, this returns the newest one in the chain.
	 */
	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * getTextSize reports pixels, which the tests compare as raw floats.
	 */
	private static float size(View row, int id) {
		return ((TextView) row.findViewById(id)).getTextSize();
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString();
	}

	private static CheckBox box(Dialog dialog, int id) {
		return dialog.findViewById(id);
	}

	private static void range(Dialog range, String from, String to) {
		((EditText) range.findViewById(R.id.edittext)).setText(from);
		((EditText) range.findViewById(R.id.edittext_to)).setText(to);
	}

	/**
	 * Idling after the click lets posted work, such as the next dialog opening, run before the
	 * caller reads it.
	 */
	private static void clickIn(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	/**
	 * Advances the main looper's clock so callbacks due within that time run; tests use one second
	 * to reach the end of a playing file.
	 */
	private static void play(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Expected location of a verse's mp3: folder is the reciter folder including its trailing
	 * slash, and sura and verse each pass through Utils.getThreeDigits.
	 */
	private File stored(String folder, int sura, int verse) {
		return new File(Downloader.ROOT, "Quran_SOMALI/" + folder + Utils.getThreeDigits(sura) + "/" + Utils.getThreeDigits(verse) + ".mp3");
	}

	@Test
	public void verseListShowsTheSuraWithItsRowActions() {
		VersesListActivity2 screen = verses(2);
		List<QuranDetails> sura = DatabaseAccessor.getAllVersesBySuraId("2");
		// Column 2 of the first row from getSura is what the toolbar shows, trimmed.
		String name = DatabaseAccessor.getSura(2).get(0)[2].trim();
		assertEquals(name, title(screen));
		assertEquals(sura.size(), ((ListView) screen.findViewById(R.id.list_view)).getAdapter().getCount());
		View first = row(screen, 0);
		assertEquals(sura.get(0).getOther_content().trim(), text(first, R.id.view_verses_others));
		// The reference is the sura name and verse number in parentheses, so the first verse reads
		// "(<name> - 1)".
		assertEquals("(" + name + " - 1)", text(first, R.id.suraView));
		assertTrue(text(first, R.id.view_verses_ara).length() > 0);
		// Only the first row carries the rell header; the second row has it gone.
		assertEquals(View.VISIBLE, first.findViewById(R.id.rell).getVisibility());
		assertEquals(View.GONE, row(screen, 1).findViewById(R.id.rell).getVisibility());
		assertTrue(((FloatingActionMenu) screen.findViewById(R.id.fabMenu)).isOpened());

		String id = sura.get(0).getId();
		first.findViewById(R.id.bookmarkView).performClick();
		// Bookmarking stores the verse id under "bookmark" plus that id; a second click leaves an
		// empty string under the same key.
		assertEquals(id, Utils.getString(app, "bookmark" + id));
		assertEquals("Bookmarked", ShadowToast.getTextOfLatestToast());
		// The row is rebuilt so the new icon is read from the adapter.
		assertTrue(shows(row(screen, 0), R.id.bookmarkView, R.drawable.bookmark_minus));
		first.findViewById(R.id.bookmarkView).performClick();
		assertEquals("", Utils.getString(app, "bookmark" + id));
		assertEquals("Bookmark Removed", ShadowToast.getTextOfLatestToast());

		// Registers one plain-text ACTION_SEND target so sharing can start; the started intent
		// carries the send intent in EXTRA_INTENT.
		ResolveInfo target = new ResolveInfo();
		target.activityInfo = new ActivityInfo();
		target.activityInfo.packageName = target.activityInfo.name = "some.messenger";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
		first.findViewById(R.id.shareView).performClick();
		Intent sent = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Shared text is the Arabic, the reference and the trimmed translation, one per line.
		assertEquals(sura.get(0).getArabic_content() + "\n(" + name + " - 1)\n" + sura.get(0).getOther_content().trim(),
				sent.getStringExtra(Intent.EXTRA_TEXT));

		// The next arrow starts sura 3 with sura_no as a string and finishes the current screen.
		screen.findViewById(R.id.imgNext).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals("3", next.getStringExtra("sura_no"));
		assertTrue(screen.isFinishing());
		VersesListActivity2 third = start(VersesListActivity2.class, next);
		assertEquals(DatabaseAccessor.getSura(3).get(0)[2].trim(), title(third));
		// The fab menu opens on sura 2 but stays closed on sura 3.
		assertFalse(((FloatingActionMenu) third.findViewById(R.id.fabMenu)).isOpened());
		third.findViewById(R.id.imgPrev).performClick();
		assertEquals("2", shadowOf(third).getNextStartedActivity().getStringExtra("sura_no"));
	}

	@Test
	public void scrollingTheVerseListKeepsOneTimerForTheArrows() {
		VersesListActivity2 screen = verses(2);
		// Twenty move events may add at most one timer thread to those alive before scrolling.
		long before = timers();
		for (int i = 0; i < 20; i++) {
			screen.findViewById(R.id.list_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10 + i, 0));
		}
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imgNext).getVisibility());
		assertTrue(timers() - before <= 1);
	}

	/**
	 * Counts live threads named "Timer-…", the default name java.util.Timer gives its worker;
	 * timers left by earlier tests are counted too, so callers compare differences.
	 */
	private static long timers() {
		return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
	}

	@Test
	public void readingCheckboxAndFontDialogChangeHowVersesShow() {
		VersesListActivity2 screen = verses(2);
		CheckBox reading = screen.findViewById(R.id.checked);
		// Reading mode swaps listLayout for readingLayout and its tvReading text; a second click
		// swaps them back.
		reading.performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.readingLayout).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.listLayout).getVisibility());
		assertTrue(text(screen.getWindow().getDecorView(), R.id.tvReading).length() > 0);
		reading.performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.readingLayout).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.listLayout).getVisibility());

		// Arabic size is the seek bar progress plus 10 in both cases here: 16 gives 26, and 20
		// gives 30.
		assertEquals(26f, size(row(screen, 0), R.id.view_verses_ara), 0.01);
		screen.findViewById(R.id.fabFontSize).performClick();
		SeekBar arabic = dialog().findViewById(R.id.seekBar_ar);
		SeekBar translation = dialog().findViewById(R.id.seekBar_bn);
		assertEquals(16, arabic.getProgress());
		assertEquals(8, translation.getProgress());
		// Setting progress fires the listeners, so rows built afterwards already use the new
		// sizes; translation progress 4 gives 14 and the reference 14.42.
		arabic.setProgress(20);
		translation.setProgress(4);
		View first = row(screen, 0);
		assertEquals(30f, size(first, R.id.view_verses_ara), 0.01);
		assertEquals(14f, size(first, R.id.view_verses_others), 0.01);
		assertEquals(14.42f, size(first, R.id.suraView), 0.01);
	}

	@Test
	public void firstNinthAndLastSuraDropTheHeaderOrAnArrow() {
		VersesListActivity2 first = verses(1);
		// Suras 1 and 9 have no header row; sura 1 hides the prev arrow and sura 114 the next
		// arrow.
		assertEquals(View.GONE, row(first, 0).findViewById(R.id.rell).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.imgPrev).getVisibility());
		assertEquals(View.GONE, row(verses(9), 0).findViewById(R.id.rell).getVisibility());
		assertEquals(View.GONE, verses(114).findViewById(R.id.imgNext).getVisibility());
	}

	@Test
	public void verseRowDownloadsItsFileThenPlaysItButNotOffline() throws Exception {
		// Only this file is served; verse 3 of sura 2 is row position 2.
		serve("quran-audio/reciters/maher/ayat/002003.mp3");
		VersesListActivity2 screen = verses(2);
		File verse = stored("MAHER/", 2, 3);
		// Before download the icon is download_and_play; after the click the file exists, plays,
		// and the icon turns to pause.
		assertTrue(shows(row(screen, 2), R.id.playView, R.drawable.download_and_play));
		row(screen, 2).findViewById(R.id.playView).performClick();
		idle();
		assertTrue(verse.isFile());
		assertTrue(played(verse));
		assertTrue(VersesListActivity2.mediaPlayer.isPlaying());
		assertTrue(shows(row(screen, 2), R.id.playView, R.drawable.pause));
		// One second ends playback, after which the static mediaPlayer is null and the icon is
		// play again.
		play(1);
		assertNull(VersesListActivity2.mediaPlayer);
		assertTrue(shows(row(screen, 2), R.id.playView, R.drawable.play));

		// A second click plays the stored file; clicking while it plays stops it and clears the
		// player at once, with no idling.
		row(screen, 2).findViewById(R.id.playView).performClick();
		idle();
		assertTrue(VersesListActivity2.mediaPlayer.isPlaying());
		row(screen, 2).findViewById(R.id.playView).performClick();
		assertNull(VersesListActivity2.mediaPlayer);
		assertTrue(shows(row(screen, 2), R.id.playView, R.drawable.play));

		// With no active network, an undownloaded verse only toasts and writes no file.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		row(screen, 4).findViewById(R.id.playView).performClick();
		idle();
		assertEquals("No internet", ShadowToast.getTextOfLatestToast());
		assertFalse(stored("MAHER/", 2, 5).exists());
	}

	@Test
	public void rangePlayAsksTheReciterThenPlaysTheRangeUnderThePlayerBar() throws Exception {
		// Serves the first three Jaber verse files of sura 2.
		for (int verse = 1; verse <= 3; verse++) {
			serve("quran-audio/reciters/jaber/ayat/00200" + verse + ".mp3");
		}
		VersesListActivity2 screen = verses(2);
		screen.findViewById(R.id.fabPlayVerses).performClick();
		// The play menu's play-verse item opens the reciter dialog, and its OK opens the range
		// dialog, each read as the latest dialog.
		clickIn(dialog(), R.id.layout_play_verse);
		Dialog reciters = dialog();
		clickIn(reciters, R.id.jaberCheckbox);
		// Reciter boxes are exclusive: ticking Jaber unticks Maher.
		assertFalse(box(reciters, R.id.maherCheckbox).isChecked());
		clickIn(reciters, R.id.buttonok);
		assertEquals(Constants.reciterJaber, Utils.getReciterValue(app, Constants.KEY_RECITER));

		Dialog range = dialog();
		// The "to" field defaults to the sura's verse count, 286 for sura 2.
		assertEquals("286", ((EditText) range.findViewById(R.id.edittext_to)).getText().toString());
		range(range, "1", "3");
		box(range, R.id.check_bismillah).setChecked(true);
		box(range, R.id.check_repeat).setChecked(true);
		clickIn(range, R.id.button);
		assertFalse(range.isShowing());
		View bar = screen.findViewById(R.id.play_verses);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// With bismillah ticked, the first verse isn't played straight after the click.
		assertFalse(played(stored("JABER/", 2, 1)));

		play(1); // the bismillah ends, the first verse is fetched and plays
		File first = stored("JABER/", 2, 1), second = stored("JABER/", 2, 2), third = stored("JABER/", 2, 3);
		assertTrue(played(first));
		// The next verse is already fetched while the first plays.
		assertTrue(second.isFile());
		ImageView pause = bar.findViewById(R.id.play);
		// The bar's play button toggles its icon between ic_play and ic_pause.
		pause.performClick();
		assertEquals(R.mipmap.ic_play, shadowOf(pause.getDrawable()).getCreatedFromResId());
		pause.performClick();
		assertEquals(R.mipmap.ic_pause, shadowOf(pause.getDrawable()).getCreatedFromResId());
		bar.findViewById(R.id.forward).performClick();
		idle();
		assertTrue(played(second));
		bar.findViewById(R.id.forward).performClick();
		idle();
		assertTrue(played(third));
		// Clearing the record lets the backward step be checked as exactly one play, of the second
		// verse.
		played.clear();
		bar.findViewById(R.id.backward).performClick();
		idle();
		assertEquals(1, played.size());
		assertTrue(played(second));
		play(1);
		assertTrue(played(third));
		play(1); // the range starts again
		assertTrue(played(first));
		// Stop hides the bar.
		bar.findViewById(R.id.stop).performClick();
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void rangeDialogRefusesBadRangesAndRepeatsAGoodOne() throws Exception {
		serve("quran-audio/reciters/maher/ayat/001006.mp3"); // the run fetches the verse before "from" first
		serve("quran-audio/reciters/maher/ayat/001007.mp3");
		// With a reciter already stored, the play item leads straight to the range dialog.
		Utils.putReciterValue(app, Constants.KEY_RECITER, Constants.reciterMaher);
		VersesListActivity2 screen = verses(1);
		screen.findViewById(R.id.fabPlayVerses).performClick();
		clickIn(dialog(), R.id.layout_play_verse);
		Dialog range = dialog();
		// Sura 1 hides the bismillah option.
		assertEquals(View.GONE, range.findViewById(R.id.check_bismillah).getVisibility());
		// Each entry is from, to and the expected toast: an empty "from", a "to" past sura 1's
		// seven verses, and "from" above "to"; each keeps the dialog open.
		String[][] refused = {{"", "7", "Fill input"}, {"1", "8", "Limit exceded"}, {"7", "6", "Invalid range"}};
		for (String[] entry : refused) {
			range(range, entry[0], entry[1]);
			clickIn(range, R.id.button);
			assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
			assertTrue(range.isShowing());
		}
		range(range, "7", "7");
		box(range, R.id.check_repeat).setChecked(true);
		// Taken before the click; its first player is checked as released once the single-verse
		// range repeats.
		List<MediaPlayer> players = players();
		clickIn(range, R.id.button);
		File last = stored("MAHER/", 1, 7);
		assertTrue(played(last));
		played.clear();
		// One second ends verse 7, and with repeat on the one-verse range plays again.
		play(1);
		assertTrue(played(last));
		assertTrue(released(players.get(0)));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.play_verses).getVisibility());
		// The repeat choice is saved under check_repeat.
		assertTrue(Utils.getheckBoolValue(app, "check_repeat"));
	}

	@Test
	public void chosenReciterServesLaterDownloadsAlsoAfterARestart() throws Exception {
		serve("quran-audio/reciters/alafasy/ayat/002001.mp3");
		serve("quran-audio/reciters/alafasy/ayat/002002.mp3");
		VersesListActivity2 screen = verses(2);
		screen.findViewById(R.id.fabChangeQari).performClick();
		Dialog reciters = dialog();
		// Jaber's label comes from a string resource, and Maher is ticked by default.
		assertEquals(app.getString(R.string.qari_jaber), box(reciters, R.id.jaberCheckbox).getText().toString());
		assertTrue(box(reciters, R.id.maherCheckbox).isChecked());
		// Ticking Mishar unticks Maher; files served from the alafasy path are then stored under
		// MISHAR/.
		clickIn(reciters, R.id.misharCheckbox);
		assertFalse(box(reciters, R.id.maherCheckbox).isChecked());
		clickIn(reciters, R.id.buttonok);
		row(screen, 0).findViewById(R.id.playView).performClick();
		idle();
		assertTrue(played(stored("MISHAR/", 2, 1)));

		// A new process starts with the statics' first values; MainActivity maps the stored choice.
		Constants.RECITER_FOLDER = "RECITER_FOLDER";
		Constants.RECITER_URL = "reciterurl";
		// Going back through home lets the saved choice replace the reset values before the next
		// download.
		screen = verses(2);
		row(screen, 1).findViewById(R.id.playView).performClick();
		idle();
		assertTrue(played(stored("MISHAR/", 2, 2)));
	}

	@Test
	public void olderVerseScreenPlaysVerseByVerseAndSizesItsFont() throws Exception {
		serve("quran-audio/reciters/sudais/ayat/002001.mp3");
		serve("quran-audio/reciters/sudais/ayat/002002.mp3");
		home();
		// suraId is static and set directly, since this screen starts from its own intent rather
		// than from the sura list.
		HomeSuraListActivity.suraId = 2;
		ParaListActivity screen = start(ParaListActivity.class, new Intent(app, ParaListActivity.class).putExtra("sura_no", "2"));
		float size = size(row(screen, 0), R.id.view_verses_others);
		// Items and expected offsets pair by index: up one, back to base, down one, back to base,
		// each against the size read before any item.
		int[] items = {R.id.action_increase_font, R.id.action_decrease_font, R.id.action_decrease_font, R.id.action_restore_font};
		int[] steps = {1, 0, -1, 0};
		for (int i = 0; i < items.length; i++) {
			menuItem(screen, items[i]);
			assertEquals(size + steps[i], size(row(screen, 0), R.id.view_verses_others), 0.01);
		}

		menuItem(screen, R.id.action_play_verse);
		clickIn(dialog(), R.id.rahmanCheckbox);
		clickIn(dialog(), R.id.buttonok);
		Dialog range = dialog();
		range(range, "1", "2");
		// Bismillah is off, so the first verse plays straight away; one second later the second
		// plays and the first player is released.
		box(range, R.id.check_bismillah).setChecked(false);
		List<MediaPlayer> players = players();
		clickIn(range, R.id.button);
		assertTrue(played(stored("RAHMAN/", 2, 1)));
		play(1);
		assertTrue(played(stored("RAHMAN/", 2, 2)));
		assertTrue(released(players.get(0)));
	}
}
