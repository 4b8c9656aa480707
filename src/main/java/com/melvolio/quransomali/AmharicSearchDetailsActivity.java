/*
 * Shows the verses that match a stored search key, with playback, sharing and bookmarks for each
 * row. On resume, if no rows are loaded yet, the database is prepared and loadData queries the
 * matches on a background task, then fills an indexable list through VersesSearchListAdapter and
 * sets a title with the count and the key highlighted. Each row's play button toggles shared state
 * (isPause, tempIndex, mp, dp): a stored recitation file plays at once, otherwise
 * DownloadFileAndPlay fetches it first and then plays it. stopPlaying releases the player and is
 * called on play taps, on completion, when a download starts, on back and on destroy.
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

@SuppressWarnings("deprecation")
public class AmharicSearchDetailsActivity extends Activity {
	
	private Activity context;
	private IndexableListView listView;
	
	private VersesSearchListAdapter adapter;
	/**
	 * Section values for the fast-scroll index, rebuilt from the row count each time a load
	 * finishes; the adapter's section methods parse each entry as an int.
	 */
	private ArrayList<String> mSections; 
	
	/**
	 * One String array per matching verse, replaced as a whole by the background query. Columns
	 * read here are 0 global verse number, 1 Arabic text, 5 sura id, 6 meaning, 7 sura label, 8
	 * sura start verse and 9 an int passed to Utils.does_ayat_exists.
	 */
	private List<String[]> items;
	private Typeface fontAR,fontMeQuran;
	
	private TextView titleView;
	
	private String searchKey = "" ;
	/**
	 * Format template with two slots, filled in order with the match count and then the search
	 * key.
	 */
	private String foundWord = "In %s places '%s word is found"; 
	
	private SharingKit sk;
	/**
	 * Static, so other classes can read it: true between onResume and onPause.
	 */
	public static boolean isActivityActive = false;
	private MediaPlayer mp;
	private DownloadFileAndPlay dp;
	/**
	 * True means nothing is playing or downloading; false means the row at tempIndex is active and
	 * draws the pause icon.
	 */
	private boolean isPause = true;
	/**
	 * Row position of the verse being played or downloaded, or -1 when none is.
	 */
	private int tempIndex = -1 ;
	/** The loading dialog last shown, closed at destroy if still showing. */
	private ProgressDialog loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_details);
		context = this;
		
		titleView = (TextView) findViewById(R.id.titleView);
		items = new ArrayList<String[]>();
		try {
			fontAR = Typeface.createFromAsset(context.getAssets(), "fonts/DroidNaskhRegular.ttf");
			fontMeQuran = Typeface.createFromAsset(context.getAssets(), "fonts/me_quran_volt_newmet.ttf");
			
			
			// The key is read once from a shared static when the screen is created, so a later
			// change to Constants.KEY_SEARCH does not affect this screen.
			searchKey = Constants.KEY_SEARCH.trim();
			System.out.println("json search key "+searchKey);
			titleView.setText("");
			Log.i("DREG", "Search KEY = "+searchKey);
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
		// Queries only while the list is empty, so coming back to this screen keeps the loaded
		// rows; a search with no matches queries again on every resume.
		if (items.size() == 0) {
			try {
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
			// Runs the query off the main thread; onPreExecute and onPostExecute run on the main
			// thread, so only they touch views.
			AsyncTask<String, String, String> backTask = new AsyncTask<String, String, String>() {
			    private ProgressDialog progress;
			    
			    @Override
				protected void onPreExecute() {
				    super.onPreExecute();
				    mSections = new ArrayList<String>();
				    
					// Kept in the activity field as well, so onDestroy can close the dialog if the
					// screen goes away before loading ends.
					loading = progress = new ProgressDialog(context);
					progress.setMessage("Loading...");
					progress.show();
				}
			    
			    @Override
			    protected String doInBackground(String... strings) {
			    	try {
				    	// If the query throws, items keeps its previous list and the post step
				    	// still builds the adapter from it.
				    	items = DatabaseAccessor.getAmharicSearchedList(searchKey);
				    	Log.i("DREG", "Size ="+items.size());
			    	} catch (Exception e) {
			    		e.printStackTrace();
			    	}
					return null;
				}
			    
			    @Override
			    protected void onPostExecute(String s) {
			    	try {
						// The adapter is created only after items holds the query result, because
						// getCount and getView read items directly.
						mSections = Utils.getSelections(items.size());
						adapter = new VersesSearchListAdapter(context);
						listView.setAdapter(adapter);
						
						
						
						 // A local copy, so the template field stays as it is for a later reload.
						 String foundWord = String.format(AmharicSearchDetailsActivity.this.foundWord,Utils.getHindiNumber(items.size()),searchKey);
			    		 System.out.println("json search result "+foundWord);
			    		 // Every occurrence of the key in the title is wrapped in red, large, bold
			    		 // markup, rendered later by Html.fromHtml.
			    		 foundWord = foundWord.replace(searchKey, "<b><big><font color='red'>" + searchKey + "</font></big></b>");
			    		 

			    		 // highlight the count digits
			    		 String justNumberValueReplacedStr = foundWord.replaceAll("\\D+","");
			    		 System.out.println("json number value "+justNumberValueReplacedStr);
			    		 foundWord = foundWord.replace(justNumberValueReplacedStr, "<b><big><font color='#ffff00'>" + justNumberValueReplacedStr + "</font></big></b>");
			    		 
			    		 titleView.setText(Html.fromHtml(foundWord), TextView.BufferType.SPANNABLE);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
			    	progress.dismiss();
			    }
			};
			backTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Reads the activity's items, mSections, fonts and playback fields directly, so it must only
	 * be used after a load has filled them.
	 */
	public class VersesSearchListAdapter extends BaseAdapter implements SectionIndexer {
		private Activity context;
		private LayoutInflater mInflater;
		
		public VersesSearchListAdapter(Activity context) {
			this.context = context;
			mInflater = (LayoutInflater) context .getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return (items != null && items.size() > position) ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById
		 * lookups.
		 */
		class ViewHolder {
			View mainContainer;
			TextView versesAra;
			TextView versesOthers;
			TextView suraView;
			ImageView playView;
			ImageView shareView;
			ImageView bookmarkView;
		}

		
		@SuppressWarnings("deprecation")
		@SuppressLint("InflateParams") 
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final ViewHolder holder;
			View v = convertView;
			try {
				// A recycled row already carries its holder; a new row is inflated once and its
				// holder built and attached.
				if (convertView != null) {
					holder = (ViewHolder) v.getTag();
					
				} else {
					v = mInflater.inflate(R.layout.verses_list_content, null);
					holder = new ViewHolder();
					holder.mainContainer = v.findViewById(R.id.main_container);
					holder.versesAra =  (TextView) v.findViewById(R.id.view_verses_ara);
					// Adds half the current text size as extra line spacing, giving the Arabic
					// lines room for their marks.
					holder.versesAra.setLineSpacing(holder.versesAra.getPaint().getTextSize()*0.5f, 1.0f);
					holder.versesOthers = (TextView) v.findViewById(R.id.view_verses_others);
					holder.versesOthers.setLineSpacing(holder.versesOthers.getPaint().getTextSize()*0.5f, 1.0f);
					holder .suraView = (TextView) v.findViewById(R.id.suraView);
					holder.playView = (ImageView) v.findViewById(R.id.playView);
					holder.shareView = (ImageView) v.findViewById(R.id.shareView);
					holder.bookmarkView = (ImageView) v.findViewById(R.id.bookmarkView);
										
					v.setTag(holder);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return v;
			}

			try {
					holder.suraView.setVisibility(View.VISIBLE);
					int suraStartV = Integer.parseInt(items.get(position)[8]);
					int  currentVerse = Integer.parseInt(items.get(position)[0]);
					
					final int verse = currentVerse;
					final int startVerse = suraStartV;
					
					 // Shows the verse's place in its sura as global number minus the sura's start
					 // plus one: global verse 10 in a sura starting at 8 shows as verse 3.
					 holder.suraView.setText("("+items.get(position)[7] + " - " + Utils.getHindiNumber(currentVerse - suraStartV+1) + ")".trim());
				
					String meaning = items.get(position)[6].trim();
					// The found index is only logged; the highlight below does not depend on it.
					int index = meaning.indexOf(searchKey);
					if (index == -1) {
					    System.out.println("json meaning  not found");
					} else {
					    System.out.println("json Found meaning at index "+index);
					}
					
					String highlitedText = meaning.replace(searchKey, "<b><big><font color='red'>" + searchKey + "</font></big></b>");
					
					holder.versesOthers.setText(Html.fromHtml(highlitedText), TextView.BufferType.SPANNABLE);
					// With the bundled Quran font the text is shown as stored; otherwise it is
					// reshaped for display and drawn at size 22 with the fallback font.
					if (Constants.isArabicFontSupported) {
						holder.versesAra.setTypeface(fontMeQuran);
						holder.versesAra.setText(items.get(position)[1].trim());
					} else {
						holder.versesAra.setTextSize(22);
						holder.versesAra.setTypeface(fontAR);
						holder.versesAra.setText(ArabicFarsiUrduGlyphUtils.formatToDisplay(items.get(position)[1]).trim());
					}
				
				final String verseNo = items.get(position)[0];
				// The bookmark state lives in a preference named "bookmark" plus the global verse
				// number; an empty value means not bookmarked, and a tap toggles between that and
				// the verse number.
				if (Utils.getString(context, "bookmark" +verseNo).equals("")) {
		    		holder.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_plus));
		    	} else {
		    		holder.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_minus));
		    	}
				holder.bookmarkView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						if (Utils.getString(context, "bookmark" +verseNo).equals("")) {
							Utils.putString(context, "bookmark" +verseNo, verseNo);

							holder.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_minus));
							Toast.makeText(getApplicationContext(), "Bookmarked", Toast.LENGTH_SHORT).show();

						} else {
							Utils.putString(context, "bookmark" +verseNo, "");
							holder.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_plus));
							Toast.makeText(getApplicationContext(), "Bookmark Removed", Toast.LENGTH_SHORT).show();
						}
					
					}
				});
				
				// The pause icon is kept for the active row whenever the list redraws. Other rows
				// show play if the recitation file is already on the device, or download-and-play
				// if not.
				if (!isPause && tempIndex == position) {
					holder.playView.setImageResource(R.drawable.pause);
				} else {
					Log.d("DREGDREG",items.get(position)[7]+" "+items.get(position)[9]);
					if(Utils.does_ayat_exists(context, currentVerse-suraStartV ,false, Integer.parseInt(items.get(position)[9])))
					{holder.playView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.play));}
					else
					{holder.playView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.download_and_play));}
    }
				
				// While the stored "play" value is 0, the row being drawn gets the plain play icon
				// whatever its file state, and the value is then set to 1, so later rows skip this
				// step.
				if (Utils.getInt(context,"play") == 0) {
					holder.playView.setImageResource(R.drawable.play);
					Utils.putInt(context,"play", 1);
				}
				holder.playView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// isPause true means nothing is playing. While audio plays or downloads, a
						// tap on any row stops it, download included, rather than starting that row.
						if (isPause) {
							isPause = !isPause;
							tempIndex = position;
							stopPlaying();
							 playingAudio(position, holder.playView);
						} else {
							isPause = !isPause;
							 tempIndex = -1;
							stopPlaying();
							if (dp != null) {
								dp.cancel(true);
							}
						}
						
						// Redraws every row, so the icon on the previously active row reverts and
						// the new one shows pause.
						adapter.notifyDataSetChanged();
						
					}
				});
				
				
				holder.shareView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The shared text is the Arabic verse, then the sura label and
						// verse-in-sura in square brackets, then the meaning, one per line.
						String text = items.get(position)[1]+"\n [ "+items.get(position)[7] + " - " + Utils.getHindiNumber(verse - startVerse+1) + " ]\n" + items.get(position)[6];
						sk.sendViaIntent(context, text);
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return v;
		}

		@Override
		public int getPositionForSection(int section) {
		    // Sections hold one-based positions, so a positive value is shifted down one: "5"
		    // gives row 4, while "0" stays 0.
		    int firstAppearSection = Integer.parseInt(mSections.get(section));
			
		    if (firstAppearSection > 0) {
		    	return firstAppearSection - 1;
		    } else {
		    	return firstAppearSection;
		    }
		}

		@Override
		public int getSectionForPosition(int position) {
			Log.i("DREG", "Selection = "+position);
			return Integer.parseInt(mSections.get(position));
			
		}

		@Override
		public Object[] getSections() {
			return mSections.toArray(new String[mSections.size()]);
		}
		
		
	}
	
	
	/**
	 * Builds the file name and URL from three-digit sura and verse-in-sura numbers: sura 2, verse
	 * 5 gives folder id "002", file "005.mp3" and a URL ending in "002005.mp3". A file already on
	 * the device plays at once; otherwise any earlier download is cancelled and a new one started.
	 */
	private void playingAudio(int position,final ImageView playView) {
		 int suraVStart =  DatabaseAccessor.getSuraStartVerse(items.get(position)[5]);
		 int vno = Integer.parseInt(items.get(position)[0]) -  suraVStart+1;
		 String suraID = Utils.getThreeDigits(Integer.parseInt(items.get(position)[5]));
			String fileName = Utils.getThreeDigits((vno)) + ".mp3";
			String url = Constants.RECITER_URL + suraID + fileName;
			Log.i("DREG", "Sura ID ="+suraID +" File name ="+fileName);
			Log.i("DREG", "Url ="+url);
			
			File file = Downloader.getFile(suraID, fileName, context, false, Constants.RECITER_FOLDER);
			if (file.exists() && file.isFile()) {
				mp = MediaPlayerUtils.playFile(context, file, new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						 playView.setImageResource(R.drawable.play);
						 isPause = !isPause;
						 tempIndex = -1;
						 stopPlaying();
					}
				});
			} else {
				if (dp != null) {
					dp.cancel(true);
					dp = null;
					stopPlaying();
					
				}
				Log.i("DREG", "File Name ="+fileName+ "Url ="+url);
				dp = new DownloadFileAndPlay(suraID, fileName, url,playView);
				dp.execute();
			}
		
	}
	/**
	 * Downloads one recitation file on a background thread behind a progress dialog, then plays it
	 * with the same completion handling as a local file.
	 */
	class DownloadFileAndPlay extends AsyncTask<String, String, String> {
		ProgressDialog progress;
		String url;
		String suraID;
		String fileName;
		ImageView playView;
		public DownloadFileAndPlay(String suraID,String filName, String Url,ImageView playView) {
			this.suraID = suraID;
			this.fileName = filName;
			url = Url;
			this.playView = playView;
		}
		@Override
		protected void onPreExecute() {
			// Stops any playing verse and closes an earlier dialog before this download's dialog
			// is shown.
			stopPlaying();
			dismissProgress();
			progress = new ProgressDialog(context);
			progress.setMessage("Downloading file");
			showProgress();
			
		}
		@SuppressWarnings("deprecation")
		void showProgress() {
			try {
				if (!progress.isShowing()) {
					progress.show();
				} else {
					progress.dismiss();
					progress.show();
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// Download errors are only logged. onPostExecute plays only if the file exists, so
				// a failed download plays nothing and sets the rows back to nothing playing.
				Downloader.downloadFile(suraID, fileName, url,context,false, Constants.RECITER_FOLDER);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		
		/**
		 * Also called from onDestroy; any error, including a dialog never having been created, is
		 * swallowed.
		 */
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
			dismissProgress();
			File file = Downloader.getFile(suraID, fileName, context,false, Constants.RECITER_FOLDER);
			if (file.exists() && file.isFile()) {
				mp = MediaPlayerUtils.playFile(context, file, new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						 playView.setImageResource(R.drawable.play);
						 isPause = !isPause;
						 tempIndex = -1;
						 stopPlaying();
					}
				});
			} else {
				// The file is missing after the download, so the rows are set back to idle and
				// redrawn with their play or download icons.
				isPause = true;
				tempIndex = -1;
				adapter.notifyDataSetChanged();
			}
			
		}
	}
	
	/**
	 * Stops and releases the player, then clears the field, so calling it again or with nothing
	 * playing does nothing. A failing stop is caught on its own so that release still runs.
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
	 * Adds or removes a bookmark in the database; a flag of 1 with a successful add records the
	 * current time under the bookmark-changed key. Any other outcome shows the removed message,
	 * and the list is then reloaded.
	 */
	private void addVerseToBookmark(int suraId, int verseId , int bookMarkFlag) {
		boolean isAddedToBookmark = DatabaseAccessor.addToBookmark(verseId,suraId, bookMarkFlag);
		
		if (isAddedToBookmark && bookMarkFlag==1) {
			Utils.putLongValue(context, Constants.KEY_BOOKMARK_CHANGED_CODE, System.currentTimeMillis());
			Toast.makeText(context, "Bookmarked", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "Bookmark removed", Toast.LENGTH_SHORT).show();
		} 
		
		loadData();
	}
	
	@Override
	public void onBackPressed() {
		Log.i("DREG", "Back Pressed");
		// Ends playback and any download before finishing; onDestroy runs the same cleanup again,
		// which the null checks make harmless.
		stopPlaying();
		if (dp != null) {
			dp.cancel(true);
		}
		finish();
	}
	

}
