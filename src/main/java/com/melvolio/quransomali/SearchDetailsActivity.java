/*
 * Shows the verses matching a stored search key in a fast-scroll list, with audio playback,
 * bookmarking and sharing on each row. On resume the database is prepared, and while the result
 * list is empty, loadData queries it on a background thread. It then builds the adapter and a
 * title that shows the result count in bold. Each row's play button flips the shared isPause and
 * tempIndex state, which getView reads to choose the play or pause icon. Playback either plays a
 * cached recitation file or first runs DownloadFileAndPlay to fetch it; the current player and
 * download task are kept in mp and dp, and stopPlaying, back and destroy release them.
 */
package com.melvolio.quransomali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.MediaPlayerUtils;
import com.elvoto.SharingKit;
import com.elvoto.Utils;
import com.woozzu.android.widget.IndexableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchDetailsActivity extends Activity {

	private Activity context;
	private List<String[]> items;
	/**
	 * Set true in onResume and false in onPause; being public and static, it can be read from
	 * outside this activity.
	 */
	public static boolean isActivityActive;
	private SharingKit sk;
	private TextView titleView;
	private TextView translatorTextView;
	Typeface helvitiaLight;
	private Typeface fontMeQuran;
	private VersesSearchListAdapter adapter;
	/**
	 * Filled from Constants.KEY_SEARCH in onCreate; used both as the query argument and as the
	 * text bolded in the title and in each row.
	 */
	private String searchKey = "";
	private IndexableListView listView;
	private Typeface fontAR;
	/**
	 * Fast-scroll section labels built by Utils.getSelections from the result count; both section
	 * lookups call Integer.parseInt on these entries, so each must hold an integer.
	 */
	private ArrayList<String> mSections;
	private MediaPlayer mp;
	/**
	 * Template with two %s slots, filled in loadData with the count and the search key; the
	 * formatted title then overwrites it.
	 */
	private String foundWord = "In %s places '%s word is found";
	/**
	 * isPause is true while nothing is playing; tempIndex is the row whose audio is playing or
	 * being fetched, or -1 for none. Together they decide which row shows the pause icon.
	 */
	private boolean isPause = true;
	private int tempIndex = -1;
	/**
	 * Latest download task; it is replaced on each new download and cancelled by a stop click, by
	 * back and by destroy.
	 */
	private DownloadFileAndPlay dp;
	/** The loading dialog last shown, closed at destroy if still showing. */
	private ProgressDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_details_2);
		context = this;
		helvitiaLight = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Thin.ttf");
		titleView = (TextView) findViewById(R.id.titleView);
		items = new ArrayList<String[]>();
		// If a font asset or a view is missing, the exception is only logged, and the fields after
		// the failing line stay null.
		try {
			fontAR = Typeface.createFromAsset(context.getAssets(),
					"fonts/DroidNaskhRegular.ttf");
			fontMeQuran = Typeface.createFromAsset(context.getAssets(),
					"fonts/me_quran_volt_newmet.ttf");

			searchKey = Constants.KEY_SEARCH;

			titleView.setText("");
			Log.i("DREG", "Search KEY = " + searchKey);
			sk = new SharingKit(context);

			listView = (IndexableListView) findViewById(R.id.listView);

			translatorTextView = (TextView) findViewById(R.id.translator_name);
			translatorTextView.setText(Constants.translatorName);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		isActivityActive = true;
		// The query runs only while the list is still empty, so coming back from another screen
		// keeps the results; an empty result queries again on every resume.
		if (items.size() == 0) {
			try {
				// The database is prepared before the query; a failure here is logged and loadData
				// still runs.
				DatabaseHelper.manageDatabase(this);
				DatabaseAccessor.initDB(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isActivityActive = false;
		System.out.println("json activity deactive");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Rotation or leaving other than by back: the verse stops, a pending download cannot start
		// one later, and no dialog outlives the screen.
		stopPlaying();
		if (dp != null) {
			dp.cancel(true);
			dp.dismissProgress();
		}
		if (loading != null) {
			loading.dismiss();
		}
	}

	private void loadData() {
		try {
			new AsyncTask<String, String, String>() {
				private ProgressDialog progress;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mSections = new ArrayList<String>();
					// Also stored in loading, so onDestroy can close the dialog if the activity
					// goes away before the query ends.
					loading = progress = new ProgressDialog(context);
					progress.setMessage("Loading...");
					progress.show();
				}

				@Override
				protected String doInBackground(String... params) {
					try {
						// Runs off the UI thread and replaces items with a new list; if the query
						// throws, items keeps its previous value and the title reports that count.
						items = DatabaseAccessor.getSearchedList(searchKey,
								Constants.SEARCH_TABLE_NAME);
						Log.i("DREG", "Size =" + items.size());
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String status) {
					try {
						// The adapter is created only after the query, so getView and the section
						// index never read items or mSections before they are filled.
						mSections = Utils.getSelections(items.size());
						adapter = new VersesSearchListAdapter(context);
						listView.setAdapter(adapter);

						String number = Utils.getHindiNumber(items.size());
						// Example: with 12 results the template gets getHindiNumber(12) and the
						// key. The key is then wrapped in b tags, all non-digit runs are stripped
						// to leave the digit characters, and those are wrapped as well.
						foundWord = String.format(foundWord, number, searchKey);
						System.out.println("json search result " + foundWord);
						foundWord = foundWord.replace(searchKey, "<b>"
								+ searchKey + "</b>");
						String onlyNumberValue = foundWord.replaceAll("\\D+",
								"");
						System.out.println("json number value "
								+ onlyNumberValue);

						foundWord = foundWord.replace(onlyNumberValue, "<b>"
								+ onlyNumberValue + "</b>");
						titleView.setText(
								Html.fromHtml(foundWord),
								TextView.BufferType.SPANNABLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Kept outside the try so the dialog closes even when building the list
					// throws.
					progress.dismiss();
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads one recitation file into the reciter folder and, if the file then exists, plays
	 * it. playView is the row button captured at click time, which gets the play icon back when
	 * playback finishes.
	 */
	class DownloadFileAndPlay extends AsyncTask<String, String, String> {

		ProgressDialog progress;
		String suraID;
		String fileName;
		String url;
		ImageView playView;

		public DownloadFileAndPlay(String suraID, String fileName, String url,
				ImageView playView) {
			this.suraID = suraID;
			this.fileName = fileName;
			this.url = url;
			this.playView = playView;
		}

		@Override
		protected void onPreExecute() {
			// Any current playback is stopped before the download dialog appears.
			stopPlaying();
			// For a new task progress is still null, so isShowing throws inside dismissProgress
			// and its empty catch swallows it; the call does nothing.
			dismissProgress();
			progress = new ProgressDialog(context);
			progress.setMessage("Downloading file");
			showProgress();
		}

		/**
		 * Shows the dialog again, dismissing it first if it is already up; any window error is
		 * swallowed.
		 */
		void showProgress() {
			try {
				if (progress.isShowing()) {
					progress.dismiss();
					progress.show();
				} else {
					progress.show();
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Errors are only logged; onPostExecute decides what to do by checking the file on
				// disk.
				Downloader.downloadFile(suraID, fileName, url, context, false,
						Constants.RECITER_FOLDER);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		void dismissProgress() {
			try {
				if (progress.isShowing()) {
					progress.dismiss();
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPostExecute(String status) {

			dismissProgress();
			File f = Downloader.getFile(suraID, fileName, context, false,
					Constants.RECITER_FOLDER);
			// Plays only if the download left a file here; otherwise nothing plays and the rows go
			// back to nothing playing.
			if (f.exists() && f.isFile()) {
				mp = MediaPlayerUtils.playFile(context, f,
						new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								playView.setImageResource(R.drawable.play);

								// isPause was false while playing, so this flip returns it to
								// true, matching the play icon just set on the captured view.
								isPause = !isPause;
								tempIndex = -1;
								stopPlaying();
							}
						});
			} else {
				// Resetting the state and redrawing makes the row that asked for audio show play
				// again.
				isPause = true;
				tempIndex = -1;
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Derives the verse's number within its sura from column 0 and the start verse looked up by
	 * column 5. Example: column 0 = 300 with a start verse of 294 gives 300 - 294 + 1 = 7. The
	 * sura id and that number, each passed through getThreeDigits, become the folder and mp3 file
	 * name, and the URL is RECITER_URL followed by both.
	 */
	private void playingAudio(int position, final ImageView playView) {
		int firstVerseId = DatabaseAccessor.getSuraStartVerse(items
				.get(position)[5]);
		int currentPosition = Integer.parseInt(items.get(position)[0])
				- firstVerseId + 1;

		String suraIdString = Utils.getThreeDigits(Integer
				.parseInt(items.get(position)[5]));
		String fileNameString = Utils.getThreeDigits(currentPosition) + ".mp3";

		String urlPathString = Constants.RECITER_URL + suraIdString
				+ fileNameString;

		Log.i("DREG", "Sura ID =" + suraIdString + " File name ="
				+ fileNameString);
		Log.i("DREG", "Url =" + urlPathString);

		File f = Downloader.getFile(suraIdString, fileNameString, context,
				false, Constants.RECITER_FOLDER);

		// A cached file plays at once; its listener restores the play icon and releases the player
		// when playback finishes.
		if (f.exists() && f.isFile()) {
			mp = MediaPlayerUtils.playFile(context, f,
					new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							playView.setImageResource(R.drawable.play);

							isPause = !isPause;
							tempIndex = -1;
							stopPlaying();
						}
					});
		} else {
			// A download still running for an earlier click is cancelled, so its onPostExecute
			// will not run and only the newest request can start playback.
			if (dp != null) {
				dp.cancel(true);
				dp = null;
				stopPlaying();
			}
			Log.i("DREG", "File Name =" + fileNameString + "Url ="
					+ urlPathString);

			dp = new DownloadFileAndPlay(suraIdString, fileNameString,
					urlPathString, playView);
			dp.execute();
		}

	}

	/**
	 * Releases the player and clears mp, so a second call does nothing. stop can throw in some
	 * player states; that is caught separately so release still runs.
	 */
	private void stopPlaying() {

		try {
			if (mp != null) {
				try {
					mp.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mp.release();
				mp = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the activity's items and mSections directly, so it must be created only after loadData
	 * has filled them; rows are recycled through ViewHolder tags.
	 */
	public class VersesSearchListAdapter extends BaseAdapter implements
			SectionIndexer {
		private LayoutInflater mInflater;
		private Context context;

		public VersesSearchListAdapter(Context context) {
			super();
			this.context = context;
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		/**
		 * The number of items in the list is the number of search results.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * Returns the search result row at the given position, or null when
		 * there is none.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return (items != null && items.size() > position) ? items
					.get(position) : null;

		}

		/**
		 * Item ids are not used; always returns 0.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid unneccessary
			// calls
			// to findViewById() on each row.
			ViewHolder holder;
			// When convertView is not null, we can reuse it directly, there is no
			// need
			// to reinflate it. We only inflate a new View when the widget is not
			// able
			// to reuse one automatically. Keep in mind that convertView will be
			// null on the first call to getView().

			try {
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();

				} else {
					convertView = mInflater
							.inflate(R.layout.verses_list_content, null);
					holder = new ViewHolder();
					holder.mainContainer = convertView
							.findViewById(R.id.main_container);
					holder.versesAra = (TextView) convertView
							.findViewById(R.id.view_verses_ara);
					// Adds half the text size as extra line spacing with a multiplier of 1; for
					// example, 40 px text gets 20 px between lines.
					holder.versesAra
							.setLineSpacing(
									(1 - 0.5f)
											* (holder.versesAra.getPaint()
													.getTextSize()), 1);
					holder.versesOthers = (TextView) convertView
							.findViewById(R.id.view_verses_others);
					holder.versesOthers
							.setLineSpacing(
									(1 - 0.5f)
											* (holder.versesOthers.getPaint()
													.getTextSize()), 1);
					holder.suraView = (TextView) convertView
							.findViewById(R.id.suraView);

					holder.playView = (ImageView) convertView
							.findViewById(R.id.playView);

					holder.shareView = (ImageView) convertView
							.findViewById(R.id.shareView);

					holder.bookmarkView = (ImageView) convertView
							.findViewById(R.id.bookmarkView);
					convertView.setTag(holder);
				}
				// Bind the data efficiently with the holder.

				if (true) {
					holder.suraView.setVisibility(View.VISIBLE);

					// Columns read here: 0 the verse id, 1 the Arabic text, 6 the translated text,
					// 7 the label shown before the number, and 8 the id subtracted from column 0.
					// For example, 300 and 294 display as getHindiNumber(7).
					int sura_start_verse = Integer
							.parseInt(items.get(position)[8]);
					int currentVerse = Integer
							.parseInt(items.get(position)[0]);
					holder.suraView.setText(("("
							+ items.get(position)[7]
							+ " - "
							+ Utils.getHindiNumber(currentVerse
									- sura_start_verse + 1) + ")").trim());
					// With Arabic font support, the raw text is shown in fontMeQuran; otherwise it
					// is reshaped by formatToDisplay and shown in fontAR at 22 sp.
					if (Constants.isArabicFontSupported) {
						holder.versesAra.setText(items.get(position)[1].trim());
						holder.versesAra.setTypeface(fontMeQuran);
					} else {
						holder.versesAra
								.setTextSize(22.0f);
						holder.versesAra.setTypeface(fontAR);

						holder.versesAra.setText(ArabicFarsiUrduGlyphUtils
								.formatToDisplay(items.get(position)[1].trim())
								.trim());

					}
					// String.replace bolds each exact, case-sensitive occurrence of the key before
					// the text is parsed as HTML.
					String replacedSearchKey = items.get(position)[6]
							.replace(searchKey, "<b>" + searchKey + "</b>");
					holder.versesOthers
							.setText(Html.fromHtml(replacedSearchKey));

					final String versesID = items.get(position)[0];
					final ViewHolder tempHolder = holder;
					// Bookmark state is a stored string per verse id. A value equal to the empty
					// string shows the add icon, and the click handler toggles it by writing
					// either the id or the empty string.
					if (Utils.getString(context, "bookmark" + versesID).equals(
							"")) {
						tempHolder.bookmarkView.setImageBitmap(Utils
								.getBitmapFromResource(context,
										R.drawable.bookmark_plus));
					} else {
						tempHolder.bookmarkView.setImageBitmap(Utils
								.getBitmapFromResource(context,
										R.drawable.bookmark_minus));
					}
					tempHolder.bookmarkView
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									if (Utils.getString(context,
											"bookmark" + versesID).equals("")) {
										Utils.putString(context, "bookmark"
												+ versesID, versesID);
										tempHolder.bookmarkView
												.setImageBitmap(Utils
														.getBitmapFromResource(
																context,
																R.drawable.bookmark_minus));
										Toast.makeText(
												getApplicationContext(),
												"Bookmarked", Toast.LENGTH_SHORT)
												.show();
									} else {
										Utils.putString(context, "bookmark"
												+ versesID, "");
										tempHolder.bookmarkView
												.setImageBitmap(Utils
														.getBitmapFromResource(
																context,
																R.drawable.bookmark_plus));
										Toast.makeText(
												getApplicationContext(),
												"Bookmark Removed",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
					final ViewHolder holder2 = holder;
					// Only the row at tempIndex shows pause, and only while isPause is false;
					// recycled views are reset here on every bind.
					if (isPause || tempIndex != position) {
						holder.playView.setImageResource(R.drawable.play);
					} else {
						holder.playView.setImageResource(R.drawable.pause);
					}
					holder.playView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Every click flips isPause. Starting playback stops any current
							// player first, so only one MediaPlayer exists. Stopping resets
							// tempIndex to -1 and cancels a download still running.
							if (isPause) {
								isPause = !isPause;
								tempIndex = position;
								stopPlaying();
								playingAudio(position, holder2.playView);
							} else {
								isPause = !isPause;
								tempIndex = -1;

								stopPlaying();
								if (dp != null) {
									dp.cancel(true);
								}
							}
							adapter.notifyDataSetChanged();
						}
					});

					holder.shareView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The shared message is the translation, a left-to-right mark and the
							// Arabic in brackets, followed by the Arabic again, the verse
							// reference and the translation.
							String text = items.get(position)[6]
									+ "\u200E [ "
									+ items.get(position)[1] + " ]";
							int sura_start_verses = Integer.parseInt(items.get(position)[8]);
							int currentVerses = Integer.parseInt(items
									.get(position)[0]);
							String verse = "(" + items.get(position)[7]
									+ " - "
									+ Utils.getHindiNumber(currentVerses
											- sura_start_verses + 1) + ")";
							sk.sendViaIntent(SearchDetailsActivity.this,
									text + "\n" + items.get(position)[1]
											+ "\n" + verse + " "
											+ items.get(position)[6]);
						}
					});

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Return the view so that ListView can display it on-screen.
			return convertView;
		}

		class ViewHolder {
			// Views
			View mainContainer;
			TextView versesAra;
			TextView versesOthers;
			TextView suraView;
			ImageView playView;
			ImageView shareView;
			ImageView bookmarkView;
		}

		@Override
		public int getPositionForSection(int section) {
			// Each section entry parses to a row number, and values above 0 are shifted down by
			// one; for example, "5" gives row 4 and "0" stays 0.
			int position = Integer.parseInt(mSections.get(section));
			if (position > 0) {
				return position - 1;
			} else {
				return position;
			}
		}

		@Override
		public int getSectionForPosition(int position) {
			Log.i("DREG", "Selection = " + position);
			return Integer.parseInt(mSections.get(position));
		}

		@Override
		public Object[] getSections() {
			return mSections.toArray(new String[mSections.size()]);
		}

	}

	/**
	 * The current time is stored under KEY_BOOKMARK_CHANGED_CODE only after a successful add,
	 * never on removal or failure.
	 */
	private void addVerseToBookmark(int suraID, int verseID, int flag) {
		// "Bookmarked" shows only when the database call returns true and flag is 1; every other
		// outcome reports removal. The list is reloaded either way.
		if (DatabaseAccessor.addToBookmark(verseID, suraID, flag)
				&& flag == 1) {
			Utils.putLongValue(context,
					Constants.KEY_BOOKMARK_CHANGED_CODE,
					System.currentTimeMillis());
			Toast.makeText(context, "Bookmarked", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(context, "Bookmark removed", Toast.LENGTH_SHORT)
					.show();
		}
		loadData();
	}

	@Override
	public void onBackPressed() {
		// Audio is stopped and the download cancelled before finish, so nothing keeps playing
		// while the activity closes.
		Log.i("DREG", "Back Pressed");
		stopPlaying();
		if (dp != null) {
			dp.cancel(true);
		}
		finish();
	}

}
