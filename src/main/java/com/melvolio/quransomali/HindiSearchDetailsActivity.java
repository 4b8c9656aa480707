/*
 * Shows the verses that match a stored search key, with the key and the match count highlighted,
 * and lets each row be played, shared or bookmarked. onResume prepares the database and, while the
 * result list is empty, loadData queries it on a background thread and then builds the section
 * labels, the adapter and the title. Rows read their text from the shared items arrays by column
 * index. A press on a row's play icon records that row in tempIndex and isPause, then playingAudio
 * either plays the local recitation file or starts a DownloadFileAndPlay task that fetches it and
 * then plays it. The player and the task are held in mp and dp, and stopPlaying releases the
 * player before each new start and on back or destroy.
 */
package com.melvolio.quransomali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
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
import com.elvoto.Utils;
import com.elvoto.SharingKit;
import com.woozzu.android.widget.IndexableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HindiSearchDetailsActivity extends Activity {
    private Activity context;
    private TextView titleView;
    /**
     * The player this screen holds; stopPlaying stops, releases and clears it, so null means
     * nothing is playing.
     */
    private MediaPlayer mp;

    private Typeface fontAR;
    private Typeface fontMeQuran;

    /**
     * Read from Constants.KEY_SEARCH and trimmed in onCreate; used both for the query and to
     * highlight matches.
     */
    private String searchKey = "";


    /**
     * Static so other classes can read it: true between onResume and onPause.
     */
    public static boolean isActivityActive = false;

    /**
     * Each row is one verse as an array of columns; this code reads index 0 as the verse number, 1
     * as the Arabic text, 5 as the sura id, 6 as the meaning, 7 as the sura name, 8 as the sura's
     * start verse and 9 as the value passed to Utils.does_ayat_exists.
     */
    private List<String[]> items;

    /**
     * isPause true means no row is playing or downloading, and tempIndex holds the active row's
     * position or -1; both change together on a press, on completion and on a failed download, and
     * getView reads them to draw the pause icon.
     */
    private boolean isPause = true;
    private int tempIndex = -1;
    /**
     * The current download task, cancelled before a new one is made and on back or destroy.
     */
    private DownloadFileAndPlay dp;
    /** The loading dialog last shown, closed at destroy if still showing. */
    private ProgressDialog loading;

    private IndexableListView listView;
    private VersesSearchListAdapter adapter;
    /**
     * Section labels from Utils.getSelections; the SectionIndexer methods parse each one as an
     * int.
     */
    private ArrayList<String> mSections;
    private SharingKit sk;


    /**
     * Format template filled with the count and the search key; the result becomes HTML with both
     * parts highlighted.
     */
    private String foundWord = "In %s places '%s word is found";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_search_details);

        context = this;
        titleView = (TextView) this.findViewById(R.id.titleView);

        items = new ArrayList<String[]>();
        // Any failure in this block is printed and skipped, which can leave later fields such as
        // listView null.
        try {
            fontAR = Typeface.createFromAsset(context.getAssets(), "fonts/DroidNaskhRegular.ttf");
            fontMeQuran = Typeface.createFromAsset(context.getAssets(), "fonts/me_quran_volt_newmet.ttf");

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
        // Queries only while the list is empty, so returning to this screen keeps the loaded
        // results; an empty result makes every resume query again.
        if (items.size() == 0) {
            try {
                // The database is prepared before loadData, whose query depends on it; a failure
                // here is printed and the query still runs.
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
            // The query runs off the main thread; the dialog, adapter and title are touched only
            // in onPreExecute and onPostExecute, which run on the main thread.
            new AsyncTask<String, String, String>() {
                private ProgressDialog progress;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mSections = new ArrayList<String>();
                    // Also kept in the loading field so onDestroy can close it if the screen goes
                    // before the query ends.
                    loading = progress = new ProgressDialog(context);
                    progress.setMessage("Loading...");
                    progress.show();
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        // On an exception items keeps its old list, so the title and rows then
                        // show that list.
                        items = DatabaseAccessor.getSomaliSearchedList(searchKey);
                        Log.i("DREG", "Size =" + items.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    try {
                    	mSections = Utils.getSelections(items.size());
                        // A new adapter on each load makes the list redraw from the fresh items.
                        adapter = new VersesSearchListAdapter(context);
                        listView.setAdapter(adapter);
                        
                        String numStr = Utils.getSomaliNumber(items.size());
                        
                        // A local copy, so the template field stays as it is for a later reload.
                        String foundWord = String.format(HindiSearchDetailsActivity.this.foundWord,numStr,searchKey);

                        System.out.println("json search result "+foundWord);
                        // Each occurrence of the key becomes red, bigger, bold markup for
                        // Html.fromHtml.
                        foundWord = foundWord.replace(searchKey, "<b><big><font color='red'>" + searchKey + "</font></big></b>");
                        // Removes every non-digit, leaving all digits of the string in order; if
                        // the formatted count is 12 and the key has no digits this gives "12", and
                        // each occurrence of it is then wrapped in yellow markup.
                        String numberOnly = foundWord.replaceAll("\\D+","");
                        System.out.println("json number value "+numberOnly );
                        foundWord = foundWord.replace(numberOnly, "<b><big><font color='#ffff00'>" + numberOnly + "</font></big></b>");
                        titleView.setText(Html.fromHtml(foundWord), TextView.BufferType.SPANNABLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Outside the try, so a failure while building the title still closes the
                    // dialog.
                    progress.dismiss();
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playingAudio(int position, final ImageView playView){
        // Column 0 minus the sura's start verse plus one gives the verse's place in the sura,
        // which names the file: verse 10 with start 8 gives 10 - 8 + 1 = 3.
        int verseStart = DatabaseAccessor.getSuraStartVerse( items.get(position)[5]);
        int verse = Integer.parseInt( items.get(position)[0]);

        verse = verse - verseStart + 1;
        String suraID = Utils.getThreeDigits(Integer.parseInt( items.get(position)[5]));
        String fileName = Utils.getThreeDigits(verse) + ".mp3";
        // Joins the reciter base URL, the sura part and the file name with no separator added
        // here.
        String url = Constants.RECITER_URL +suraID+ fileName;

        Log.i("DREG","Sura ID ="+ suraID + " File name =" + fileName);
        Log.i("DREG","Url ="+ url);

        // A file already on disk plays at once; otherwise it is fetched first.
        File file = Downloader.getFile(suraID, fileName, context, false, Constants.RECITER_FOLDER);
        if (file.exists() && file.isFile()) {
            // On completion the row's icon returns to play, the state goes back to nothing playing
            // and the player is released.
            mp = MediaPlayerUtils.playFile(context, file, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playView.setImageResource(R.drawable.play);
                    isPause=!isPause;
                    tempIndex = -1;
                    stopPlaying();
                }
            });
        } else {
            // Cancelling the earlier task means its onPostExecute never runs, so it cannot start
            // playing over the new one.
            if (dp != null) {
                dp.cancel(true);
                dp = null;
                stopPlaying();
            }
            Log.i("DREG","File Name ="+ fileName + "Url ="+ url);
            dp = new DownloadFileAndPlay(suraID, fileName, url,playView);
            dp.execute();
        }
    }

    private void stopPlaying() {
        try {
            if (mp != null) {
                // MediaPlayer.stop throws in states where stopping is not allowed; catching it
                // here lets release still run and mp still be cleared.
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


    private void addVerseToBookmark(int suraId, int verseId, int value) {
        boolean isUpdated = DatabaseAccessor.addToBookmark(verseId, suraId, value);

        if (isUpdated && value == 1) {
            // setting system time for changing bookmark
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
        stopPlaying();
        // Only cancelled here; the task's dialog is closed later by onDestroy.
        if (dp != null) {
            dp.cancel(true);
        }

        finish();
    }

    /**
     * Draws the rows from the activity's items list and supplies the index labels the
     * IndexableListView shows.
     */
    public class VersesSearchListAdapter extends BaseAdapter implements SectionIndexer {
        private LayoutInflater mInflater;
        private Activity context;

        public VersesSearchListAdapter(Activity context) {
            this.context = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return items.size();
        }

        /**
         * Returns null for a position past the end instead of throwing.
         */
        public Object getItem(int position) {
            Object ret = null;
            if (items != null && items.size() > position) {
                ret = items.get(position);
            }
            return ret;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Caches a row's child views in the view tag so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView versesAra;
            TextView versesOthers;
            TextView suraView;
            ImageView playView, shareView, bookmarkView;

            View mainContainer;
        }

        @SuppressLint("InflateParams")
        public View getView(final int position, View view, ViewGroup parent) {
            try {
                ViewHolder holder = null;
                // Line spacing is set only when a row is first inflated, adding half the text
                // size; recycled rows keep it.
                if (view == null) {
                    view = mInflater.inflate(R.layout.verses_list_content, null);
                    holder = new ViewHolder();

                    holder.mainContainer = view.findViewById(R.id.main_container);
                    holder.versesAra = (TextView) view.findViewById(R.id.view_verses_ara);
                    holder.versesAra.setLineSpacing(holder.versesAra.getPaint().getTextSize() * 0.5f, 1);

                    holder.versesOthers = (TextView) view.findViewById(R.id.view_verses_others);
                    holder.versesOthers.setLineSpacing(holder.versesOthers.getPaint().getTextSize() * 0.5f, 1);

                    holder.suraView = (TextView) view.findViewById(R.id.suraView);

                    holder.playView = (ImageView) view.findViewById(R.id.playView);

                    holder.shareView = (ImageView) view.findViewById(R.id.shareView);

                    holder.bookmarkView = (ImageView) view.findViewById(R.id.bookmarkView);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    }

                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                holder.suraView.setVisibility(View.VISIBLE);

                    int startVerse = Integer.parseInt(items.get(position)[8]);
                    int verse = Integer.parseInt(items.get(position)[0]);

                // Shows the sura name and the verse's place in the sura, computed as in
                // playingAudio: start 8 and verse 10 give 3.
                holder.suraView.setText("("+items.get(position)[7] + " - " + Utils.getSomaliNumber(verse - startVerse+1)+")".trim());


                String meaning = items.get(position)[6].trim();

                int intIndex = meaning.indexOf(searchKey);
                if(intIndex == -1){
                    System.out.println("json meaning "+" not found");
                }else{
                    System.out.println("json Found meaning at index " + intIndex);
                }
                // The meaning goes through Html.fromHtml, so each match of the key shows in red,
                // bigger, bold type, and any markup already in the text is interpreted too.
                meaning = meaning.replace(searchKey, "<b><big><font color='red'>" + searchKey + "</font></big></b>");


                holder.versesOthers.setText(Html.fromHtml(meaning), TextView.BufferType.SPANNABLE);

                // With the Quran font the text is shown as stored; otherwise it is run through
                // ArabicFarsiUrduGlyphUtils.formatToDisplay and drawn at size 22 in the Naskh
                // font.
                if (Constants.isArabicFontSupported) {
                    holder.versesAra.setTypeface(fontMeQuran);
                    holder.versesAra.setText((items.get(position)[1]).trim());
                } else {
                    holder.versesAra.setTextSize(22);
                    holder.versesAra.setTypeface(fontAR);
                    holder.versesAra.setText((ArabicFarsiUrduGlyphUtils.formatToDisplay(items.get(position)[1])).trim());
                }

                final String versesID = items.get(position)[0];

                // Bookmarks here live in a stored string keyed by "bookmark" plus the verse
                // number: empty means not bookmarked and the verse number means bookmarked; the
                // click toggles between the two and changes the icon at once.
                if (Utils.getString(context, "bookmark" + versesID).equals("")) {
                    holder.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_plus));
                } else {
                    holder.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_minus));
                }

                final ViewHolder holder1 = holder;
                holder.bookmarkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.getString(context, "bookmark" + versesID).equals("")) {
                            Utils.putString(context, "bookmark" + versesID, versesID);
                            holder1.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_minus));
                            Toast.makeText(getApplicationContext(), "Bookmarked", Toast.LENGTH_SHORT).show();
                        } else {
                            Utils.putString(context, "bookmark" + versesID, "");
                            holder1.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_plus));
                            Toast.makeText(getApplicationContext(), "Bookmark Removed", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                // The pause icon marks only the active row; other rows show play when
                // Utils.does_ayat_exists reports the file and download-and-play otherwise.
                if (!isPause && tempIndex == position) {
                    holder.playView.setImageResource(R.drawable.pause);
                } else {
                    Log.d("DREGDREG",items.get(position)[7] + " " + items.get(position)[9]);
                    if (Utils.does_ayat_exists(context,verse - startVerse, false, Integer.parseInt(items.get(position)[9])))
                        holder.playView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.play));
                    else
                        holder.playView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.download_and_play));
                }

                // While the stored "play" value is 0, the first row drawn is forced to the play
                // icon and the value becomes 1, so later rows and later runs skip this.
                if (Utils.getInt(context, "play") == 0) {
                    holder.playView.setImageResource(R.drawable.play);
                    Utils.putInt(context, "play", 1);
                }

                holder.playView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Starting playback always stops any current player first. A second press
                        // while playing or downloading stops it and clears the row, and the redraw
                        // updates every icon.
                        if (isPause) {
                            isPause = !isPause;
                            tempIndex = position;
                            stopPlaying();
                            playingAudio(position,holder1.playView);
                        } else {
                            isPause = !isPause;
                            tempIndex = -1;
                            stopPlaying();
                            if (dp != null) {
                                dp.cancel(true);
                            }
                        }
                        // Redraws every row so the old row loses its pause icon and the new one
                        // gains it.
                        adapter.notifyDataSetChanged();
                    }
                });

                holder.shareView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Shares the Arabic text, the sura name with the verse's place in the
                        // sura, and the meaning.
                        String shareMessage = items.get(position)[1] + "\n [ " + items.get(position)[7] + " - " + Utils.getSomaliNumber(verse - startVerse + 1) + " ]\n" + items.get(position)[6];
                        sk.sendViaIntent(context, shareMessage);
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;

        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Labels are numbers; a label above 0 maps to the position one below it, so "5" gives
            // position 4 and "0" gives 0.
            int selection = Integer.parseInt(mSections.get(sectionIndex));
            if (selection > 0) {
                selection = selection - 1;
            }

            return selection;
        }

        @Override
        public int getSectionForPosition(int selection) {
            Log.i("DREG", "Selection = " + selection);
            // The position is used directly as an index into mSections, and the label found there
            // is returned as the section.
            return Integer.parseInt(mSections.get(selection));
        }

        @Override
        public Object[] getSections() {
            return mSections.toArray(new String[mSections.size()]);

        }
    }


    /**
     * Downloads one recitation file in the background, then plays it only if the file exists
     * afterwards. A failed download closes the dialog without playing and sets the rows back to
     * nothing playing.
     */
    class DownloadFileAndPlay extends AsyncTask<String, String, String> {
        String suraID;
        String fileName;
        String url;
        ProgressDialog progress;
        ImageView playView;

        public DownloadFileAndPlay(String suraID, String fileName, String url,ImageView playView) {
            this.suraID = suraID;
            this.fileName = fileName;
            this.url = url;
            this.playView = playView;
        }

        @Override
        protected void onPreExecute() {
            // Any playing verse stops before the download starts.
            stopPlaying();
            // On a new task progress is still null; the exception this raises inside
            // dismissProgress is caught and ignored.
            dismissProgress();
            progress = new ProgressDialog(context);
            progress.setMessage("Downloading file");
            showProgress();
        }

        /**
         * A dialog already showing is dismissed and shown again; any exception is swallowed.
         */
        void showProgress() {

            try {
                if (progress.isShowing()) {
                    progress.dismiss();
                    progress.show();
                } else {
                    progress.show();
                }
            } catch (IllegalArgumentException ie) {
            } catch (Exception e) {
            } finally {
            }

        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // Errors are printed, not rethrown; onPostExecute checks whether the file exists
                // instead of relying on this call.
                Downloader.downloadFile(suraID, fileName, url, context, false, Constants.RECITER_FOLDER);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Swallows every exception, so it can be called before the dialog exists or after its
         * window is gone; onDestroy relies on this.
         */
        void dismissProgress() {
            try {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            } catch (IllegalArgumentException ie) {
            } catch (RuntimeException re) {
            } catch (Exception e) {
            } finally {
            }
        }

        @Override
        protected void onPostExecute(String unused) {
            dismissProgress();
            // onPostExecute runs only for a task that was not cancelled, so a cancelled download
            // never plays.
            File file = Downloader.getFile(suraID, fileName, context, false, Constants.RECITER_FOLDER);
            if (file.exists() && file.isFile()){
                mp = MediaPlayerUtils.playFile(context, file, new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playView.setImageResource(R.drawable.play);
                        isPause=!isPause;
                        tempIndex = -1;
                        stopPlaying();
                    }
                });
            } else {
                // No file: the state goes back to nothing playing and the list redraws, which
                // takes the pause icon off the row.
                isPause = true;
                tempIndex = -1;
                adapter.notifyDataSetChanged();
            }
        }
    }
}
