package com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvoto.Constants;
import com.melvolio.quransomali.model.QuranDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Queries on the Quran database. Tables: sura, para, quran (the Arabic text by global verse
 * number), the translations bn_bengali and bn_hoque (by global verse number), search_words and
 * arabic_search_words. Translation table names come from Constants only. A search matches a row
 * when the key is found in it exactly and case-sensitively (instr), as String.replace highlights it.
 */
public class DatabaseAccessor {

	private static volatile SQLiteDatabase db;

	/** Row: [0] id, [1] Arabic name, [2] name, [3] meaning, [4] verse count, [5] type, [6] first global verse. */
	private static final String SURA_COLUMNS = "id, name_arabic, name, meaning, total_verses, type, start_verse";

	/**
	 * Row: [0] global verse, [1] Arabic, [2] verse in sura, [3] sura Arabic name, [4] sura meaning,
	 * [5] sura id, [6] translation, [7] sura name, [8] sura's first global verse, [9] sura id.
	 */
	private static final String SEARCH_COLUMNS = "q.id, q.arabic, q.verse_id, s.name_arabic, s.meaning, s.id, t.text, s.name, s.start_verse, s.id";

	public static void initDB(Context context) throws IOException {
		db = DatabaseHelper.manageDatabase(context);
	}

	public static List<String[]> getSuras() {
		return rows("SELECT " + SURA_COLUMNS + " FROM sura ORDER BY id");
	}

	public static List<String[]> getSura(int suraId) {
		return rows("SELECT " + SURA_COLUMNS + " FROM sura WHERE id = ?", String.valueOf(suraId));
	}

	/** Row: [0] Arabic name, [1] para number, [2] sura id, [3] first global verse. */
	public static List<String[]> getChapterList() {
		return rows("SELECT name_arabic, id, sura_id, start_verse FROM para ORDER BY id");
	}

	public static int getSuraStartVerse(String suraId) {
		return Integer.parseInt(rows("SELECT start_verse FROM sura WHERE id = ?", suraId).get(0)[0]);
	}

	/** The translation comes from the table named by Constants.TRANSLATOR_TABLE. */
	public static ArrayList<QuranDetails> getAllVersesBySuraId(String suraId) {
		ArrayList<QuranDetails> verses = new ArrayList<QuranDetails>();
		for (String[] row : rows("SELECT q.id, q.verse_id, q.arabic, t.text FROM quran q JOIN "
				+ Constants.TRANSLATOR_TABLE + " t ON t.id = q.id WHERE q.sura_id = ? ORDER BY q.id", suraId)) {
			verses.add(new QuranDetails(row[0], row[1], row[2], row[3]));
		}
		return verses;
	}

	public static List<String> getAllSearchWords() {
		return words("search_words");
	}

	public static List<String> getArabicSearchWords() {
		return words("arabic_search_words");
	}

	public static List<String[]> getSearchedList(String key, String table) {
		return search(table, "t.text", key);
	}

	public static List<String[]> getAmharicSearchedList(String key) {
		return search(Constants.BENGALI_TABLE, "t.text", key);
	}

	public static List<String[]> getSomaliSearchedList(String key) {
		return search(Constants.BENGALI_TABLE, "t.text", key);
	}

	public static List<String[]> getArabicSearchedList(String key) {
		return search(Constants.BENGALI_TABLE, "q.arabic", key);
	}

	/** Row 0: [0] key, [1] verses found in bn_bengali, [2] verses found in bn_hoque. */
	public static List<String[]> getSearchCountingList(String key) {
		return rows("SELECT ?, (SELECT count(*) FROM " + Constants.BENGALI_TABLE + " WHERE instr(text, ?) > 0), (SELECT count(*) FROM "
				+ Constants.HOQUE_TABLE + " WHERE instr(text, ?) > 0)", key, key, key);
	}

	/** Flag 1 marks the verse (global number) of the sura as bookmarked, 0 clears it. */
	public static boolean addToBookmark(int verseId, int suraId, int flag) {
		ContentValues values = new ContentValues();
		values.put("bookmark", flag);
		return db.update("quran", values, "id = ? AND sura_id = ?",
				new String[] { String.valueOf(verseId), String.valueOf(suraId) }) > 0;
	}

	private static List<String[]> search(String table, String column, String key) {
		return rows("SELECT " + SEARCH_COLUMNS + " FROM quran q JOIN " + table + " t ON t.id = q.id JOIN sura s ON s.id = q.sura_id WHERE instr("
				+ column + ", ?) > 0 ORDER BY q.id", key);
	}

	private static List<String> words(String table) {
		List<String> words = new ArrayList<String>();
		for (String[] row : rows("SELECT word FROM " + table + " ORDER BY word")) {
			words.add(row[0]);
		}
		return words;
	}

	private static List<String[]> rows(String sql, String... args) {
		List<String[]> rows = new ArrayList<String[]>();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				String[] row = new String[cursor.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					row[i] = cursor.getString(i);
				}
				rows.add(row);
			}
		} finally {
			cursor.close();
		}
		return rows;
	}
}
