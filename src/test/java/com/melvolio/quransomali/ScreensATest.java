/*
 * Covers the bookmark list, the page-image viewer, the para screen and reading mode. Bookmarks are
 * stored as "bookmark" plus the verse id; page images are written as tiny JPEG files on the server
 * folder and fetched from there. Two tests clear DatabaseAccessor.db by reflection so each screen
 * must open the database itself, as after the process was ended.
 */
package com.melvolio.quransomali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.db.DatabaseAccessor;
import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.Utils;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class ScreensATest extends AppHost {

	@Test
	public void bookmarksOfAnyScreenAreListedAndRemoved() {
		// As the verse and search screens store them: verse 7 ends sura 1, verse 8 begins sura 2.
		Utils.putString(app, "bookmark8", "8");
		// Stored out of order on purpose: the list orders by verse id, so row 0 is verse 7 and row
		// 1 is verse 8, which is sura 2 verse 1 and so is labelled with " - 1".
		Utils.putString(app, "bookmark7", "7");
		Activity main = home();
		BookMarkListActivity screen = start(BookMarkListActivity.class, click(main, R.id.bookmark_id));
		ListView list = screen.findViewById(R.id.bookmarkListView);
		assertEquals(2, list.getAdapter().getCount());

		TextView label = list.getAdapter().getView(1, null, list).findViewById(R.id.suraView);
		assertEquals("(" + DatabaseAccessor.getSura(2).get(0)[2].trim() + " - 1)", label.getText().toString());
		TextView arabic = list.getAdapter().getView(1, null, list).findViewById(R.id.view_verses_ara);
		assertEquals(DatabaseAccessor.getAllVersesBySuraId("2").get(0).getArabic_content().trim(), arabic.getText().toString());

		// Removing row 0 clears bookmark7 to an empty string and shrinks the adapter at once;
		// after the last removal the empty view shows.
		list.getAdapter().getView(0, null, list).findViewById(R.id.bookmarkView).performClick();
		assertEquals("", Utils.getString(app, "bookmark7"));
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.bookmarkView).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.emptyView).getVisibility());
	}

	/**
	 * Writes a 4 by 6 black image as a real JPEG at quran-hafizi/low/<number>.jpg, so decoding it
	 * gives the viewer a drawable.
	 */
	private static void page(File server, int number) throws Exception {
		File file = new File(server, "quran-hafizi/low/" + number + ".jpg");
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(4, 6, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	@Test
	public void hafeziShowsPagesFetchingMissingOnes() throws Exception {
		page(server, 611);
		page(server, 612);
		// Only pages 611 and 612 exist on the server, so the screen opens at 611 and can step just
		// once forward.
		Constants.currentItem = 611;
		Activity main = home();
		HafiziActivity screen = start(HafiziActivity.class, click(main, R.id.hafezi_id));
		ImageView pageView = screen.findViewById(R.id.pageView);
		TextView number = screen.findViewById(R.id.pageNumber);
		assertEquals("611", number.getText().toString());
		assertNotNull(pageView.getDrawable());

		// Stepping forward fetches 612, keeps it under Hafezi/612.jpg and stores 612 as the last
		// page under KEY_HAFEZI.
		click(screen, R.id.nextPage);
		assertEquals("612", number.getText().toString());
		assertNotNull(pageView.getDrawable());
		assertTrue(new File(Downloader.ROOT, "Quran_SOMALI/Hafezi/612.jpg").isFile());
		assertEquals(612, Utils.getInt(app, Constants.KEY_HAFEZI));

		click(screen, R.id.previousPage);
		assertEquals("611", number.getText().toString());
	}

	@Test
	public void hafeziOfflineSaysSo() {
		// No network and, after the host cleared the app folder, no stored page 5, so the screen
		// can only say so in a toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Constants.currentItem = 5;
		start(HafiziActivity.class, null);
		assertEquals(app.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paraTapOpensVerseListOfItsSuraAtItsFirstVerse() {
		HomeSuraListActivity home = start(HomeSuraListActivity.class, click(home(), R.id.home_id));
		// Row 1 is para 2; the para screen forwards straight to the verse list and finishes
		// itself.
		Intent para = clickRow(home, R.id.paraListView, 1);
		ParaDetailsActivity screen = start(ParaDetailsActivity.class, para);
		Intent verses = shadowOf(screen).getNextStartedActivity();
		assertTrue(screen.isFinishing());

		// Para 2 begins at sura 2, verse 142 (list row 141).
		assertEquals(VersesListActivity2.class.getName(), verses.getComponent().getClassName());
		assertEquals("2", verses.getStringExtra("sura_no"));
		// Verse 142 sits at list row 141, stored under the sura number followed by POSLISTVIEW for
		// the verse list to scroll to.
		assertEquals(141, Utils.getInt(app, "2POSLISTVIEW"));
		VersesListActivity2 list = start(VersesListActivity2.class, verses);
		TextView title = list.findViewById(R.id.toolbar_title);
		assertEquals(DatabaseAccessor.getSura(2).get(0)[2].trim(), title.getText().toString());
	}

	@Test
	public void readingModeAndParaScreenOpenTheDatabaseInANewProcess() {
		// As after Android ended the app in the background: nothing has opened the database; the
		// translator table is the default choice's.
		Constants.TRANSLATOR_TABLE = Constants.BENGALI_TABLE;
		ReflectionHelpers.setStaticField(DatabaseAccessor.class, "db", null);
		SuraDetailsActivity reading = start(SuraDetailsActivity.class, new Intent(app, SuraDetailsActivity.class).putExtra("suraID", 2));
		assertEquals(DatabaseAccessor.getSura(2).get(0)[2].trim(), ((TextView) reading.findViewById(R.id.suraTitle)).getText().toString());
		// Cleared again because the reading screen reopened the database.
		ReflectionHelpers.setStaticField(DatabaseAccessor.class, "db", null);
		ParaDetailsActivity para = start(ParaDetailsActivity.class, new Intent(app, ParaDetailsActivity.class).putExtra("para_id", "2"));
		assertEquals("2", shadowOf(para).getNextStartedActivity().getStringExtra("sura_no"));
	}

	@Test
	public void readingModeShowsMarkedTextAndLeavesToVerseList() {
		// With reading mode on, a sura row opens the reading screen instead of the verse list.
		Utils.putBoolean(app, Constants.TELWAT_MODE_IS_ON, true);
		HomeSuraListActivity home = start(HomeSuraListActivity.class, click(home(), R.id.home_id));
		SuraDetailsActivity screen = start(SuraDetailsActivity.class, clickRow(home, R.id.suraListView, 1));
		TextView text = screen.findViewById(R.id.tvReading);
		Spanned spanned = (Spanned) text.getText();
		// The count matches sura 2's 286 verses; the text size is the reading-mode default.
		assertEquals(286, spanned.getSpans(0, spanned.length(), ImageSpan.class).length);
		assertEquals(Constants.FONTSIZE_TELWAT_DEFAULT, text.getTextSize(), 0.01);

		// Leaving switches the stored mode off, opens the verse list of sura 2, records 2 as
		// HomeSuraListActivity.suraId and finishes the reading screen.
		Intent verses = click(screen, R.id.leaveReadingMode);
		assertEquals(false, Utils.getBoolean(app, Constants.TELWAT_MODE_IS_ON));
		assertEquals(VersesListActivity2.class.getName(), verses.getComponent().getClassName());
		assertEquals("2", verses.getStringExtra("sura_no"));
		assertEquals(2, HomeSuraListActivity.suraId);
		assertTrue(screen.isFinishing());
		// The home list now opens the verse list again.
		assertEquals(VersesListActivity2.class.getName(), clickRow(home, R.id.suraListView, 1).getComponent().getClassName());
	}
}
