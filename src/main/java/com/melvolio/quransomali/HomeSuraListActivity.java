/*
 * Shows switchable lists of suras and of the 30 paras, both loaded from DatabaseAccessor on a
 * background task, plus a search-word list that the mode view toggles in. Tapping a sura checks
 * storage permissions, puts the chosen sura into public static fields, and opens either the verse
 * list or the sura details screen, depending on a stored recitation-mode flag. Tapping a para
 * opens the para details screen. Scroll positions are saved through Utils in onPause and restored
 * whenever the adapters are rebuilt. The adapters read the activity's lists directly, so the lists
 * must be filled before an adapter is attached.
 */
package com.melvolio.quransomali;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.elvoto.Constants;
import com.elvoto.Utils;
import com.woozzu.android.widget.IndexableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener only for the mode view; the sura and para buttons get their own
 * anonymous listeners.
 */
public class HomeSuraListActivity extends Activity implements OnClickListener {
	private Context context;
	private boolean isSearch;
	/**
	 * From the reads below, each suras row holds the id in column 0, the Arabic name in 1, the
	 * displayed name in 2, the meaning in 3 and the starting verse number in 6. Each chapters row
	 * holds the Arabic text in 0, a sura id in 2 and a global starting verse in 3.
	 */
	private List<String[]> suras, chapters;
	public List<String> suggest;
	private ListView chapterListView;
	private SuraListAdapter suraAdapter;
	private ChapterListAdapter chapterAdapter;
	/**
	 * hintsItem is the list the search adapter shows and filter rewrites in place; hintsFilterable
	 * keeps the full word list so an empty filter can restore every word.
	 */
	private List<String> hintsItem, hintsFilterable = new ArrayList<String>();
	private IndexableListView searchListView;
	private ListView suraListView;
	private EfficientAdapter searchAdapter;
	/**
	 * Section labels from Utils.getSelections, which the indexer parses as integers.
	 */
	private ArrayList<String> mSections;
	/**
	 * These static fields are set here and read by other screens to learn which sura or para was
	 * opened and where to start.
	 */
	public static boolean isfromChapter = false;
	public static int suraId = 0;
	public static int sura_start_verses = 0;
	public static String suraNameBng = "";
	private String searchKey = "";
	private LinearLayout suraLayout;
	private RelativeLayout searchLayout;
	TextView suraButton, paraButton;
	private ArrayList<String> parastringvalue;
	private Typeface fontAR;
	private Typeface fontMeQuran;
	private int chapterscurrentposition;
	TextView headertitleTextview;

