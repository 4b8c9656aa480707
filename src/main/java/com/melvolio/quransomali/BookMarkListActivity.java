/*
 * Builds the bookmark list from the preferences on every resume and whenever the bookmark-changed
 * key is written, fetching each verse's sura name, Arabic text and translation through
 * DatabaseAccessor. The adapter reads the items field, which loadData replaces whole. Its remove
 * button writes to the same preferences, so a removal clears the entry and stamps the change key,
 * and then the listener rebuilds the list without that verse.
 */
package com.melvolio.quransomali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.elvoto.Constants;
import com.elvoto.Utils;
import com.melvolio.quransomali.model.QuranDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Lists the verses bookmarked on any screen: the preferences "bookmark" + id holding that id,
 * where id is the global verse number and an empty value means none.
 */
public class BookMarkListActivity extends Activity {

	/**
	 * True only between onResume and onPause, and static, so it can be read without an instance.
	 */
	public static boolean isActivityActive = false;
	private Activity context;
	private ListView listView;
	private BookmarkAdapter adapter;
	/**
	 * One row per bookmark: [0] global verse number, [1] sura name, [2] verse in sura, [3] Arabic,
	 * [4] translation.
	 */
	private List<String[]> items = new ArrayList<String[]>();
	private Typeface fontAR;
	private Typeface fontMeQuran;
	private SharedPreferences sp;
	// Kept in a field: SharedPreferences holds its listeners only weakly.
	private SharedPreferences.OnSharedPreferenceChangeListener ospcl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmark_list);
		context = this;
		// Both fonts are made once here and reused for every row.
		fontAR = Typeface.createFromAsset(getAssets(), "fonts/DroidNaskhRegular.ttf");
		fontMeQuran = Typeface.createFromAsset(getAssets(), "fonts/me_quran_volt_newmet.ttf");

		listView = (ListView) findViewById(R.id.bookmarkListView);
		listView.setEmptyView(findViewById(R.id.emptyView));
		adapter = new BookmarkAdapter();
		listView.setAdapter(adapter);

		sp = PreferenceManager.getDefaultSharedPreferences(context);
		ospcl = new SharedPreferences.OnSharedPreferenceChangeListener() {
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				// Only the change stamp triggers a reload. The bookmark entry written just before
				// it fails this key test, so one removal reloads the list once.
				if (Constants.KEY_BOOKMARK_CHANGED_CODE.equals(key)) {
					loadData();
				}
			}
		};
		sp.registerOnSharedPreferenceChangeListener(ospcl);
	}

	@Override
	public void onResume() {
		super.onResume();
		isActivityActive = true;
		try {
			// Opens the database, copying it first when it is missing, before loadData queries it.
			// A failure is only logged.
			DatabaseHelper.manageDatabase(this);
			DatabaseAccessor.initDB(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadData();
	}

	@Override
	public void onPause() {
		super.onPause();
		isActivityActive = false;
	}

	private void loadData() {
		List<Integer> ids = new ArrayList<Integer>();
		for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
			Object value = entry.getValue();
			// An entry counts only when its key is "bookmark" followed by its own value, so
			// "bookmark12" holding "12" is verse 12. A cleared "" value and any other string
			// preference are skipped.
			if (value instanceof String && !"".equals(value) && entry.getKey().equals("bookmark" + value)) {
				ids.add(Integer.parseInt((String) value));
			}
		}
		// Ascending global numbers put the list in Quran order.
		Collections.sort(ids);

		List<String[]> rows = new ArrayList<String[]>();
		List<String[]> suras = DatabaseAccessor.getSuras();
		for (int id : ids) {
			// The verse belongs to the last sura whose first global verse is not after it.
			int s = suras.size() - 1;
			// suras is ordered by id, so start verses rise, and the scan stops at index 0 at the
			// latest. With starts of 1, 8 and 294, id 10 stops at the second sura.
			while (s > 0 && Integer.parseInt(suras.get(s)[6]) > id) {
				s--;
			}
			ArrayList<QuranDetails> verses = DatabaseAccessor.getAllVersesBySuraId(suras.get(s)[0]);
			// Verses come ordered by global number, so the offset from the sura's first verse is
			// the list index. Id 10 in a sura starting at 8 gives index 2.
			QuranDetails verse = verses.get(id - Integer.parseInt(suras.get(s)[6]));
			rows.add(new String[]{id + "", suras.get(s)[2], verse.getVerse_id(),
					verse.getArabic_content(), verse.getOther_content()});
		}
		items = rows;
		adapter.notifyDataSetChanged();
	}

	private class BookmarkAdapter extends BaseAdapter {

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.verses_list_content, null);
				// Hidden only when the row is first inflated, because recycled views keep that
				// state.
				v.findViewById(R.id.playView).setVisibility(View.GONE);
				v.findViewById(R.id.shareView).setVisibility(View.GONE);
			}
			// Final so that the remove listener set below keeps this row's verse.
			final String[] row = items.get(position);
			TextView versesAra = (TextView) v.findViewById(R.id.view_verses_ara);
			if (Constants.isArabicFontSupported) {
				versesAra.setTypeface(fontMeQuran);
				versesAra.setText(row[3].trim());
			} else {
				versesAra.setTypeface(fontAR);
				versesAra.setText(ArabicFarsiUrduGlyphUtils.formatToDisplay(row[3]).trim());
			}
			((TextView) v.findViewById(R.id.view_verses_others)).setText(row[4].trim());
			((TextView) v.findViewById(R.id.suraView)).setText("(" + row[1].trim() + " - " + Utils.getHindiNumber(row[2]) + ")");

			ImageView bookmarkView = (ImageView) v.findViewById(R.id.bookmarkView);
			bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_minus));
			bookmarkView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The listener above reloads the list, as it does on the other screens.
					Utils.putString(context, "bookmark" + row[0], "");
					Utils.putLongValue(context, Constants.KEY_BOOKMARK_CHANGED_CODE, System.currentTimeMillis());
					Toast.makeText(getApplicationContext(), "Bookmark Removed", Toast.LENGTH_SHORT).show();
				}
			});
			return v;
		}
	}
}
