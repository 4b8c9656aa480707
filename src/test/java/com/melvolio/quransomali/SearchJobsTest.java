package com.melvolio.quransomali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.db.DatabaseAccessor;
import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchJobsTest extends AppHost {

	private static final String WORD = "অক্ষম";
	/** The screens that list a key's verses, each with a play button per row. */
	private static final List<Class<? extends Activity>> RESULT_SCREENS = List.of(AmharicSearchDetailsActivity.class,
			HindiSearchDetailsActivity.class, SearchDetailsActivity.class, ArabicSearchDetailsActivity.class);

	private static ListView list(Activity screen, int id) {
		return screen.findViewById(id);
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int icon(View row, int id) {
		Drawable drawable = ((ImageView) row.findViewById(id)).getDrawable();
		return drawable instanceof BitmapDrawable
				? shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromResId()
				: shadowOf(drawable).getCreatedFromResId();
	}

	/** The parts of the text drawn in red. */
	private static List<String> red(TextView view) {
		Spanned text = (Spanned) view.getText();
		List<String> parts = new ArrayList<String>();
		for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
			if (span.getForegroundColor() == Color.RED) {
				parts.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
			}
		}
		return parts;
	}

	/** Checks a results screen for key against the rows the database gives. */
	private static void assertResults(Activity screen, String key, List<String[]> expected, boolean arabicKey) {
		TextView title = screen.findViewById(R.id.titleView);
		assertEquals("In " + expected.size() + " places '" + key + " word is found", title.getText().toString());
		assertEquals(List.of(key), red(title));
		ListView list = list(screen, R.id.listView);
		assertEquals(expected.size(), list.getAdapter().getCount());
		String[] first = expected.get(0);
		View row = row(list, 0);
		int verse = Integer.parseInt(first[0]) - Integer.parseInt(first[8]) + 1;
		assertEquals("(" + first[7] + " - " + verse + ")", text(row, R.id.suraView));
		assertEquals(first[1].trim(), text(row, R.id.view_verses_ara));
		assertEquals(first[6].trim(), text(row, R.id.view_verses_others));
		TextView keyed = row.findViewById(arabicKey ? R.id.view_verses_ara : R.id.view_verses_others);
		assertTrue(red(keyed).contains(key));
	}

	/** Sets the key (and translation) a results screen reads; returns the rows it lists. */
	private static List<String[]> resultsFor(Class<? extends Activity> screen) {
		boolean arabic = screen == ArabicSearchDetailsActivity.class;
		Constants.KEY_SEARCH = arabic ? DatabaseAccessor.getArabicSearchWords().get(5) : WORD;
		Constants.SEARCH_TABLE_NAME = Constants.BENGALI_TABLE;
		return arabic ? DatabaseAccessor.getArabicSearchedList(Constants.KEY_SEARCH) : DatabaseAccessor.getAmharicSearchedList(WORD);
	}

	/** Puts the first row's verse on the reciter's server; returns where the app keeps it once downloaded. */
	private File serveFirstVerse(List<String[]> results) throws Exception {
		String[] first = results.get(0);
		String sura = Utils.getThreeDigits(Integer.parseInt(first[5]));
		String file = Utils.getThreeDigits(Integer.parseInt(first[0]) - Integer.parseInt(first[8]) + 1) + ".mp3";
		serve("quran-audio/reciters/maher/ayat/" + sura + file);
		return new File(Downloader.ROOT, "Quran_SOMALI/MAHER/" + sura + "/" + file);
	}

	/** Taps the first row's share button; returns the text offered to the share target. */
	private String shareFirstRow(Activity screen) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		ResolveInfo target = new ResolveInfo();
		target.activityInfo = new ActivityInfo();
		target.activityInfo.packageName = "share.target";
		target.activityInfo.name = "share.target.Send";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, target);
		row(list(screen, R.id.listView), 0).findViewById(R.id.shareView).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/** modeView shows the search words; a word tap opens its counts. */
	@Test
	public void homeWordListOpensCountsOfTappedWord() {
		HomeSuraListActivity home = start(HomeSuraListActivity.class, click(home(), R.id.home_id));
		click(home, R.id.modeView);
		ListView words = list(home, R.id.searchListView);
		List<String> all = DatabaseAccessor.getAllSearchWords();
		assertEquals(all.size(), words.getAdapter().getCount());
		assertEquals(all.get(3), text(row(words, 3), R.id.suggestionView));

		Intent counts = clickRow(home, R.id.searchListView, 3);
		assertEquals(SearchCountingActivity.class.getName(), counts.getComponent().getClassName());
		assertEquals(all.get(3), Constants.KEY_SEARCH);
		SearchCountingActivity screen = start(SearchCountingActivity.class, counts);
		assertEquals(all.get(3), text(screen.getWindow().getDecorView(), R.id.header_title));
		assertEquals(1, list(screen, R.id.searchListView).getAdapter().getCount());
	}

	/** search words filtered by prefix in both tabs; a word opens its highlighted results. */
	@Test
	public void searchFiltersWordsAndOpensHighlightedResults() {
		SearchListActivity search = start(SearchListActivity.class, click(home(), R.id.search_id));
		ListView words = list(search, R.id.searchListView);
		assertEquals(DatabaseAccessor.getAllSearchWords().size(), words.getAdapter().getCount());
		((TextView) search.findViewById(R.id.autoCompleteView)).setText("অক");
		words = list(search, R.id.searchListView);
		assertEquals(3, words.getAdapter().getCount());
		assertEquals(WORD, text(row(words, 2), R.id.suggestionView));

		Intent open = clickRow(search, R.id.searchListView, 2);
		assertEquals(AmharicSearchDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertResults(start(AmharicSearchDetailsActivity.class, open), WORD, DatabaseAccessor.getAmharicSearchedList(WORD), false);

		click(search, R.id.tabArabic);
		assertEquals(View.VISIBLE, search.findViewById(R.id.searchLayoutarabic).getVisibility());
		assertEquals(View.INVISIBLE, search.findViewById(R.id.searchLayout).getVisibility());
		String arabic = DatabaseAccessor.getArabicSearchWords().get(5);
		((TextView) search.findViewById(R.id.ArabicautoCompleteView)).setText(arabic);
		ListView arabicWords = list(search, R.id.searchListViewarabic);
		assertEquals(arabic, text(row(arabicWords, 0), R.id.suggestionView));
		open = clickRow(search, R.id.searchListViewarabic, 0);
		assertEquals(ArabicSearchDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertResults(start(ArabicSearchDetailsActivity.class, open), arabic, DatabaseAccessor.getArabicSearchedList(arabic), true);
		click(search, R.id.tv_language);
		assertEquals(View.VISIBLE, search.findViewById(R.id.searchLayout).getVisibility());
	}

	/** one row per translation with hits; a row opens that translation's results. */
	@Test
	public void countsListTranslationsWithHitsAndOpenTheirResults() {
		home();
		Constants.KEY_SEARCH = WORD;
		SearchCountingActivity counts = start(SearchCountingActivity.class, null);
		ListView rows = list(counts, R.id.searchListView);
		assertEquals(1, rows.getAdapter().getCount());
		int hits = DatabaseAccessor.getSearchedList(WORD, Constants.BENGALI_TABLE).size();
		assertEquals(String.valueOf(hits), text(row(rows, 0), R.id.count_number));

		Intent open = clickRow(counts, R.id.searchListView, 0);
		assertEquals(SearchDetailsActivity.class.getName(), open.getComponent().getClassName());
		SearchDetailsActivity details = start(SearchDetailsActivity.class, open);
		assertEquals(text(row(rows, 0), R.id.translator_name), text(details.getWindow().getDecorView(), R.id.translator_name));
		assertEquals(hits, list(details, R.id.listView).getAdapter().getCount());
		assertEquals("In " + hits + " places '" + WORD + " word is found", text(details.getWindow().getDecorView(), R.id.titleView));
	}

	/** A translation's result shares its own sura and verse, not those of the sura last opened at home. */
	@Test
	public void translationResultSharesItsOwnSuraAndVerse() {
		clickRow(start(HomeSuraListActivity.class, click(home(), R.id.home_id)), R.id.suraListView, 0);
		String[] first = resultsFor(SearchDetailsActivity.class).get(0);
		int verse = Integer.parseInt(first[0]) - Integer.parseInt(first[8]) + 1;
		String shared = shareFirstRow(start(SearchDetailsActivity.class, null));
		assertTrue(shared.contains("\n(" + first[7] + " - " + verse + ") "));
	}

	/** the Somali results screen reads the (trimmed) word from KEY_SEARCH; a row shares its verse. */
	@Test
	public void somaliResultsShowAndShareTheWordsVerses() {
		home();
		Constants.KEY_SEARCH = " " + WORD + " ";
		List<String[]> expected = DatabaseAccessor.getSomaliSearchedList(WORD);
		HindiSearchDetailsActivity screen = start(HindiSearchDetailsActivity.class, null);
		assertResults(screen, WORD, expected, false);

		String[] first = expected.get(0);
		int verse = Integer.parseInt(first[0]) - Integer.parseInt(first[8]) + 1;
		assertEquals(first[1] + "\n [ " + first[7] + " - " + verse + " ]\n" + first[6], shareFirstRow(screen));
	}

	/** Only translations with hits get a row, so row 0 may be the second table; none: "No item found". */
	@Test
	public void countsSkipTranslationsWithoutHits() {
		home();
		Constants.KEY_SEARCH = "Merciful";
		SearchCountingActivity counts = start(SearchCountingActivity.class, null);
		assertEquals(1, list(counts, R.id.searchListView).getAdapter().getCount());
		clickRow(counts, R.id.searchListView, 0);
		assertEquals(Constants.HOQUE_TABLE, Constants.SEARCH_TABLE_NAME);

		Constants.KEY_SEARCH = "কখনোনা";
		counts = start(SearchCountingActivity.class, null);
		assertEquals(0, list(counts, R.id.searchListView).getAdapter().getCount());
		assertEquals(View.VISIBLE, counts.findViewById(R.id.no_item_found).getVisibility());
	}

	/** A search screen closed while it still loads (rotated, say) takes its loading dialog with it. */
	@Test
	public void searchScreensClosedWhileLoadingCloseTheirDialog() {
		home();
		Constants.KEY_SEARCH = WORD;
		List<Runnable> loads = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		List<Class<? extends Activity>> screens = new ArrayList<Class<? extends Activity>>(RESULT_SCREENS);
		screens.addAll(List.of(SearchCountingActivity.class, SearchListActivity.class));
		for (Class<? extends Activity> type : screens) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			screen.pause().stop().destroy();
			assertFalse(type.getSimpleName(), loading.isShowing());
		}
		loads.forEach(Runnable::run);
		idle();
	}

	/** A prefix no word has empties the list, clearing the box brings every word back; vowel signs are split. */
	@Test
	public void prefixFilterRules() {
		SearchListActivity search = start(SearchListActivity.class, click(home(), R.id.search_id));
		TextView box = search.findViewById(R.id.autoCompleteView);
		box.setText("zz");
		assertEquals(0, list(search, R.id.searchListView).getAdapter().getCount());
		box.setText("");
		List<String> all = DatabaseAccessor.getAllSearchWords();
		assertEquals(all.size(), list(search, R.id.searchListView).getAdapter().getCount());
		// A one-character vowel sign is typed as the two-part spelling the words use.
		box.setText("\u0995\u09cb");
		int twoPart = 0;
		for (String word : all) {
			twoPart += word.startsWith("\u0995\u09c7\u09be") ? 1 : 0;
		}
		assertTrue(twoPart > 0);
		assertEquals(twoPart, list(search, R.id.searchListView).getAdapter().getCount());
	}

	/** Back on the word list after a prefix emptied it: until the reload lands, both lists count the rows they show. */
	@Test
	public void reloadKeepsShownListsUntilItLands() {
		home();
		ActivityController<SearchListActivity> controller = Robolectric.buildActivity(SearchListActivity.class).setup();
		idle();
		SearchListActivity search = controller.get();
		((TextView) search.findViewById(R.id.ArabicautoCompleteView)).setText(DatabaseAccessor.getArabicSearchWords().get(5));
		((TextView) search.findViewById(R.id.autoCompleteView)).setText("zz");
		controller.pause().resume();
		for (int id : new int[] { R.id.searchListView, R.id.searchListViewarabic }) {
			assertEquals(list(search, id).getCount(), list(search, id).getAdapter().getCount());
		}
		idle();
		assertEquals(DatabaseAccessor.getAllSearchWords().size(), list(search, R.id.searchListView).getAdapter().getCount());
	}

	/** A second tap while a row's verse downloads stops it: nothing plays when the download ends, and the next tap plays. */
	@Test
	public void secondTapDuringDownloadStopsIt() throws Exception {
		home();
		for (Class<? extends Activity> type : RESULT_SCREENS) {
			File verse = serveFirstVerse(resultsFor(type));
			verse.delete();
			View play = row(list(start(type, null), R.id.listView), 0).findViewById(R.id.playView);
			// The download is done at once here; what follows it waits on the main thread.
			play.performClick();
			play.performClick();
			idle();
			assertFalse(type.getSimpleName(), played(verse));
			play.performClick();
			idle();
			assertTrue(type.getSimpleName(), played(verse));
			played.clear();
		}
	}

	/** A results screen closed other than by back (rotated, say) stops its verse, and a download still running plays nothing. */
	@Test
	public void closedResultsScreenStopsItsVerse() throws Exception {
		home();
		List<MediaPlayer> players = players();
		for (Class<? extends Activity> type : RESULT_SCREENS) {
			File verse = serveFirstVerse(resultsFor(type));
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
			idle();
			row(list(screen.get(), R.id.listView), 0).findViewById(R.id.playView).performClick();
			idle();
			MediaPlayer player = players.get(players.size() - 1);
			assertTrue(player.isPlaying());
			screen.pause().stop().destroy();
			assertTrue(type.getSimpleName(), released(player));

			verse.delete();
			played.clear();
			screen = Robolectric.buildActivity(type).setup();
			idle();
			row(list(screen.get(), R.id.listView), 0).findViewById(R.id.playView).performClick();
			screen.pause().stop().destroy();
			idle();
			assertFalse(type.getSimpleName(), played(verse));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	/** A results row downloads its verse from the reciter's server, plays it (pause icon), and toggles its bookmark. */
	@Test
	public void resultRowPlaysVerseAndTogglesBookmark() throws Exception {
		home();
		Constants.KEY_SEARCH = WORD;
		List<String[]> results = DatabaseAccessor.getAmharicSearchedList(WORD);
		String[] first = results.get(0);
		File verse = serveFirstVerse(results);
		Utils.putInt(app, "play", 1);
		AmharicSearchDetailsActivity screen = start(AmharicSearchDetailsActivity.class, null);
		ListView rows = list(screen, R.id.listView);
		assertEquals(R.drawable.download_and_play, icon(row(rows, 0), R.id.playView));

		row(rows, 0).findViewById(R.id.playView).performClick();
		idle();
		assertTrue(verse.isFile());
		assertEquals(R.drawable.pause, icon(row(rows, 0), R.id.playView));
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(R.drawable.play, icon(row(rows, 0), R.id.playView));

		View bookmark = row(rows, 0).findViewById(R.id.bookmarkView);
		bookmark.performClick();
		assertEquals(first[0], Utils.getString(app, "bookmark" + first[0]));
		assertEquals(R.drawable.bookmark_minus, icon(row(rows, 0), R.id.bookmarkView));
		bookmark.performClick();
		assertEquals("", Utils.getString(app, "bookmark" + first[0]));
		assertEquals(R.drawable.bookmark_plus, icon(row(rows, 0), R.id.bookmarkView));
	}
}