	/**
	 * Rows of the single sura fetched in the para branch of the translator dialog; row 0 column 6
	 * gives that sura's first verse number.
	 */
	private List<String[]> sura;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.home_screen_4);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			context = this;
			// A static field keeps its value across instances, so it is reset on each create.
			isfromChapter = false;
			// The lists start empty so that the first onResume sees size 0 and triggers the
			// database load.
			suras = new ArrayList<String[]>();
			chapters = new ArrayList<String[]>();
			headertitleTextview=(TextView)findViewById(R.id.header_title);

			sura = new ArrayList<String[]>();

			fontAR = Typeface.createFromAsset(context.getAssets(), "fonts/DroidNaskhRegular.ttf");
			fontMeQuran = Typeface.createFromAsset(context.getAssets(), "fonts/me_quran_volt_newmet.ttf");
			suraListView = (ListView) findViewById(R.id.suraListView);
			chapterListView = (ListView) findViewById(R.id.paraListView);
			suraLayout = (LinearLayout) findViewById(R.id.suraLayout);
			suraButton = (TextView) findViewById(R.id.sura_button);
			paraButton = (TextView) findViewById(R.id.para_button);
			suraButton.setText(getResources().getString(R.string.surah_list));
			paraButton.setText(getResources().getString(R.string.chapter_list));

			searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
			searchListView = (IndexableListView) findViewById(R.id.searchListView);
			findViewById(R.id.modeView).setOnClickListener(this);

			// Builds 30 para labels: the resource prefix plus the number 1 to 30, passed through
			// Utils.getHindiNumber. The chapter adapter looks labels up by row position, so rows 0
			// to 29 each have one.
			parastringvalue = new ArrayList<String>();
			for (int i = 1; i <= 30; i++) {

				parastringvalue
						.add(Utils.getHindiNumber((getResources().getString(R.string.para_1_30)) + i));
			}

			// Listeners are wired once here; the adapters are attached later, in onResume or after
			// loading.
			setListenerOnList();




			headertitleTextview.setText(getResources().getString(R.string.localized_quran_sharif));



		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onResume() {
		super.onResume();
		isActivityActive = true;
		Log.d("HomeActivityonResume", "sura size: " + suras.size());
		Log.d("HomeActivityonResume", "chapter size: " + chapters.size());
		System.out.println("json onresum 1");
		// If either list is empty, the database is prepared and then opened before loadSuraList
		// runs, because the background query goes through DatabaseAccessor. Otherwise the existing
		// data is rebound with fresh adapters and the saved scroll is restored.
		if (suras.size() == 0 || chapters.size() == 0) {
			try {
				DatabaseHelper.manageDatabase(this);
				DatabaseAccessor.initDB(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("json onresum 2");
			chapters.clear();
			suras.clear();
			loadSuraList();
		} else {
			suraAdapter = new SuraListAdapter(HomeSuraListActivity.this);
			suraListView.setAdapter(suraAdapter);
			suraListView.setSelectionFromTop(
					Utils.getInt(context, "SURALISTVIEW"),
					Utils.getInt(context, "SURALISTVIEWTOP"));

			chapterAdapter = new ChapterListAdapter(HomeSuraListActivity.this);
			chapterListView.setAdapter(chapterAdapter);
			chapterListView.setSelectionFromTop(
					Utils.getInt(context, "CHAPTERLISTVIEW"),
					Utils.getInt(context, "CHAPTERLISTVIEWTOP"));
		}

	}

	/**
	 * True only between onResume and onPause of this screen.
	 */
	public static boolean isActivityActive = false;

	// Persist the scroll position of both lists so it can be restored later
	public void onPause() {
		super.onPause();
		isActivityActive = false;
		System.out.println("json activity deactive");
		int suravIndex = suraListView.getFirstVisiblePosition();
		View sv = suraListView.getChildAt(0);
		// The offset is the first child's top minus the list padding, so setSelectionFromTop later
		// puts the row back at the same pixel position. For example, row 12 scrolled 30 px under
		// the padding saves index 12 and top -30; with no child the offset is 0.
		int suratop = (sv == null) ? 0 : sv.getTop()
				- suraListView.getPaddingTop();

		Utils.putInt(context, "SURALISTVIEW", suravIndex);
		Utils.putInt(context, "SURALISTVIEWTOP", suratop);
		suraListView.setSelectionFromTop(suravIndex, suratop);

		int chapvIndex = chapterListView.getFirstVisiblePosition();
		View cv = chapterListView.getChildAt(0);
		int chaptop = (cv == null) ? 0 : cv.getTop()
				- chapterListView.getPaddingTop();

		// Stored under separate keys from the sura list, so each list restores on its own.
		Utils.putInt(context, "CHAPTERLISTVIEW", chapvIndex);
		Utils.putInt(context, "CHAPTERLISTVIEWTOP", chaptop);
		chapterListView.setSelectionFromTop(chapvIndex, chaptop);

	}

	/**
	 * For request code 0, the sura position saved in current_index is opened only when both of the
	 * first two results are granted; otherwise nothing opens.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 0: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				Log.v("today", "allow kora hoise");
				showSura(current_index);
			} else {
				Log.v("today", "deny kora hoise");
			}
			return;
		}
		}
	}

	private void setListenerOnList() {
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The position indexes hintsItem, the same list the search adapter renders, so
				// filtered rows map to the word shown.
				navigateAnother(hintsItem.get(position));
			}
		});

		suraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// Opening from the sura list clears para mode, and selection index 0 makes the
				// verse list start at its first verse.
				isfromChapter = false;
				VersesListActivity2.indexforselection = 0;

				int readPermission = ContextCompat.checkSelfPermission(HomeSuraListActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
				int writePermission = ContextCompat.checkSelfPermission(HomeSuraListActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

				// Both storage permissions are needed. If either is missing, the position is kept
				// in current_index and the sura opens later from onRequestPermissionsResult.
				if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
					showSura(position);
				} else {
					current_index=position;
					Utils.storagePermission(HomeSuraListActivity.this);
				}


			}
		});
		chapterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				Intent intent = new Intent(context,
						ParaDetailsActivity.class);
				// Para ids are passed 1-based as a string, so row 0 sends "1".
				intent.putExtra("para_id", (position + 1) + "");
				startActivity(intent);

			}
		});

		// The two buttons act as a segmented toggle: the chosen one gets the selected drawable and
		// white text, and only its list stays visible.
		suraButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				suraButton
						.setBackgroundResource(R.drawable.left_round_selected);
				suraButton.setTextColor(Color.WHITE);
				paraButton.setBackgroundResource(R.drawable.right_round);
				paraButton.setTextColor(getResources().getColor(
						R.color.sura_para_selector));
				suraListView.setVisibility(View.VISIBLE);
				chapterListView.setVisibility(View.GONE);
			}
		});

		paraButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				suraButton.setBackgroundResource(R.drawable.left_round);
				suraButton.setTextColor(getResources().getColor(
						R.color.sura_para_selector));
				paraButton
						.setBackgroundResource(R.drawable.right_round_selected);
				paraButton.setTextColor(Color.WHITE);
				suraListView.setVisibility(View.GONE);
				chapterListView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * onPreExecute swaps in empty lists and shows a progress dialog. doInBackground replaces suras
	 * and chapters with the query results, and onPostExecute builds sections and adapters and
	 * restores the saved scroll. If the query throws, the lists stay empty and the next onResume
	 * tries again.
	 */
	private void loadSuraList() {
		try {
			new AsyncTask<String, String, String>() {
				private ProgressDialog progress;

				@Override
				protected void onPreExecute() {
					dismissProgress();
					mSections = new ArrayList<String>();
					suras = new ArrayList<String[]>();
					chapters = new ArrayList<String[]>();
					progress = new ProgressDialog(HomeSuraListActivity.this);
					progress.setMessage("Loading Sura ...");
					showProgress();
				}

				// If the dialog is already showing, it is dismissed and shown again; any exception
				// is swallowed so the load goes on.
				void showProgress() {
					try {
						if (progress.isShowing()) {
							progress.dismiss();
							progress.show();
						} else {
							progress.show();
						}
					} catch (Exception e) {
					} finally {
					}
				}

				void dismissProgress() {
					try {
						if (progress.isShowing()) {
							progress.dismiss();
						}
					} catch (Exception e) {
					} finally {
					}
				}

				@Override
				protected String doInBackground(String... params) {
					try {
						// The field references are replaced off the main thread; the adapters that
						// read them are only attached in onPostExecute.
						suras = DatabaseAccessor.getSuras();
						chapters = DatabaseAccessor.getChapterList();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						if (progress.isShowing()) {
							progress.dismiss();
						}
						// Section labels are sized to the number of suras for the fast-scroll
						// index.
						mSections = Utils.getSelections(suras.size());
						suraAdapter = new SuraListAdapter(
								HomeSuraListActivity.this);
						suraListView.setAdapter(suraAdapter);
						suraListView.setSelectionFromTop(Utils.getInt(context,
								"SURALISTVIEW"), Utils.getInt(context,
								"SURALISTVIEWTOP"));

						chapterAdapter = new ChapterListAdapter(
								HomeSuraListActivity.this);
						chapterListView.setAdapter(chapterAdapter);
						chapterListView.setSelectionFromTop(Utils.getInt(
								context, "CHAPTERLISTVIEW"),
								Utils.getInt(context, "CHAPTERLISTVIEWTOP"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The list position waiting on a permission grant, set before the request and read in
	 * onRequestPermissionsResult.
	 */
	private int current_index;

	/**
	 * Parses the chosen row's id and start-verse columns into the static fields other screens
	 * read, then opens a screen. A parse failure or a bad index is caught, and then no screen
	 * opens.
	 */
	private void showSura(int index) {
		try {
			String[] arAya = new String[suras.size()];
			String[] bnAya = new String[suras.size()];
			String[] meaning = new String[suras.size()];
			for (int i = 0; i < suras.size(); i++) {
				arAya[i] = suras.get(i)[1];
				bnAya[i] = suras.get(i)[2];
				meaning[i] = suras.get(i)[3];
			}
			Bundle extras = new Bundle();
			extras.putInt("SURA_ID", Integer.parseInt(suras.get(index)[0]));
			extras.putStringArray("SURA_NAMES_ARA", arAya);
			extras.putStringArray("SURA_NAMES_ENG", bnAya);
			extras.putStringArray("SURA_MEANING", meaning);

			suraNameBng = suras.get(index)[2];
			// Column 6 of the row is taken as the sura's starting verse number.
			sura_start_verses = Integer.parseInt(suras.get(index)[6]);

			System.out.println("json sura start verses " + sura_start_verses);
			suraId = Integer.parseInt(suras.get(index)[0]);

			// The stored recitation-mode flag picks the screen. Both get the 1-based list position
			// rather than the id column: the verse list as a string ("1" for row 0), the details
			// screen as an int.
			if (!Utils.getBoolean(context, Constants.TELWAT_MODE_IS_ON)) {
				Intent intent = new Intent(context,
						VersesListActivity2.class);
				intent.putExtra("sura_no", (index + 1) + "");
				Log.v("ajke", "ekhane homesuralist er sura ID: " + suraId);

				startActivity(intent);
			} else {
				Intent intent = new Intent(context,
						SuraDetailsActivity.class);
				intent.putExtra("suraID", index + 1);
				Log.v("myage", "index " + index + "1");
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each tap on the mode view flips isSearch: on loads the search words, off reloads the sura
	 * and para lists from the database.
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.modeView) {
			isSearch = !isSearch;
			if (isSearch) {
				loadSearchList();
			} else {
				loadSuraList();
			}
		}
	}

	/**
	 * Fetches every search word in the background, attaches the indexed search adapter, and copies
	 * the words into hintsFilterable.
	 */
	private void loadSearchList() {
		try {
			new AsyncTask<String, String, String>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mSections = new ArrayList<String>();
				}

				@Override
				protected String doInBackground(String... params) {
					try {
						hintsItem = DatabaseAccessor.getAllSearchWords();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						mSections = Utils.getSelections(hintsItem.size());

						searchAdapter = new EfficientAdapter(context);
						searchListView.setAdapter(searchAdapter);

						// The copy is needed because filter clears hintsItem in place and refills
						// it from hintsFilterable.
						for (int i = 0; i < hintsItem.size(); i++) {
							hintsFilterable.add(hintsItem.get(i));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the outer suras list on every call, so reassigning suras changes what it shows. Item
	 * ids are always 0.
	 */
	public class SuraListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		Context context;

		public SuraListAdapter(Context context) {
			this.context = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return suras.size();
		}

		public Object getItem(int position) {
			if (suras == null || suras.size() <= position) {
				return null;
			} else {
				return suras.get(position);
			}
		}

		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			try {
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = mInflater.inflate(
							R.layout.sura_list_content_home, null);
					holder = new ViewHolder();
					holder.mainContainer = convertView
							.findViewById(R.id.main_container);
					holder.suraIndex = (TextView) convertView
							.findViewById(R.id.view_sura_index);
					holder.suraNameAra = (TextView) convertView
							.findViewById(R.id.view_sura_name_ara);
					holder.suraName = (TextView) convertView
							.findViewById(R.id.view_sura_name_bng);
					holder.suraMeaning = (TextView) convertView
							.findViewById(R.id.view_meaning);

					convertView.setTag(holder);
				}

				// The index is position + 1 padded to two digits with a dot, then passed through
				// getHindiNumber; position 4 gives "05." before conversion.
				holder.suraIndex.setText(Utils.getHindiNumber(String.format(
						"%02d.", (position + 1)).trim()));

				// When the Arabic font is supported, the raw name is shown in the Quran font;
				// otherwise the text is shaped by ArabicFarsiUrduGlyphUtils and shown in bold
				// Naskh.
				if (Constants.isArabicFontSupported) {
					holder.suraNameAra.setTypeface(fontMeQuran);
					holder.suraNameAra.setText(suras.get(position)[1].trim());
				} else {
					holder.suraNameAra.setTypeface(fontAR, Typeface.BOLD);
					holder.suraNameAra.setText(ArabicFarsiUrduGlyphUtils
							.formatToDisplay(suras.get(position)[1].trim())
							.trim());
				}

				String nameBng = suras.get(position)[2];
				// The meaning is wrapped in brackets, so "x" shows as "[x]".
				String meaning = "[" + suras.get(position)[3] + "]";

				holder.suraName.setTypeface(null, Typeface.BOLD);
				holder.suraName.setText(nameBng.trim());
				holder.suraMeaning.setText(meaning.trim());
				// Visibility is set on every bind because row views are recycled.
				holder.suraNameAra.setVisibility(View.VISIBLE);
				holder.suraName.setVisibility(View.VISIBLE);
				holder.suraMeaning.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			View mainContainer;
			TextView suraIndex;
			TextView suraMeaning;
			TextView suraNameAra;
			TextView suraName;
		}

	}

	/**
	 * Binds the para rows like the sura adapter, but the label comes from parastringvalue and the
	 * text from chapters column 0.
	 */
	public class ChapterListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		Context context;

		public ChapterListAdapter(Context context) {
			this.context = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return chapters.size();
		}

		public Object getItem(int position) {
			if (chapters == null || chapters.size() <= position) {
				return null;
			} else {
				return chapters.get(position);
			}
		}

		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			try {
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = mInflater.inflate(
							R.layout.paralist_content_home, null);
					holder = new ViewHolder();
					holder.mainContainer = convertView
							.findViewById(R.id.main_container);
					holder.suraIndex = (TextView) convertView
							.findViewById(R.id.view_sura_index);
					holder.suraNameAra = (TextView) convertView
							.findViewById(R.id.view_sura_name_ara);
					holder.suraName = (TextView) convertView
							.findViewById(R.id.view_sura_name_bng);
					holder.suraMeaning = (TextView) convertView
							.findViewById(R.id.view_meaning);
					convertView.setTag(holder);
				}
				if (Constants.isArabicFontSupported) {
					holder.suraNameAra.setTypeface(fontMeQuran);
					holder.suraNameAra.setText(chapters.get(position)[0]
							.trim());
				} else {
					holder.suraNameAra.setTypeface(fontAR, Typeface.BOLD);
					holder.suraNameAra.setText(ArabicFarsiUrduGlyphUtils
							.formatToDisplay(chapters.get(position)[0].trim())
							.trim());
				}

				String nameBng = chapters.get(position)[2];
				String meaning = "[" + chapters.get(position)[3] + "]";

				holder.suraIndex.setTypeface(null, Typeface.BOLD);

				holder.suraIndex.setText(parastringvalue.get(position));

				holder.suraName.setTypeface(null, Typeface.BOLD);
				holder.suraName.setText(nameBng.trim());
				holder.suraMeaning.setText(meaning.trim());
				holder.suraNameAra.setVisibility(View.VISIBLE);
				// Only the Arabic text and the para label stay visible; the name and meaning views
				// are filled but hidden.
				holder.suraName.setVisibility(View.GONE);
				holder.suraMeaning.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			View mainContainer;
			TextView suraIndex;
			TextView suraMeaning;
			TextView suraNameAra;
			TextView suraName;
		}

	}

	/**
	 * The chosen word is handed over through the static Constants.KEY_SEARCH, not through the
	 * intent.
	 */
	private void navigateAnother(String key) {
		Constants.KEY_SEARCH = key;
		Intent intent = new Intent(context, SearchCountingActivity.class);
		startActivity(intent);
	}

	public void onBackPressed() {
		finish();
	}

	/**
	 * Adds SectionIndexer on top of the list adapter so the IndexableListView can jump through
	 * mSections.
	 */
	@SuppressLint("InflateParams")
	public class EfficientAdapter extends BaseAdapter implements SectionIndexer {
		private LayoutInflater mInflater;
		private Context context;

		public EfficientAdapter(Context context) {
			this.context = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return hintsItem.size();
		}

		public Object getItem(int position) {
			if (hintsItem == null || hintsItem.size() <= position) {
				return null;
			} else {
				return hintsItem.get(position);
			}
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			try {
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = mInflater.inflate(
							R.layout.search_list_container, null);
					holder = new ViewHolder();
					holder.suggestionView = (TextView) convertView
							.findViewById(R.id.suggestionView);
					convertView.setTag(holder);
				}
				holder.suggestionView.setText(hintsItem.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			TextView suggestionView;
		}

		/**
		 * Keeps the words that start with the text, case-sensitive, so "ab" keeps "abc" but not
		 * "Abc". Empty text restores all words. Sections are then recomputed and a new adapter is
		 * attached so the index matches the new count.
		 */
		public void filter(String charText) {
			hintsItem.clear();
			if (charText.length() == 0) {
				hintsItem.addAll(hintsFilterable);
			} else {
				for (int i = 0; i < hintsFilterable.size(); i++) {
					String word = hintsFilterable.get(i);
					if (word.startsWith(charText)) {
						hintsItem.add(word);
					}
				}
				Log.i("DREG", "AFT: " + hintsItem.size());
			}
			mSections = Utils.getSelections(hintsItem.size());
			searchAdapter = new EfficientAdapter(context);
			searchListView.setAdapter(searchAdapter);
		}

		/**
		 * The section label is parsed as a 1-based row and shifted to 0-based when positive: label
		 * "10" gives row 9, and "0" stays 0.
		 */
		public int getPositionForSection(int section) {
			int pos = Integer.parseInt(mSections.get(section));
			if (pos > 0) {
				pos = pos - 1;
			}
			Log.i("DREG", "Selection Section=" + pos);
			return pos;
		}

		/**
		 * Returns the parsed label stored at the given index of mSections.
		 */
		public int getSectionForPosition(int position) {
			Log.i("DREG", "Selection Position= " + position);
			return Integer.parseInt(mSections.get(position));
		}

		public Object[] getSections() {
			return mSections
					.toArray(new String[mSections.size()]);
		}

	}

	/**
	 * Opens a dialog with two checkboxes that work like radio buttons, preset from the stored
	 * translator value, with the first box as the default when neither value matches. On OK the
	 * choice is saved and Constants.TRANSLATOR_TABLE is set, then the sura or para at index is
	 * opened.
	 */
	public void translatorChoiceDialog(final Context mCtx, final int index) {
		final Dialog dialog = new Dialog(mCtx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_translator);
		dialog.setCanceledOnTouchOutside(false);

		TextView changeTranslator = (TextView) dialog
				.findViewById(R.id.tvChangeTranslator);
		changeTranslator.setText("অনুবাদক পরিবর্তন করুন");

		TextView readme = (TextView) dialog.findViewById(R.id.tvReadMe);
		readme.setText("\u0986\u09aa\u09a8\u09be\u09b0 \u09aa\u099b\u09a8\u09cd\u09a6\u09c7\u09b0 \u0985\u09a8\u09c1\u09ac\u09be\u09a6\u0995\u0995\u09c7 \u09b8\u09c7\u09b2\u09c7\u0995\u09cd\u099f \u0995\u09b0\u09c7 \u09b8\u09a8\u09be\u0995\u09cd\u09a4\u0995\u09be\u09b0\u09c0 \u0985\u09a8\u09c1\u09ac\u09be\u09a6\u0995\u09c7\u09b0 \u09a4\u09bf\u09b2\u0993\u09df\u09be\u09a4 \u09b6\u09c1\u09a8\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964 \u09aa\u09b0\u09ac\u09b0\u09cd\u09a4\u09c0\u09a4\u09c7 \u0986\u09aa\u09a8\u09be\u0995\u09c7 \u0985\u09ac\u09b6\u09cd\u09af\u0987 \u09b8\u09c7\u099f\u09bf\u0982\u09b8 \u0985\u09aa\u09b6\u09a8 \u09a5\u09c7\u0995\u09c7 \u0985\u09a8\u09c1\u09ac\u09be\u09a6\u0995 \u09aa\u09b0\u09bf\u09ac\u09b0\u09cd\u09a4\u09a8 \u0995\u09b0\u09a4\u09c7 \u09b9\u09ac\u09c7\u0964");

		final CheckBox bengaliCheckbox = (CheckBox) dialog
				.findViewById(R.id.bengaliCheckbox);
		bengaliCheckbox.setText("মাওলানা মুহিউদ্দিন খান");
		final CheckBox hoqueCheckbox = (CheckBox) dialog
				.findViewById(R.id.hoqueCheckbox);
		hoqueCheckbox.setText("জহুরুল হক");

		Button ok = (Button) dialog.findViewById(R.id.buttonok);
		ok.setText("ঠিক আছে");

		if (Utils
				.getReciterValue(mCtx, Constants.TRANSLATOR_KEY)
				.equalsIgnoreCase(Constants.bengalitranslator)) {
			bengaliCheckbox.setChecked(true);
		} else if (Utils.getReciterValue(mCtx, Constants.TRANSLATOR_KEY)
				.equalsIgnoreCase(Constants.hoquetranslator)) {
			hoqueCheckbox.setChecked(true);
		} else {
			bengaliCheckbox.setChecked(true);
		}

		// Checking one box unchecks the other. Tapping the checked box can leave both clear, and
		// then OK saves nothing.
		bengaliCheckbox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							hoqueCheckbox.setChecked(false);
						}
					}
				});
		hoqueCheckbox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							bengaliCheckbox.setChecked(false);
						}
					}
				});

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (bengaliCheckbox.isChecked()) {
					Utils.putTranslatorValue(mCtx, Constants.TRANSLATOR_KEY,
							Constants.bengalitranslator);
					Constants.TRANSLATOR_TABLE = Constants.BENGALI_TABLE;
				} else if (hoqueCheckbox.isChecked()) {
					Utils.putTranslatorValue(mCtx, Constants.TRANSLATOR_KEY,
							Constants.hoquetranslator);
					Constants.TRANSLATOR_TABLE = Constants.HOQUE_TABLE;
				}
				dialog.dismiss();

				// Para branch: column 2 of the chapter row is the sura id and column 3 its global
				// start verse. The position inside the sura is that value minus the sura's first
				// verse plus 1; a para starting at 150 in a sura beginning at 142 gives 9, and
				// selection index 8.
				if (isfromChapter) {
					chapterscurrentposition = index;
					sura.clear();
					suraId = Integer.parseInt(chapters.get(index)[2]);
					sura = DatabaseAccessor.getSura(suraId);
					sura_start_verses = Integer.parseInt(chapters.get(index)[3])
							- Integer.parseInt(sura.get(0)[6]) + 1;
					VersesListActivity2.indexforselection = sura_start_verses - 1;
					suraNameBng = sura.get(0)[2];
					Log.d("MINDIT", suraNameBng);

					System.out.println("json sura start verses "
									+ sura_start_verses);
					System.out.println("json sura index " + suraId);
					Intent intent = new Intent(mCtx,
							VersesListActivity2.class);
					intent.putExtra("sura_no", (index + 1) + "");
					startActivity(intent);

				} else {

					// Sura branch: the same two-permission check as a list tap, with the index
					// kept for onRequestPermissionsResult when permission is missing.
					int readPermission = ContextCompat.checkSelfPermission(HomeSuraListActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
					int writePermission = ContextCompat.checkSelfPermission(HomeSuraListActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

					if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
						showSura(index);
					} else {
						current_index=index;
						Utils.storagePermission(HomeSuraListActivity.this);
					}
				}
			}
		});
		dialog.show();
	}
}
