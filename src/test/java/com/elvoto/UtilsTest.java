/*
 * Tests the helpers that the screens share from Utils: the preference accessors and their
 * defaults, number formatting for file names and labels, the section list that the list adapters
 * index by, and the storage permission request. It also tests the check for a downloaded verse
 * file and how TextViewWithImages turns the verse marker into an inline image. The verse check
 * reads the static Constants.RECITER_FOLDER, which that test sets.
 */
package com.elvoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.melvolio.quransomali.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class UtilsTest extends AppHost {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void missingPreferencesGiveTheDefaultsTheCallersCompareWith() {
		// Each getter has its own missing-key default; getMyInt gives -1 where getInt gives 0, so
		// the two are not interchangeable when checking for an unset value.
		assertEquals("", Utils.getString(activity, "bookmark1"));
		assertEquals(0, Utils.getInt(activity, "play"));
		assertEquals(-1, Utils.getMyInt(activity, Constants.KEY_ARABIC_FONT_SIZE));
		assertEquals(24, Utils.getFontsize(activity, Constants.KEY_SURA_FONT_SIZE, 24));
		assertEquals("", Utils.getReciterValue(activity, Constants.KEY_RECITER));
		assertFalse(Utils.getBoolean(activity, Constants.TELWAT_MODE_IS_ON));
	}

	@Test
	public void everyAccessorMeetsInTheDefaultStoreUnderTheCallersKey() {
		// MainActivity's dialog stores the reciter; the verse screens read it with getString.
		Utils.putReciterValue(activity, Constants.KEY_RECITER, Constants.reciterJaber);
		// Reading with a different getter than the one that wrote still works, because all of them
		// use the default shared preferences under the caller's key.
		assertEquals(Constants.reciterJaber, Utils.getString(activity, Constants.KEY_RECITER));
		// The translator choice is read back through getReciterValue.
		Utils.putTranslatorValue(activity, Constants.TRANSLATOR_KEY, Constants.hoquetranslator);
		assertEquals(Constants.hoquetranslator, Utils.getReciterValue(activity, Constants.TRANSLATOR_KEY));
		// VersesListActivity2 removes the font keys and listens for bookmark changes on this store.
		Utils.putInt(activity, Constants.KEY_ARABIC_FONT_SIZE, 20);
		assertEquals(20, Utils.getMyInt(activity, Constants.KEY_ARABIC_FONT_SIZE));
		Utils.putLongValue(activity, Constants.KEY_BOOKMARK_CHANGED_CODE, 7L);
		assertEquals(7L, PreferenceManager.getDefaultSharedPreferences(activity).getLong(Constants.KEY_BOOKMARK_CHANGED_CODE, 0));
	}

	@Test
	public void numbersAreShownAsTheFileNamesAndLabelsNeed() {
		// Padding to three digits gives the folder and file names, such as 005 and 003.mp3.
		assertEquals("005", Utils.getThreeDigits(5));
		assertEquals("114", Utils.getThreeDigits(114));
		assertEquals("05.", Utils.getHindiNumber("05."));
		assertEquals("12", Utils.getHindiNumber(12));
	}

	@Test
	public void everyRowAndSectionOfGetSelectionsMeetInTheAdaptersMapping() {
		// The adapters' SectionIndexer: the section of a row is mSections.get(row) parsed; section
		// s leads to row L - 1 for its label L (0 stays 0). The list's fast scroller asks both.
		int rows = 7;
		// Row r needs label r + 1, with row 0 also allowed 0, and each label must index the list
		// too; so for 7 rows, row 6 carries 7 and the list needs at least 8 entries.
		ArrayList<String> sections = Utils.getSelections(rows);
		for (int row = 0; row < rows; row++) {
			int label = Integer.parseInt(sections.get(row));
			assertEquals(row, label > 0 ? label - 1 : label);
			// the label is also the section given for this row: it must be one of the sections
			assertTrue(label < sections.size());
			Integer.parseInt(sections.get(label));
		}
	}

	@Test
	public void storagePermissionAsksForReadAndWriteWithRequestCode0() {
		Utils.storagePermission(activity);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(0, request.requestCode);
		assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
				Arrays.asList(request.requestedPermissions));
	}

	@Test
	public void aVerseExistsOnlyAsAFileInTheReciterFolderOfItsSura() throws Exception {
		Constants.RECITER_FOLDER = Constants.JABER_FOLDER;
		// position 2 of sura 2 is verse 3: Quran_SOMALI/JABER/002/003.mp3
		assertFalse(Utils.does_ayat_exists(activity, 2, false, 2));
		File verse = Downloader.getFile("002", "003.mp3", activity, false, Constants.JABER_FOLDER);
		assertTrue(verse.createNewFile());
		assertTrue(Utils.does_ayat_exists(activity, 2, false, 2));
		// With the translation flag set, the check looks elsewhere, so the same file does not
		// count.
		assertFalse(Utils.does_ayat_exists(activity, 2, true, 2));
		// The reciter folder in Constants decides where the check looks, so a different reciter
		// does not see the file.
		Constants.RECITER_FOLDER = Constants.MAHER_FOLDER;
		assertFalse(Utils.does_ayat_exists(activity, 2, false, 2));
		// Deleting the file lets later runs start with no file present.
		verse.delete();
	}

	@Test
	public void theVerseMarkIsShownAsAnInlineImage() {
		TextViewWithImages view = new TextViewWithImages(activity, null);
		String text = "\u0628\u0633\u0645[img src=ayat/]  \u0627\u0644\u0644\u0647[img src=ayat/]";
		view.setText(text);
		Spanned shown = (Spanned) view.getText();
		assertEquals(2, shown.getSpans(0, shown.length(), ImageSpan.class).length);
		// The marker after the first three characters becomes one ImageSpan that covers the whole
		// marker text, from index 3 to just after its closing bracket.
		ImageSpan first = shown.getSpans(3, 4, ImageSpan.class)[0];
		assertEquals(3, shown.getSpanStart(first));
		assertEquals(text.indexOf("]") + 1, shown.getSpanEnd(first));
	}
}
