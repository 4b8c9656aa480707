/*
 * Shows the verses that match the stored Arabic search key: the first resume opens the database,
 * then a background task loads the matching rows into items and fills the indexed list and the
 * title. The title puts the key in red and the count's digits in yellow. Each row can play its
 * recitation, downloading the file first when it is not yet on disk, and can also be bookmarked in
 * preferences or shared. The player mp, the pending download dp, and the isPause/tempIndex pair
 * are shared by the rows, the download task and the lifecycle methods, so only one verse plays at
 * a time.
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

public class ArabicSearchDetailsActivity extends Activity {

	private IndexableListView listView;

	private VersesSearchListAdapter adapter;

	private TextView titleView;

	private Activity context;

	private ArrayList<String> mSections;

	private DownloadFileAndPlay dp;

	/** The loading dialog last shown, closed at destroy if still showing. */
	private ProgressDialog loading;

	/**
	 * Set true in onResume and false in onPause, so it tells whether this screen is in the
	 * foreground.
	 */
	public static boolean isActivityActive = false;

	private MediaPlayer mp;

	/**
	 * One String array per matching verse. The indices used are 0 verse id, 1 verse text, 5 sura
	 * id, 6 second text, 7 sura label, 8 sura start verse and 9 the value passed to
	 * does_ayat_exists. The background load replaces the whole list.
	 */
	private List<String[]> items;

	private String searchKey = "";

	private Typeface fontAR, fontMeQuran;

	private SharingKit sk;
	
	/**
	 * Takes two %s values, first the count and then the search key.
	 */
	private String foundWord = "In %s places '%s word is found";

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.layout_search_details);
		context = this;
		titleView = (TextView) findViewById(R.id.titleView);
		items = new ArrayList<String[]>();
		try {
			fontAR = Typeface.createFromAsset(context.getAssets(),
					"fonts/DroidNaskhRegular.ttf");

			fontMeQuran = Typeface.createFromAsset(context.getAssets(),
					"fonts/me_quran_volt_newmet.ttf");

			// The key is read once here, so a changed Constants.KEY_SEARCH is only used by a new
			// instance.
			searchKey = Constants.KEY_SEARCH.trim();

			System.out.println("json search key " + searchKey);

			titleView.setText("");

			Log.i("DREG", "Search KEY = " + searchKey);

			sk = new SharingKit(this);

			listView = (IndexableListView) findViewById(R.id.listView);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isActivityActive = true;

		// Loading happens only while the list is empty, so coming back from another screen keeps
		// the rows and scroll position instead of querying again.
		if (items.size() == 0) {

			try {
				// The database is set up before loadData, because the background query uses
				// DatabaseAccessor.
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
		if (loading != null)
			loading.dismiss();
	}

	private void loadData() {
		try {
			new AsyncTask<String, String, String>() {

				private ProgressDialog progress;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Set to an empty list before the query runs, so the section methods do not
					// see null while loading.
					mSections = new ArrayList<String>();

					loading = progress = new ProgressDialog(context);
					progress.setMessage("Loading...");
					progress.show();

				}

				@Override
				protected String doInBackground(String... params) {

					try {
						// A failing query is only printed and leaves items as it was, so the list
						// is then built from the old or empty rows.
						items = DatabaseAccessor
								.getArabicSearchedList(searchKey);
						Log.i("DREG", "Size =" + items.size());
					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;
				}

				@Override
				protected void onPostExecute(String result) {

					try {

						// The sections are built from the final row count, after the background
						// query has finished.
						mSections = Utils.getSelections(items.size());

						adapter = new VersesSearchListAdapter(context);
						listView.setAdapter(adapter);

						String number = Utils.getHindiNumber(items.size());
						// A local copy, so the template field stays as it is for a later reload.
						String foundWord = String.format(ArabicSearchDetailsActivity.this.foundWord, number, searchKey);

						System.out.println("json search result " + foundWord);

						// The key is wrapped in red before the digits are pulled out. The red tag
						// contains no digits, so the count is not changed by it.
						foundWord = foundWord
								.replace(
										searchKey,
										"<b><big><font color='red'>"
												+ searchKey
												+ "</font></big></b>");

						// Keep only the digits so the count can be highlighted
						String strNumber = foundWord
								.replaceAll(
										"\\D+",
										"");

						// Each run of characters outside 0-9 has already been removed, so
						// strNumber is every ASCII digit left in the text joined together. With a
						// count of 12 and a key without digits, it is 12.
						System.out.println("json number value " + strNumber);
						
						// This runs after the digits are extracted, because the yellow colour code
						// itself contains digits and would otherwise be counted too.
						foundWord = foundWord.replace(strNumber,
								"<b><big><font color='#ffff00'>" + strNumber
										+ "</font></big></b>");

						titleView
								.setText(
										Html.fromHtml(foundWord),
										TextView.BufferType.SPANNABLE);

					} catch (Exception e) {
						e.printStackTrace();
					}

					// The dialog is closed outside the try, so it also closes when building the
					// title fails.
					progress.dismiss();
				}

			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void playingAudio(int position, final ImageView playView) {

		// The recitation file number is the verse's place within its sura, counted from 1. For a
		// sura starting at verse 8, verse 10 gives file number 3.
		int start = DatabaseAccessor
				.getSuraStartVerse(items.get(position)[5]);

		int verses = Integer.parseInt(items.get(position)[0]);

		int file_number = (verses - start + 1);

		String url = "", strSuraID, fileName;

		strSuraID = Utils.getThreeDigits(Integer.parseInt(items
				.get(position)[5]));

		fileName = Utils.getThreeDigits(file_number) + ".mp3";

		// The remote address is the reciter base followed by the formatted sura id and file name.
		// The same two parts name the local file below.
		url = Constants.RECITER_URL
				+ strSuraID + fileName;

		Log.i("DREG", "Sura ID =" + strSuraID + " File name =" + fileName);

		Log.i("DREG", "Url =" + url);

		File mediaFile = Downloader.getFile(strSuraID,
				fileName, context, false,
				Constants.RECITER_FOLDER);

		// A file already on disk plays at once. Otherwise it is downloaded first, and playback
		// starts only after the download ends.
		if (mediaFile.exists() && mediaFile.isFile()) {

			mp = MediaPlayerUtils.playFile(context, mediaFile,
					new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(
								MediaPlayer mp) {
							
							playView.setImageResource(R.drawable.play);

							// This row started with isPause set false, so flipping it returns to
							// nothing playing, and tempIndex -1 takes the pause icon off every
							// row.
							isPause = !isPause;
							tempIndex = -1;

							stopPlaying();
						}
					});
		} else {
			// A download that is still running is cancelled, so two downloads never race to start
			// playback.
			if (dp != null) {
				dp.cancel(true);
				dp = null;
				stopPlaying();
			}

			Log.i("DREG", "File Name =" + fileName + "Url =" + url);

			dp = new DownloadFileAndPlay(strSuraID,
					fileName, url, playView);
			dp.execute();

		}

	}

	/**
	 * stop can throw when the player is in a wrong state, so it has its own try and release still
	 * runs. mp is set to null so later calls do nothing.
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
	 * Downloads one recitation file in the background, then plays it only if the file exists
	 * afterwards. A failed download closes the dialog and sets the rows back to nothing playing.
	 */
	class DownloadFileAndPlay extends AsyncTask<String, String, String> {

		ProgressDialog progress;

		String suraID;

		String fileName;

		String url;

		ImageView playView;

		public DownloadFileAndPlay(String suraID, String fileName,
				String url, ImageView playView) {

			this.suraID = suraID;
			this.fileName = fileName;
			this.url = url;
			this.playView = playView;

		}

		@Override
		protected void onPreExecute() {

			// Any verse that is playing is stopped before the download dialog appears.
			stopPlaying();
			dismissProgress();

			progress = new ProgressDialog(context);
			progress.setMessage("Downloading file");

			showProgress();
		}

		/**
		 * Calling it while the dialog is showing closes and reopens it. Errors from showing the
		 * dialog are ignored.
		 */
		void showProgress() {
			try {
				if (progress.isShowing()) {
					progress.dismiss();
					progress.show();
				} else
					progress.show();
			} catch (Exception e) {
			}
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				// Download errors are only printed. onPostExecute then detects failure because the
				// file is not on disk.
				Downloader.downloadFile(suraID, fileName,
						url, context, false,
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
		protected void onPostExecute(String result) {
			// This runs only when the task was not cancelled, because AsyncTask skips
			// onPostExecute after cancel. A cancelled download therefore never starts playback.
			dismissProgress();

			File out = Downloader.getFile(suraID, fileName,
					context, false,
					Constants.RECITER_FOLDER);

			if (out.exists() && out.isFile()) {

				mp = MediaPlayerUtils.playFile(context, out,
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
				// The failed row goes back to not playing, and the redraw swaps its pause icon
				// back.
				isPause = true;
				tempIndex = -1;
				adapter.notifyDataSetChanged();
			}
		}

	}

	public class VersesSearchListAdapter extends BaseAdapter implements
			SectionIndexer {
		private LayoutInflater mInflater;

		private Activity context;

		public VersesSearchListAdapter(Activity context) {
			this.context = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			// Reads the activity's current items, so a reload that replaces the list only shows
			// after the adapter is set again or notified.
			return items.size();
		}

		public Object getItem(int position) {
			if (items != null && items.size() > position)
				return items.get(position);
			else
				return null;
		}

		/**
		 * Every row returns the same id, so ids cannot tell rows apart.
		 */
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;

			View view = convertView;

			try {

				// Recycled rows reuse the ViewHolder stored in their tag. Only new rows are
				// inflated and looked up.
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				}

				else {

					view = mInflater.inflate(
							R.layout.verses_list_content, null);

					holder = new ViewHolder();

					holder.mainContainer = view
							.findViewById(R.id.main_container);
					holder.versesAra = (TextView) view
							.findViewById(R.id.view_verses_ara);
					// The extra line spacing is half the text size, taken once when the row is
					// created.
					holder.versesAra.setLineSpacing(
							holder.versesAra
									.getPaint()
									.getTextSize() * 0.5f,
							1f);

					holder.versesOthers = (TextView) view
							.findViewById(R.id.view_verses_others);
					holder.versesOthers.setLineSpacing(
							holder.versesOthers
									.getPaint()
									.getTextSize() * 0.5f,
							1f);

					holder.suraView = (TextView) view
							.findViewById(R.id.suraView);

					holder.playView = (ImageView) view
							.findViewById(R.id.playView);

					holder.shareView = (ImageView) view
							.findViewById(R.id.shareView);

					holder.bookmarkView = (ImageView) view
							.findViewById(R.id.bookmarkView);

					view.setTag(holder);

				}

				holder.suraView.setVisibility(View.VISIBLE);

				int start_verse = Integer
						.parseInt(items.get(position)[8]); // START
																		// VERSE

				int verse = Integer.parseInt(items.get(position)[0]);

				// The label is the sura field plus the verse's place in the sura. Verse 10 with
				// start verse 8 shows number 3.
				holder.suraView.setText(("(" + items
						.get(position)[7] + " - " + Utils
						.getHindiNumber(verse - start_verse + 1) + ")")
						.trim());

				String data = items.get(position)[1]
						.trim();

				int index = data.indexOf(searchKey);

				if (index == -1) {
					System.out.println("json meaning  not found");
				} else {
					System.out.println("json Found meaning at index "
							+ index);
				}

				// Every occurrence of the key is wrapped in red HTML before Html.fromHtml turns it
				// into styled text.
				data = data
						.replace(
								searchKey,
								"<b><big><font color='red'>"
										+ searchKey
										+ "</font></big></b>");

				data = data.trim();

				if (Constants.isArabicFontSupported) {

					holder.versesAra.setText(Html
							.fromHtml(data),
							TextView.BufferType.SPANNABLE);

					holder.versesAra.setTypeface(fontMeQuran);
				} else {
					holder.versesAra.setTextSize(22);
					holder.versesAra.setTypeface(fontAR);

					// Without Arabic font support, the HTML string is first passed through the
					// glyph formatter, then parsed.
					String displayedText = ArabicFarsiUrduGlyphUtils.formatToDisplay(data);

					holder.versesAra.setText(
							Html.fromHtml(displayedText),
							TextView.BufferType.SPANNABLE);

				}

				holder.versesOthers
						.setText(items.get(position)[6].trim());

				final String versesID = items.get(position)[0];
				
				// A preference keyed by bookmark plus the verse id holds the bookmark. An empty
				// value means not bookmarked, and the click below toggles between the id and
				// empty.
				String name = Utils.getString(context,
						"bookmark" + versesID);
				if (name.equals("")) {

					holder.bookmarkView.setImageBitmap(Utils
							.getBitmapFromResource(context,
									R.drawable.bookmark_plus));

				} else {

					holder.bookmarkView.setImageBitmap(Utils
							.getBitmapFromResource(context,
									R.drawable.bookmark_minus));
				}

				// A final copy lets the click listener change this row's bookmark icon.
				final ViewHolder holder1 = holder;
				holder.bookmarkView
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String name = Utils.getString(
										context, "bookmark" + versesID);
								if (name.equals("")) {
									Utils.putString(
											context,
											"bookmark" + versesID,
											versesID);
									holder1.bookmarkView
											.setImageBitmap(Utils.getBitmapFromResource(
													context,
													R.drawable.bookmark_minus));
									Toast.makeText(getApplicationContext(),
											"Bookmarked", Toast.LENGTH_SHORT)
											.show();
								} else {
									Utils.putString(
											context,
											"bookmark" + versesID,
											"");
									holder1.bookmarkView
											.setImageBitmap(Utils.getBitmapFromResource(
													context,
													R.drawable.bookmark_plus));
									Toast.makeText(getApplicationContext(),
											"Bookmark Removed",
											Toast.LENGTH_SHORT).show();
								}

							}
						});

				// Only the row whose position matches tempIndex while something plays shows pause.
				// Every other row shows play or download-and-play, depending on whether its file
				// exists.
				if (!isPause && tempIndex == position)
				{
					holder.playView
							.setImageResource(R.drawable.pause);
				} else {
					
					Log.d("DREGDREG", items
							.get(position)[7] + " " + items.get(position)[9]);
					// Checks the file using the zero-based offset of the verse within its sura,
					// together with field 9.
					if (Utils
							.does_ayat_exists(
									context,
									verse - start_verse,
									false,
									Integer.parseInt(items.get(position)[9]))) {
						holder.playView
								.setImageBitmap(Utils
										.getBitmapFromResource(
												context,
												R.drawable.play));
					} else {
						holder.playView
								.setImageBitmap(Utils
										.getBitmapFromResource(
												context,
												R.drawable.download_and_play));
					}
				}

				// When the stored play value is 0, this row is forced to the play icon and 1 is
				// stored, so later rows skip this step.
				if (Utils.getInt(context, "play") == 0) {
					holder.playView
							.setImageResource(R.drawable.play);
					Utils.putInt(context, "play", 1);
				}

				holder.playView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// isPause true means nothing plays, so the tap starts this row. Any tap
						// while something plays only stops it, whichever row was tapped.
						if (isPause) {

							isPause = !isPause;
							tempIndex = position;

							stopPlaying();
							playingAudio(position, holder.playView);

						} else {

							isPause = !isPause;
							tempIndex = -1;
							stopPlaying();
							// A verse still downloading is stopped too.
							if (dp != null)
								dp.cancel(true);
						}

						// A full redraw updates the icons of all rows to match the new isPause and
						// tempIndex.
						adapter.notifyDataSetChanged();

					}
				});

				holder.shareView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The shared text is the verse, then the sura label and verse number in
						// square brackets, then the second text.
						String strShareText = items.get(position)[1]
								+ "\n [ " +
								items
								.get(position)[7] + " - " + Utils
								.getHindiNumber(verse - start_verse + 1) + " ]\n"
								+ items.get(position)[6];

						sk.sendViaIntent(context, strShareText);

					}
				});

			}

			catch (Exception exp) {
				exp.printStackTrace();
			}
			return view;

		}

		class ViewHolder {
			
			View mainContainer;
			TextView versesAra;
			
			TextView versesOthers;
			TextView suraView;
			ImageView playView;
			ImageView shareView, bookmarkView;
		}

		public int getPositionForSection(int section) {

			// Section entries are parsed as numbers. Positive ones are treated as counted from 1
			// and lowered by 1, so section value 5 jumps to row 4.
			int selection = Integer.parseInt(mSections
					.get(section));
			if (selection > 0)
				selection = selection - 1;

			return selection;
		}

		public int getSectionForPosition(int position) {

			Log.i("DREG", "Selection = " + position);
			// Returns the parsed entry at index position, so it expects mSections to hold an entry
			// for each position asked for.
			return Integer.parseInt(mSections
					.get(position));
		}

		public Object[] getSections() {
			// The copy is returned as an array, and the IndexableListView shows these strings as
			// its index labels.
			String[] sections = new String[mSections.size()];
			mSections.toArray(sections);
			return sections;
		}

	}

	/**
	 * True when no verse is playing. With tempIndex it decides which row shows the pause icon.
	 */
	private boolean isPause = true;

	/**
	 * The row position whose verse is playing, or -1 when none is.
	 */
	private int tempIndex = -1;

	private void addVerseToBookmark(int suraId, int verseId, int bookmark) {
		// The change time is stored only when the database call succeeds and the value is 1. Any
		// other outcome shows the removed message.
		if (DatabaseAccessor
				.addToBookmark(verseId, suraId,
						bookmark) && bookmark == 1) {
			Utils.putLongValue(context,
					Constants.KEY_BOOKMARK_CHANGED_CODE,
					System.currentTimeMillis());

			Toast.makeText(context, "Bookmarked", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(context, "Bookmark removed", Toast.LENGTH_SHORT)
					.show();
		}

		// Reloads the rows so the list shows the new bookmark state.
		loadData();
	}

	@Override
	public void onBackPressed() {

		Log.i("DREG", "Back Pressed");

		// Playback stops and any pending download is cancelled before finishing, so nothing starts
		// playing after the screen closes.
		stopPlaying();
		if (dp != null)
			dp.cancel(true);
		finish();
	}

}
