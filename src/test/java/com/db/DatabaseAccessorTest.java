/*
 * Robolectric tests of the bundled Quran database, run through DatabaseAccessor. The sura and para
 * tables must agree on one global verse numbering, and verse rows must come from the table named
 * in Constants.TRANSLATOR_TABLE. Searches must be case-sensitive, with counts that match the hit
 * lists, and opening the database must work in either call order. Each test starts with
 * manageDatabase and then initDB, and the tests read static state in Constants that they also
 * change.
 */
package com.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elvoto.Constants;
import com.melvolio.quransomali.model.QuranDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAccessorTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		DatabaseHelper.manageDatabase(context);
		DatabaseAccessor.initDB(context);
		// TRANSLATOR_TABLE is a static that versesFollowTheTranslatorTable switches to
		// HOQUE_TABLE, so each test resets it to get the Bengali rows.
		Constants.TRANSLATOR_TABLE = Constants.BENGALI_TABLE;
	}

	@Test
	public void surasAndParasAgree() {
		List<String[]> suras = DatabaseAccessor.getSuras();
		assertEquals(114, suras.size());
		// start is the global number that each sura's first verse must have; adding each sura's
		// verse count gives the next one, so it runs 1, then 8, then 294.
		int start = 1;
		for (int i = 0; i < suras.size(); i++) {
			String[] sura = suras.get(i);
			assertEquals(String.valueOf(i + 1), sura[0]);
			assertFalse(sura[1].isEmpty() || sura[2].isEmpty() || sura[3].isEmpty());
			assertEquals(start, Integer.parseInt(sura[6]));
			assertEquals(start, DatabaseAccessor.getSuraStartVerse(sura[0]));
			start += DatabaseAccessor.getAllVersesBySuraId(sura[0]).size();
		}
		// There are 6236 verses in all, so the running start ends one past the last verse.
		assertEquals(6237, start);
		List<String[]> baqara = DatabaseAccessor.getSura(2);
		assertEquals("8", baqara.get(0)[6]);
		// Emptying a returned list must not affect later calls; the para loop asks for getSura(2)
		// again.
		baqara.clear();

		List<String[]> paras = DatabaseAccessor.getChapterList();
		assertEquals(30, paras.size());
		int previous = 0;
		for (String[] para : paras) {
			int first = Integer.parseInt(para[3]);
			int suraStart = Integer.parseInt(DatabaseAccessor.getSura(Integer.parseInt(para[2])).get(0)[6]);
			// The para's first verse within its sura, worked out as ParaDetailsActivity does: para
			// 2 starts at global verse 149 in sura 2, which starts at 8, so 149 - 8 + 1 = 142.
			int inSura = first - suraStart + 1;
			assertTrue(first > previous && inSura >= 1
					&& inSura <= DatabaseAccessor.getAllVersesBySuraId(para[2]).size());
			assertFalse(para[0].isEmpty());
			previous = first;
		}
		assertEquals("1", paras.get(0)[3]);
		assertEquals("2", paras.get(1)[2]);
		assertEquals("149", paras.get(1)[3]);
		assertEquals("78", paras.get(29)[2]);
	}

	@Test
	public void versesFollowTheTranslatorTable() {
		List<QuranDetails> bengali = DatabaseAccessor.getAllVersesBySuraId("2");
		assertEquals(286, bengali.size());
		for (int i = 0; i < bengali.size(); i++) {
			assertEquals(String.valueOf(i + 1), bengali.get(i).getVerse_id());
			assertEquals(String.valueOf(8 + i), bengali.get(i).getId());
			assertFalse(bengali.get(i).getArabic_content().isEmpty());
		}
		// The same sura read through the other translator table keeps the Arabic text and changes
		// only the translation column.
		Constants.TRANSLATOR_TABLE = Constants.HOQUE_TABLE;
		List<QuranDetails> other = DatabaseAccessor.getAllVersesBySuraId("2");
		assertEquals(bengali.get(0).getArabic_content(), other.get(0).getArabic_content());
		assertNotEquals(bengali.get(0).getOther_content(), other.get(0).getOther_content());
		assertEquals("Alif, Lam, Meem", other.get(0).getOther_content());
	}

	@Test
	public void searchesAndCountsAgreeCaseSensitively() {
		List<String[]> hits = DatabaseAccessor.getSearchedList("Moses", Constants.HOQUE_TABLE);
		// Column 2 of row 0 in the count query holds the hit count for the table searched here.
		assertEquals(String.valueOf(hits.size()), DatabaseAccessor.getSearchCountingList("Moses").get(0)[2]);
		for (String[] row : hits) {
			assertTrue(row[6].contains("Moses"));
			assertEquals(row[5], row[9]);
			assertEquals(DatabaseAccessor.getSuraStartVerse(row[5]), Integer.parseInt(row[8]));
			assertEquals(DatabaseAccessor.getSura(Integer.parseInt(row[5])).get(0)[2], row[7]);
		}
		assertTrue(hits.size() > 100);
		// A lower-case word finds nothing, so both the search and the count match case exactly.
		assertTrue(DatabaseAccessor.getSearchedList("moses", Constants.HOQUE_TABLE).isEmpty());
		assertEquals("0", DatabaseAccessor.getSearchCountingList("moses").get(0)[2]);

		List<String> words = DatabaseAccessor.getAllSearchWords();
		assertTrue(words.size() > 100);
		// Taking every 97th word samples the list; column 1 of row 0 in the count is the hit count
		// for this kind of search.
		for (int i = 0; i < words.size(); i += 97) {
			List<String[]> found = DatabaseAccessor.getAmharicSearchedList(words.get(i));
			assertFalse(found.isEmpty());
			assertTrue(found.get(0)[6].contains(words.get(i)));
			assertEquals(String.valueOf(found.size()), DatabaseAccessor.getSearchCountingList(words.get(i)).get(0)[1]);
		}
		List<String> arabic = DatabaseAccessor.getArabicSearchWords();
		assertTrue(arabic.size() > 100);
		for (int i = 0; i < arabic.size(); i += 97) {
			List<String[]> found = DatabaseAccessor.getArabicSearchedList(arabic.get(i));
			assertFalse(found.isEmpty());
			assertTrue(found.get(0)[1].contains(arabic.get(i)));
		}
		words.clear();
		assertFalse(DatabaseAccessor.getAllSearchWords().isEmpty());
	}

	@Test
	public void setUpIsIdempotentInEitherOrder() throws Exception {
		File file = context.getDatabasePath(DatabaseHelper.DATABASE_NAME);
		SQLiteDatabase open = DatabaseHelper.manageDatabase(context);
		DatabaseAccessor.initDB(context);
		// After initDB, manageDatabase hands back the same open database instead of opening
		// another.
		assertSame(open, DatabaseHelper.manageDatabase(context));

		open.close();
		file.delete();
		// MainActivity's background task calls initDB first, the screens manageDatabase first
		DatabaseAccessor.initDB(context);
		DatabaseHelper.manageDatabase(context);
		DatabaseHelper.manageDatabase(context);
		DatabaseAccessor.initDB(context);
		assertEquals(114, DatabaseAccessor.getSuras().size());
		// Both call orders recreate the deleted file at full size, not as an empty database.
		assertTrue(file.length() > 1000000);
		assertSame(DatabaseHelper.manageDatabase(context), DatabaseHelper.manageDatabase(context));
	}
}
