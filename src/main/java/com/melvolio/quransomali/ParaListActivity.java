/*
 * Shows the verses of one sura as a scrollable list or, when the reading checkbox is ticked, as
 * one block of joined Arabic text, and plays recitation audio for it. A row's play button plays
 * one verse through playingAudio, which downloads the file with DownloadFileAndPlay when it is not
 * stored yet. Range playback from the menu runs reciterChoiceDialog (when no reciter is saved),
 * then NumberDialog, then playingAllAudio. In that chain, DownloadFileAndPlay tasks fetch the
 * range file by file while startMediaPlayer plays verse indexStart and restarts itself from each
 * completion listener. Fields such as index, indexStart, indexLast and isaudiocomplete carry the
 * playback position between these methods, and a CountDownTimer polls isaudiocomplete once a
 * second to rebuild the list and shade the verse now playing.
 */
package com.melvolio.quransomali;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.DownloaderTask;
import com.elvoto.MediaPlayerUtils;
import com.elvoto.SharingKit;
import com.elvoto.TextViewWithImages;
import com.elvoto.Utils;
import com.melvolio.quransomali.model.QuranDetails;
import com.woozzu.android.widget.IndexableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The players, dp, progress, menu and indexforselection are static so that the static stop methods
 * can end playback and downloads without an instance of the activity.
 */
public class ParaListActivity extends AppCompatActivity {
    /**
     * Download task most recently started by any playback path. It is static so stopPlaying,
     * stopPlayingAll and stopPlayersAndDownload can cancel it, and a cancelled AsyncTask skips
     * onPostExecute, which is what ends a running range download chain.
     */
    static DownloadFileAndPlay dp;
    /**
     * Player for a single verse started from a row's play button; stopPlaying stops, releases and
     * nulls it.
     */
    static MediaPlayer mediaPlayer;
    static MediaPlayer mediaPlayerAll;

    /**
     * Set false when startMediaPlayer begins and true in stopMediaPlayer.
     */
    private volatile boolean mMediaPlayerStopped;

    private IndexableListView listView;

    /**
     * True between onResume and onPause of the current instance.
     */
    public static boolean isActivityActive = false;

    /**
     * Sizes are passed to TextView.setTextSize, so they are sp values; onCreate replaces them with
     * stored values, and the font menu items change all three by one step together.
     */
    private int fontSizeVersesOther = 16;
    private int fontSieVersesAra;
    /**
     * Default comes from the Arabic font flag in onCreate: 28 when
     * Constants.isArabicFontSupported, 22 otherwise, then the stored value overrides it.
     */
    private int fontSizeSura = 18;
    private int defaultlontsizeVersesOthers = 16;
    private int defaultlontsizeSura = 18;
    /**
     * isPause is true while no single verse is playing from a row; the row click and the
     * single-verse completion listeners flip it.
     */
    private boolean isPause = true, isAllPause = true;
    /**
     * Row position whose play button shows the pause icon, or -1 when none does.
     */
    private int tempIndex = -1;

    private SharedPreferences sp;
    private Typeface fontMeQuran, fontAR;
    private VersesAdapter adapter;
    private String langCode = "bn_muhi";

    private SharedPreferences.OnSharedPreferenceChangeListener ospcl;
    private Activity context;
    /**
     * Range playback cursor. NumberDialog sets it to the start verse minus one (raised to 0), each
     * finished range DownloadFileAndPlay raises it by one, and share and bookmark clicks set it to
     * -1.
     */
    private int index = -1;
    /**
     * Replaced by each DownloadFileAndPlay.onPreExecute and null before the first download; the
     * dismiss helpers catch the exception that a null dialog causes.
     */
    static ProgressDialog progress;

    private SharingKit sk;
    private int defaultlontsizeVersesAra;
    private boolean isProgressShowing = true;
    /**
     * Copied from HomeSuraListActivity.suraId in onCreate; used for the title, the audio folder
     * name and the keys of the saved scroll position.
     */
    private int suraId;
    private ImageView bismillahImageview;

    /**
     * Player of range playback. startMediaPlayer releases the previous one when it stores the
     * next, stopMediaPlayer ends it, and while it is non-null playingAllAudio and
     * DownloadFileAndPlay do not start another.
     */
    private MediaPlayer mMediaPlayer;

    private MediaPlayer bismillahMediaPlayer;

    private int indexCurrentPlaying = 0;

    TextView titleTextview;

    /**
     * Polls isaudiocomplete on each tick. CountDownTimer delivers ticks on the thread that created
     * it, here the main thread from onCreate, so the list rebuild triggered by a finished verse
     * runs on that thread.
     */
    public class MalibuCountDownTimer extends CountDownTimer {
        public MalibuCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Refresh the list highlight once a verse has finished playing
            if (isaudiocomplete == true) {
                // The flag is cleared first so one completion causes one rebuild. A new adapter
                // with isFirst false enables the shade, and indexStart already holds the next
                // verse number, so with indexStart 5 the row at position 4, verse 5, is selected
                // and shaded.
                isaudiocomplete = false;
                adapter = new VersesAdapter(false);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                indexforselection = indexStart - 1;
                listView.setSelection(indexforselection);
            }

        }
    }

    /**
     * 0-based row that getView shades and that the list scrolls to after play actions.
     */
    public static int indexforselection = 0;


    int playclickindex = 0;
    /**
     * 1-based verse number that startMediaPlayer plays; each completion raises it, and it returns
     * to indexRepeat when repeat is on.
     */
    int indexStart;
    /**
     * Copied from index when startMediaPlayer runs, raised on each completion and passed back to
     * startMediaPlayer, whose file choice is made from indexStart.
     */
    private int currntPlayingIndex;
    private ArrayList<QuranDetails> versesItems;
    DatabaseAccessor db;
    private Toolbar toolbar;
    private List<String[]> suraDetails;
    private CheckBox playBismillahCheckbox, repeatCheckbox;
    private CheckBox readingModeCheckbox;
    private LinearLayout listLayout;
    private TextViewWithImages tvReading;
    private LinearLayout readingLayout;

    /**
     * Bismillah and repeat choices, loaded from stored values by NumberDialog and saved back when
     * a range is accepted.
     */
    boolean bollBismillah, bolRepeat;
    /**
     * indexLast is the inclusive last verse of the range and loadData resets it to the verse
     * count; indexRepeat is the start verse that repeat returns to.
     */
    int indexLast, indexRepeat;

    private Button btnInfo, btnAllInfo;
    private ActionBarDrawerToggle mDrawerToggle;
    private ArrayList<String> mSections;

    private MalibuCountDownTimer countDownTimer;
    int timcounter = 1;
    /**
     * Set true by range completions and by a range start; the timer reads and clears it.
     */
    boolean isaudiocomplete = false;

    /**
     * Builds a span for a verse number shown as text, coloured with R.color.primaryColor. The word
     * must parse as an int, or the click throws NumberFormatException.
     */
    private ClickableSpan getClickableSpan(final String word) {
        return new ClickableSpan() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View widget) {
                // Scroll so that the clicked verse sits in the middle of the list
                int position = Integer.parseInt(word) - 1;
                // The word is 1-based and the offset centres the row using the first visible
                // child's height; with a list 1000 px tall and rows 200 px tall, verse 12 goes to
                // position 11 with its top 400 px below the list top.
                View v = listView.getChildAt(0);
                int height = listView.getHeight();
                int childHeight = v == null ? 0 : v.getHeight();
                listView.setSelectionFromTop(position, height / 2 - childHeight / 2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.primaryColor));
            }
        };
    }

    /**
     * Rebuilds the reading-mode text for surahID from the database: each verse's trimmed Arabic
     * text is followed by an [img src=ayat/] marker, and the whole string goes to the
     * TextViewWithImages. It runs on create and after each font change, so the current Arabic size
     * is reapplied each time.
     */
    public void getDetails(int surahID) {
        //for arabic
        ArrayList<QuranDetails> verses = DatabaseAccessor.getAllVersesBySuraId(String.valueOf(surahID));
        String allArabic = "";

        for (int a = 0; a < verses.size(); a++) {
            allArabic += verses.get(a).getArabic_content().trim() + "[img src=ayat/]  ";
        }

        //arabic
        tvReading.setTextSize(fontSieVersesAra);
        // With the Arabic font supported, the raw text is shown in fontMeQuran; otherwise
        // ArabicFarsiUrduGlyphUtils.formatToDisplay reshapes it and fontAR is used. getView
        // chooses fonts by the same flag.
        if (Constants.isArabicFontSupported) {
            tvReading.setText(allArabic.trim());
            tvReading.setTypeface(fontMeQuran);

        } else {
            tvReading.setTypeface(fontAR);
            tvReading.setText(ArabicFarsiUrduGlyphUtils.formatToDisplay(allArabic.trim()).trim());

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Size fields first get defaults from the Arabic font flag, then Utils.getFontsize
        // replaces them with stored values; the defaults are kept in separate fields for the
        // restore menu item.
        super.onCreate(savedInstanceState);
        //used for cheching font size
        if (Constants.isArabicFontSupported) {
            fontSieVersesAra = 28;
            defaultlontsizeVersesAra = 28;
        } else {
            fontSieVersesAra = 22;
            defaultlontsizeVersesAra = 22;
        }
        fontAR = Typeface.createFromAsset(getAssets(), "fonts/DroidNaskhRegular.ttf");
        fontMeQuran = Typeface.createFromAsset(getAssets(), "fonts/me_quran_volt_newmet.ttf");

        try {

            // The intent's sura_no feeds the reading text and the log here, while the title, list
            // and audio use HomeSuraListActivity.suraId.
            String sura_no = getIntent().getStringExtra("sura_no");

            db = new DatabaseAccessor();
            setContentView(R.layout.verseslist_3);
            listLayout = (LinearLayout) findViewById(R.id.listLayout);
            readingLayout = (LinearLayout) findViewById(R.id.readingLayout);
            versesItems = new ArrayList<QuranDetails>();
            toolbar = (Toolbar) findViewById(R.id.app_bar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
            }

            Log.d("DDDDDD Sura no",sura_no);

            // Shared range-play state in Constants is reset on each create, so a new screen starts
            // with range playback off.
            Constants.mediaPlayerstarted = false;
            Constants.menuNameOne = "Play verse by verse";


            context = this;
            playclickindex = 0;
            isaudiocomplete = false;
            indexStart = 0;
            mMediaPlayer = null;
            Constants.isEnableAllplay = false;
            // fileNameList must exist before startMediaPlayer reads it; an empty list lets the
            // first call start a player.
            fileNameList = new ArrayList<>();
            currntPlayingIndex = 0;

            fontSizeVersesOther = Utils.getFontsize(context, Constants.KEY_VERSES_OTHERS_FONT_SIZE, defaultlontsizeVersesOthers);

            fontSieVersesAra = Utils.getFontsize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE, defaultlontsizeVersesAra);
            fontSizeSura = Utils.getFontsize(context, Constants.KEY_SURA_FONT_SIZE, defaultlontsizeSura);
            titleTextview = (TextView) toolbar.findViewById(R.id.toolbar_title);
            btnInfo = (Button) toolbar.findViewById(R.id.btnInfo);

            btnAllInfo = (Button) toolbar.findViewById(R.id.btnAllInfo);
            bismillahImageview = (ImageView) findViewById(R.id.bismillahview);
            bismillahImageview.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bismillah));
            sk = new SharingKit(context);

            indexCurrentPlaying = 0;
            // showTitle must run after this assignment, because it looks the sura up by suraId.
            suraId = HomeSuraListActivity.suraId;
            showTitle();
            listView = (IndexableListView) findViewById(R.id.list_view);


            sp = PreferenceManager.getDefaultSharedPreferences(context);

            // Reloads the verses without a progress dialog when KEY_BOOKMARK_CHANGED_CODE changes,
            // and stops single and all playback when KEY_TAB_CLICKED changes. It is registered
            // here and unregistered in onDestroy.
            ospcl = new SharedPreferences.OnSharedPreferenceChangeListener() {

                @Override
                public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
                    if (Constants.KEY_BOOKMARK_CHANGED_CODE.equals(key)) {
                        loadData(suraId, false, false, false);
                    } else if (Constants.KEY_TAB_CLICKED.equals(key)) {
                        stopPlaying();
                        stopPlayingAll();
                    }
                }
            };

            sp.registerOnSharedPreferenceChangeListener(ospcl);

            tvReading = (TextViewWithImages) findViewById(R.id.tvReading);

            // Throws if sura_no is missing or not numeric. The catch below swallows it, leaving
            // later fields such as readingModeCheckbox unset.
            getDetails(Integer.parseInt(sura_no));
            readingModeCheckbox = (CheckBox) findViewById(R.id.checked);
            // Swaps between readingLayout and listLayout. Both branches add FLAG_KEEP_SCREEN_ON,
            // so once the box is toggled the screen stays on in either mode.
            readingModeCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        readingLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        readingLayout.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Started outside the try, so the timer runs even when setup above failed; it ticks every
        // 1000 ms and onDestroy cancels it.
        countDownTimer = new MalibuCountDownTimer(35998000, 1000);
        countDownTimer.start();


    }

    @Override
    public void onResume() {
        // Loads verses only while versesItems is empty, so coming back to the screen keeps the
        // current list. The first load shows the progress dialog and passes isFirst true, so no
        // row is shaded yet.
        super.onResume();
        isActivityActive = true;
        if (versesItems.size() == 0) {
            try {
                // The database is prepared before loadData queries it; failures here are only
                // printed, and loadData still runs.
                DatabaseHelper.manageDatabase(this);
                DatabaseAccessor.initDB(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadData(suraId, true, false, true);
        }
    }

    public static Menu menu;
    MenuItem playversebyverseMenuitem;
    MenuItem playTranslationMenuitem;
    MenuItem increaseFontSizeMenuitem;
    MenuItem decreaseFontSizeMenuitem;
    MenuItem restoreFontSizeMenuitem;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Items come from the static menu stored in onCreateOptionsMenu and get their titles reset
        // on each selection; the play item's title and icon follow Constants.isEnableAllplay as it
        // stood before this click.
        playversebyverseMenuitem = menu.findItem(R.id.action_play_verse);
        playTranslationMenuitem = menu.findItem(R.id.action_play_translation);
        playTranslationMenuitem.setTitle("Play with translation");
        increaseFontSizeMenuitem = menu.findItem(R.id.action_increase_font);
        increaseFontSizeMenuitem.setTitle("Increase font size");
        decreaseFontSizeMenuitem = menu.findItem(R.id.action_decrease_font);
        decreaseFontSizeMenuitem.setTitle("Decrease font size");

        restoreFontSizeMenuitem = menu.findItem(R.id.action_restore_font);
        restoreFontSizeMenuitem.setTitle("Restore font size");
        if (Constants.isEnableAllplay) {
            playversebyverseMenuitem.setTitle("Pause");
            playversebyverseMenuitem.setIcon(R.drawable.ic_pause);
        } else {
            playversebyverseMenuitem.setTitle("Play verse by verse");
            playversebyverseMenuitem.setIcon(R.drawable.ic_play);
        }

        switch (item.getItemId()) {
            case R.id.action_play_verse:
                // The play item toggles. With range playback on, this path stops every player and
                // clears the flag. Otherwise it opens the reciter dialog when no reciter is saved,
                // and that dialog opens NumberDialog itself.
                if (Constants.isEnableAllplay) {
                    Constants.menuNameOne = "Play verse by verse";

                    dismissProgress();
                    isAllPause = !isAllPause;
                    stopPlaying();
                    stopPlayingAll();
                    stopMediaPlayer();
                    Constants.isEnableAllplay = false;
                } else {
                    String reciter = Utils.getReciterValue(context, Constants.KEY_RECITER);
                    if (reciter.isEmpty()) {
                        reciterChoiceDialog(context);
                    } else {
                        NumberDialog();


                    }
                }

                break;
            case R.id.action_play_translation:
                // With isTranslation true the file name is built from the sura alone, so index
                // does not change which file is used.
                playingAllAudio(index, isProgressShowing, true);
                break;

            case R.id.action_increase_font:

                // All three sizes move by one and are stored at once. A new adapter with isFirst
                // true redraws the rows at the new size without the playing-row shade, and
                // getDetails reapplies the reading text size.
                fontSieVersesAra++;
                fontSizeVersesOther++;
                fontSizeSura++;
                Utils.putFontSize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE, fontSieVersesAra);
                Utils.putFontSize(context, Constants.KEY_VERSES_OTHERS_FONT_SIZE, fontSizeVersesOther);
                Utils.putFontSize(context, Constants.KEY_SURA_FONT_SIZE, fontSizeSura);
                adapter = new VersesAdapter(true);
                listView.setAdapter(adapter);
                getDetails(suraId);
                break;

            case R.id.action_decrease_font:
                fontSieVersesAra--;
                fontSizeVersesOther--;
                fontSizeSura--;
                Utils.putFontSize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE, fontSieVersesAra);
                Utils.putFontSize(context, Constants.KEY_VERSES_OTHERS_FONT_SIZE, fontSizeVersesOther);
                Utils.putFontSize(context, Constants.KEY_SURA_FONT_SIZE, fontSizeSura);
                adapter = new VersesAdapter(true);
                listView.setAdapter(adapter);
                getDetails(suraId);
                break;

            case R.id.action_restore_font:

                // The defaults are stored and then read back, so the fields end up equal to what
                // Utils.getFontsize returns for those keys.
                Utils.putFontSize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE, defaultlontsizeVersesAra);
                Utils.putFontSize(context, Constants.KEY_VERSES_OTHERS_FONT_SIZE, defaultlontsizeVersesOthers);
                Utils.putFontSize(context, Constants.KEY_SURA_FONT_SIZE, defaultlontsizeSura);

                fontSizeVersesOther = Utils.getFontsize(context, Constants.KEY_VERSES_OTHERS_FONT_SIZE, defaultlontsizeVersesOthers);
                fontSieVersesAra = Utils.getFontsize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE, defaultlontsizeVersesAra);
                fontSizeSura = Utils.getFontsize(context, Constants.KEY_SURA_FONT_SIZE, defaultlontsizeSura);
                adapter = new VersesAdapter(true);
                listView.setAdapter(adapter);
                getDetails(suraId);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides main_menu_group each time the menu is prepared; returning true keeps the menu
        // shown.
        showOverflowMenu(false);
        return true;
    }

    /**
     * Hides main_menu_group of the stored menu whatever the argument is, and returns early while
     * onCreateOptionsMenu has not stored a menu yet.
     */
    public static void showOverflowMenu(boolean showOverflowMenu) {
        if (menu == null)
            return;

        menu.setGroupVisible(R.id.main_menu_group, false);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Stored statically so onOptionsItemSelected and showOverflowMenu can reach the items.
        ParaListActivity.menu = menu;
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its ticks from rebuilding the adapter after the activity is
        // gone.
        countDownTimer.cancel();
        if (sp != null) {
            sp.unregisterOnSharedPreferenceChangeListener(ospcl);
        }
    }

    private void showTitle() {
        // getSura returns rows of string columns. The title is column 2 of the first row, and
        // addVerseToBookmark reads column 0 of the same cached result; an empty result throws, and
        // onCreate's catch swallows it.
        suraDetails = DatabaseAccessor.getSura(suraId);

        titleTextview.setText(suraDetails.get(0)[2].trim());
    }

    /**
     * Queries the verses of sId on a background thread and rebinds the list on the UI thread.
     * isProgressShowing controls a dialog local to this task, and isFirst is handed to the new
     * adapter.
     */
    private void loadData(final int sId, final boolean isProgressShowing, final boolean isRefresh, final boolean isFirst) {
        try {
            new AsyncTask<String, String, String>() {

                private ProgressDialog progressDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // mSections is replaced with an empty list before the query, so section
                    // lookups see no sections until onPostExecute fills it.
                    mSections = new ArrayList<String>();
                    if (isProgressShowing) {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setTitle("Loading Sura");
                        progressDialog.setMessage("Please wait ...");
                        progressDialog.show();
                    }
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        System.out.println("json table name " + Constants.TRANSLATOR_TABLE);

                        // A failed query is only printed; onPostExecute still rebinds with
                        // whatever versesItems holds.
                        versesItems = DatabaseAccessor.getAllVersesBySuraId(String.valueOf(sId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                protected void onPostExecute(String result) {
                    try {

                        // indexLast is reset to the verse count here, so a reload during range
                        // playback widens the range to the whole sura.
                        mSections = Utils.getSelections(versesItems.size());
                        indexLast = versesItems.size();
                        Constants.menuNameOne = "Play verse by verse";
                        adapter = new VersesAdapter(isFirst);
                        listView.setAdapter(adapter);

                        // Restores the scroll position that onPause saved under keys built from
                        // suraId, for example "2POSLISTVIEW" and "2POSLISTVIEWTOP" for sura 2.
                        listView.setSelectionFromTop(Utils.getInt(context, suraId + "POSLISTVIEW"), Utils.getInt(context, suraId + "POSLISTVIEWTOP"));
                        if (isProgressShowing) {
                            progressDialog.dismiss();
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
     * Runs one step of range playback, or opens the translation. For the range it names the file
     * from the index argument, checks the reciter folder, and starts a DownloadFileAndPlay whose
     * onPostExecute raises index and calls back here; the chain stops once this.index passes
     * indexLast, a download fails or a task is cancelled. The checks read the field this.index and
     * the file name uses the argument, and in the chain both hold the same value.
     */
    private void playingAllAudio(int index, boolean isProgressShowing, boolean isTranslation) {

        String suraID, fileName, url;
        if (isTranslation) {
            // The sura folder, file name and URL are stored in Constants before PlayerActivity is
            // opened.
            suraID = Utils.getThreeDigits(suraId);
            fileName = Utils.getThreeDigits(suraId) + ".mp3";
            url = "http://cdn.recitations.example/quran-audio/translate/es/" + fileName;
            Constants.folderName = suraID;
            Constants.AudiofileName = fileName;
            Constants.fileName = fileName;
            Constants.fileUrl = url;
        } else {
            suraID = Utils.getThreeDigits(suraId);
            // Index 0 and 1 both name the file for verse 1. Example: range 5 to 7 starts here with
            // index 4, so the chain fetches files 4, 5, 6 and 7 one after another while
            // startMediaPlayer plays from indexStart 5.
            if (index == 0) {
                fileName = Utils.getThreeDigits(index + 1) + ".mp3";
            } else {
                fileName = Utils.getThreeDigits(index) + ".mp3";
            }


            // RECITER_URL and RECITER_FOLDER are the values reciterChoiceDialog last set.
            url = Constants.RECITER_URL + suraID + fileName;
        }


        File f = Downloader.getFile(suraID, fileName, context, isTranslation, Constants.RECITER_FOLDER);
        if (f.exists() && f.isFile()) {
            if (isTranslation) {
                Intent in = new Intent(ParaListActivity.this, PlayerActivity.class);
                startActivity(in);
            } else {
                dismissProgress();
                // With the file stored, playback starts here when no range player exists and index
                // is below indexLast. The task below is created with isfileexists true, so its
                // onPostExecute skips starting a player and only advances the chain.
                if (this.index < indexLast) {
                    dismissProgress();
                    if (mMediaPlayer == null) {
                        startMediaPlayer(index, isTranslation, false);
                    }
                }
                if (this.index <= indexLast) {
                    dp = new DownloadFileAndPlay(suraID, fileName, url, false, true, isTranslation, true);
                    // executeOnExecutor lets this download run beside startMediaPlayer's task;
                    // since Honeycomb, plain execute() runs AsyncTasks one at a time.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        dp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        dp.execute();
                    }
                }

            }
        } else {
            if (isTranslation) {
                if (Utils.isNetworkAvailable(context)) {
                    final String audioFileName = fileName;
                    // The handler is passed to DownloaderTask; when a message reaches it, the file
                    // name is stored in Constants and PlayerActivity is opened.
                    Handler h = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            Constants.AudiofileName = audioFileName;
                            Intent in = new Intent(ParaListActivity.this, PlayerActivity.class);
                            startActivity(in);
                            super.handleMessage(msg);
                        }
                    };
                    new DownloaderTask(ParaListActivity.this, suraID, fileName, null, h)
                            .execute(fileName, url);
                } else {
                    Utils.showToast("No internet", context);
                }
            } else {


                if (Utils.isNetworkAvailable(context)) {
                    if (this.index <= indexLast) {
                        System.out.println("json check five ");
                        System.out.println("json is progress showing " + isProgressShowing);
                        System.out.println("json is filename  " + fileName);
                        // Missing file: the task shows the progress dialog when asked, downloads,
                        // and then starts the range player if none exists before continuing the
                        // chain.
                        dp = new DownloadFileAndPlay(suraID, fileName, url, isProgressShowing, true, isTranslation, false);
                        System.out.println("json check six ");
                        Constants.isFrodDownload = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            dp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            dp.execute();
                        }
                    }

                } else {
                    Utils.showToast("No internet", context);
                    // Without a network the range flag is cleared and no chain step is started.
                    Constants.isEnableAllplay = false;
                }
            }
        }
    }

    /**
     * The shared dialog may be null or already gone; the empty catch covers both.
     */
    void dismissProgress() {
        try {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches at most one verse file. doInBackground raises index by one and, while it is still
     * within versesItems, publishes it; onProgressUpdate rebuilds the names from that number and
     * downloads only when the file is not stored yet.
     */
    class OnlyDownload extends AsyncTask<String, String, String> {
        String suraID, fileName, url;
        int index;

        public OnlyDownload(int index) {
            this.index = index;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            index = Integer.parseInt(values[0]);
            suraID = Utils.getThreeDigits(suraId);
            fileName = Utils.getThreeDigits(index) + ".mp3";
            url = Constants.RECITER_URL + suraID + fileName;
            File f = Downloader.getFile(suraID, fileName, context, false, Constants.RECITER_FOLDER);
            if (!f.exists() || !f.isFile()) {
                try {
                    Downloader.downloadFile(suraID, fileName, url, context, false, Constants.RECITER_FOLDER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {

            index++;
            if (index < versesItems.size()) {
                publishProgress(Integer.toString(index));
            }

            return null;
        }
    }

    /**
     * Gate for startMediaPlayer: a call with isown false starts a player only while the list is
     * empty, and each started player adds an entry, so the download chain cannot start a second
     * player; NumberDialog clears it before each range.
     */
    ArrayList<String> fileNameList;

    /**
     * Plays one verse. position is 0-based and the file name uses index + 1, so row 0 is verse 1.
     * A stored file plays at once; otherwise a non-range DownloadFileAndPlay fetches and then
     * plays it. The completion listener rebuilds the list, flips isPause back and clears
     * tempIndex, so the row shows the play icon again.
     */
    private void playingAudio(final int index, boolean isProgressShowing, ImageView playView, boolean isTranslation) {
        String suraID = Utils.getThreeDigits(suraId);
        String fileName = Utils.getThreeDigits(index + 1) + ".mp3";
        String url = Constants.RECITER_URL + suraID + fileName;


        File f = Downloader.getFile(suraID, fileName, context, isTranslation, Constants.RECITER_FOLDER);
        if (f.exists() && f.isFile()) {

            mediaPlayer = MediaPlayerUtils.playFile(context, f
                    , new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            adapter = new VersesAdapter(false);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            listView.setSelection(indexforselection);

                            isPause = !isPause;
                            tempIndex = -1;
                            stopPlaying();


                        }
                    });
        } else {

            // The previous task is cancelled before a new one is made, so its onPostExecute cannot
            // start a different verse.
            if (dp != null) {
                dp.cancel(true);
                dp = null;
                stopPlaying();
            }
            if (Utils.isNetworkAvailable(context)) {
                dp = new DownloadFileAndPlay(suraID, fileName, url, isProgressShowing, false, playView, isTranslation, false);
                dp.execute();
            } else {
                Utils.showToast("No internet", context);
            }
        }
    }

    /**
     * Static twin of dismissProgress, usable from the static stop methods.
     */
    public static void dismissSharedProgress() {
        try {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * stop() sits in its own try, so release() and nulling still run when stop() throws for a
     * player in the wrong state.
     */
    public static void stopPlaying() {

        try {
            dismissSharedProgress();
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // dp is shared, so this cancel also ends a running range download chain.
            if (dp != null) {
                dp.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopPlayingAll() {
        try {
            dismissSharedProgress();
            if (mediaPlayerAll != null) {
                try {
                    mediaPlayerAll.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayerAll.release();
                mediaPlayerAll = null;
            }
            if (dp != null) {
                dp.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bookmark for verseId to the database with the sura number from column 0 of
     * suraDetails, then stores the current time under KEY_BOOKMARK_CHANGED_CODE, the key the
     * listener from onCreate reloads on. The "Bookmark removed" toast shows whenever the call is
     * not a successful add with isBookmark 1.
     */
    private void addVerseToBookmark(int verseId, int isBookmark) {
        boolean isAdded = DatabaseAccessor.addToBookmark(verseId, Integer.parseInt(suraDetails.get(0)[0]), isBookmark);
        Utils.putLongValue(context, Constants.KEY_BOOKMARK_CHANGED_CODE, System.currentTimeMillis());
        if (isAdded && isBookmark == 1) {
            Toast.makeText(context, "Bookmarked", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Bookmark removed", Toast.LENGTH_SHORT).show();
        }
        loadData(HomeSuraListActivity.suraId, false, true, false);
    }

    @Override
    public void onBackPressed() {
        // Stops every player and download, finishes, and resets the range label and flag in
        // Constants; menuNameOne gets the escaped label above ICE_CREAM_SANDWICH_MR1 and the
        // English one otherwise.
        Log.i("DREG", "Back Pressed");
        stopPlaying();
        stopPlayingAll();
        if (dp != null) {
            dp.cancel(true);
        }
        finish();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Constants.menuNameOne = "\u09a7\u09be\u09b0\u09be\u09ac\u09be\u09b9\u09bf\u0995\u09ad\u09be\u09ac\u09c7 \u0986\u09df\u09be\u09a4 \u09aa\u09cd\u09b2\u09c7 \u0995\u09b0\u09c1\u09a8";
        } else {
            Constants.menuNameOne = "Play verse by verse";
        }
        dismissProgress();
        isAllPause = !isAllPause;
        stopPlaying();
        stopPlayingAll();
        stopMediaPlayer();
        Constants.isEnableAllplay = false;
    }


    /**
     * Binds versesItems to rows and serves the index bar sections from mSections. isFirst turns
     * off the playing-row shade; adapters built after play actions pass false so the shade shows,
     * and play actions replace the adapter so that rows are bound again.
     */
    public class VersesAdapter extends BaseAdapter implements SectionIndexer {
        private LayoutInflater mInflater;
        boolean isFirst;

        public VersesAdapter(boolean isFirst) {

            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.isFirst = isFirst;
        }

        @Override
        public int getCount() {
            return versesItems.size();
        }

        @Override
        public Object getItem(int position) {
            return (versesItems != null && versesItems.size() > position) ? versesItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A ViewHolder with the view lookups is created only when no recycled view is given.
            // The body is wrapped in a try, so a row that fails to bind is returned as it stands.
            View v = convertView;
            ViewHolder holder = null;
            try {
                if (v == null) {
                    v = mInflater.inflate(R.layout.verses_list_content3, null);
                    holder = new ViewHolder();
                    holder.mainContainer = v.findViewById(R.id.main_container);
                    holder.versesAra = (TextView) v.findViewById(R.id.view_verses_ara);
                    holder.versesOthers = (TextView) v.findViewById(R.id.view_verses_others);
                    // Extra line spacing is 0.6 of the paint's text size at inflate time, before
                    // setTextSize below; with a 40 px size that adds 24 px per line.
                    holder.versesAra.setLineSpacing(holder.versesAra.getPaint().getTextSize() * .6f, 1);
                    holder.playView = (ImageView) v.findViewById(R.id.playView);
                    holder.shareView = (ImageView) v.findViewById(R.id.shareView);
                    holder.bookmarkView = (ImageView) v.findViewById(R.id.bookmarkView);
                    holder.suraView = (TextView) v.findViewById(R.id.suraView);
                    holder.txtShaneNujul = (TextView) v.findViewById(R.id.view_shane_nujul);
                    holder.txtBaykhkha = (TextView) v.findViewById(R.id.view_baykkha);
                    holder.txtTika = (TextView) v.findViewById(R.id.view_tika);
                    holder.txtJogoshutro = (TextView) v.findViewById(R.id.view_jogshutro);
                    holder.txtMulniti = (TextView) v.findViewById(R.id.view_mulniti);

                    holder.linearLayout = (LinearLayout) v.findViewById(R.id.linear_lay);
                    // linear_lay is hidden once per inflated row, and the holder then keeps
                    // R.id.linear in the same field.
                    holder.linearLayout.setVisibility(View.GONE);
                    holder.linearLayout = (LinearLayout) v.findViewById(R.id.linear);


                    holder.txtSurahShaneNujul = (TextView) v.findViewById(R.id.txtShaneNujul);
                    holder.txtNamkoron = (TextView) v.findViewById(R.id.txtNamkoron);


                    v.setTag(holder);
                } else {
                    holder = (ViewHolder) v.getTag();
                }
                // The trimmed other-language text is kept final for the share listener.
                final String verseContainer = versesItems.get(position).getOther_content().trim();
                String arabicTextT = versesItems.get(position).getArabic_content();
                // Strip parenthesised parts from the Arabic text
                arabicTextT = arabicTextT.replaceAll("\\(.*?\\) ?", "");
                if (Constants.isArabicFontSupported) {
                    holder.versesAra.setText(arabicTextT.trim());
                    holder.versesAra.setTypeface(fontMeQuran);
                } else {
                    holder.versesAra.setTypeface(fontAR);
                    holder.versesAra.setText(
                            ArabicFarsiUrduGlyphUtils
                                    .formatToDisplay(arabicTextT.trim()).trim());

                }

                holder.suraView.setVisibility(View.VISIBLE);

                final String versesID = versesItems.get(position).getVerse_id();
                holder.shareView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.share));

                // The label is "(" + HomeSuraListActivity.suraNameBng + " - " + the verse id
                // through Utils.getHindiNumber + ")"; getVerse_id must be numeric or the catch
                // below ends binding.
                String titlefinal = "(" + HomeSuraListActivity.suraNameBng + " - " + Utils.getHindiNumber(Integer.parseInt(versesID)) + ")";
                holder.suraView.setText(titlefinal.trim());


                holder.versesOthers.setTextSize(fontSizeVersesOther);
                holder.versesAra.setTextSize(fontSieVersesAra);
                holder.suraView.setTextSize(fontSizeSura);
                holder.versesAra.setVisibility(View.VISIBLE);
                holder.versesOthers.setVisibility(View.VISIBLE);

                // The pause icon shows only on tempIndex's row while isPause is false; after
                // tapping row 3, isPause is false and tempIndex is 3, so row 3 alone shows pause.
                if (isPause || tempIndex != position) {
                    holder.playView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.play));
                } else {
                    holder.playView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.pause));
                }
                // While the stored "play" value reads 0 the row gets the play resource, and 1 is
                // then stored, so this runs for the first row bound.
                if (Utils.getInt(context, "play") == 0) {
                    holder.playView.setImageResource(R.drawable.play);
                    Utils.putInt(context, "play", 1);
                }

                final ViewHolder finalHolder1 = holder;
                holder.playView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starting stops the other players and range playback, marks this row as
                        // tempIndex and as the selection, then plays. Stopping clears tempIndex.
                        // Either way a new adapter with isFirst false redraws icons and shade, and
                        // the list jumps to the row.
                        if (isPause) {
                            stopMediaPlayer();
                            isPause = !isPause;
                            tempIndex = position;
                            indexforselection = position;
                            ParaListActivity.stopPlaying();
                            ParaListActivity.stopPlayingAll();
                            stopMediaPlayer();
                            Constants.isEnableAllplay = false;

                            playingAudio(position, true, finalHolder1.playView, false);
                        } else {
                            isPause = !isPause;
                            tempIndex = -1;
                            indexforselection = position;
                            ParaListActivity.stopPlaying();
                            stopMediaPlayer();
                        }

                        adapter = new VersesAdapter(false);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        listView.setSelection(indexforselection);
                    }
                });

                holder.shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ParaListActivity.stopPlaying();
                        ParaListActivity.stopPlayingAll();
                        // Sharing stops playback and resets index to -1. The verse number is
                        // getId() minus HomeSuraListActivity.sura_start_verses plus 1, so with id
                        // 15 and start 8 the label shows 8.
                        index = -1;
                        adapter.notifyDataSetChanged();
                        String arabic = versesItems.get(position).getArabic_content();
                        int id = Integer.parseInt(versesItems.get(position).getId()) - HomeSuraListActivity.sura_start_verses + 1;
                        String idlabel = "(" + HomeSuraListActivity.suraNameBng + " - " + Utils.getHindiNumber(id) + ")";
                        sk.sendViaIntent(context, arabic + "\n" + idlabel + "\n" + verseContainer);
                    }
                });
                // Bookmark state lives under "bookmark" + id in Utils string storage: an empty
                // string means not bookmarked, otherwise the id itself is stored. A click toggles
                // it and swaps the icon in place without rebuilding the list.
                final String id = versesItems.get(position).getId();
                if (Utils.getString(context, "bookmark" + id).equals("")) {
                    holder.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_plus));
                } else {
                    holder.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_minus));
                }
                final ViewHolder finalHolder = holder;
                holder.bookmarkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ParaListActivity.stopPlaying();
                        ParaListActivity.stopPlayingAll();
                        index = -1;
                        indexforselection = position;

                        if (Utils.getString(context, "bookmark" + id).equals("")) {
                            Utils.putString(context, "bookmark" + id, id);
                            finalHolder.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_minus));
                            Toast.makeText(getApplicationContext(), "Bookmarked", Toast.LENGTH_SHORT).show();
                        } else {
                            Utils.putString(context, "bookmark" + id, "");
                            finalHolder.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_plus));
                            Toast.makeText(getApplicationContext(), "Bookmark Removed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Only the selected row is shaded, and only for adapters built with isFirst false
                // while indexforselection is below indexLast. Other rows are set white explicitly
                // because recycled views keep their last background.
                if (indexforselection == position) {
                    if (!isFirst && indexforselection < indexLast) {

                        v.setBackgroundColor(Color.parseColor("#d7decc"));
                    } else {

                        v.setBackgroundColor(Color.parseColor("#ffffff"));
                    }

                } else {
                    v.setBackgroundColor(Color.parseColor("#ffffff"));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }


        class ViewHolder {
            LinearLayout linearLayout;
            TextView txtShaneNujul, txtBaykhkha, txtTika,
                    txtJogoshutro, txtMulniti, txtSurahShaneNujul, txtNamkoron;

            View mainContainer;
            TextView versesAra;
            TextView versesOthers;
            ImageView playView;
            ImageView shareView;
            ImageView bookmarkView;
            TextView suraView;
        }


        @Override
        public int getPositionForSection(int section) {
            // Section labels are parsed as numbers and mapped back one step: label "10" gives
            // position 9, while "0" stays 0.
            int position = Integer.parseInt(mSections.get(section));
            return position > 0 ? position - 1 : position;
        }

        @Override
        public int getSectionForPosition(int position) {
            Log.i("DREG", "Selection = " + position);
            // Returns the number parsed from the mSections entry at index position.
            return Integer.parseInt(mSections.get(position));
        }

        @Override
        public Object[] getSections() {
            return mSections.toArray(new String[mSections.size()]);
        }
    }

    /**
     * Stops both static players and cancels dp; the range player and the bismillah player are
     * stopped separately in onPause.
     */
    public static void stopPlayersAndDownload() {
        dismissSharedProgress();
        stopPlaying();
        stopPlayingAll();
        if (dp != null) {
            dp.cancel(true);
        }
        System.out.println("pause in verseslist");
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPause() {
        super.onPause();
        isActivityActive = false;
        System.out.println("verseslist activity called");
        // With continuous play switched on, none of the stopping below runs and only the scroll
        // position is saved, so audio keeps going while the activity is hidden.
        if (!Utils.getBoolValue(context, Constants.KEY_CONTINUOUS_PLAY)) {

            stopPlayersAndDownload();
            stopMediaPlayer();
            stopBismillahMediaPlayer();

            // Inside the continuous-play-off path, this splits on whether range playback was
            // active. Both branches clear isEnableAllplay; the else branch also sets index to 1
            // and isProgressShowing to true and stores the escaped pause label.
            if(Constants.isEnableAllplay){

                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    Constants.menuNameOne = "\u09a7\u09be\u09b0\u09be\u09ac\u09be\u09b9\u09bf\u0995\u09ad\u09be\u09ac\u09c7 \u0986\u09df\u09be\u09a4 \u09aa\u09cd\u09b2\u09c7 \u0995\u09b0\u09c1\u09a8";
                }
                else {
                    Constants.menuNameOne = "Play verse by verse";
                }



            dismissProgress();
            isAllPause = !isAllPause;
            stopPlaying();
            stopPlayingAll();
            stopMediaPlayer();
            Constants.isEnableAllplay = false;

        }else {


            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                Constants.menuNameOne = "\u09ac\u09bf\u09b0\u09a4\u09bf \u09a6\u09bf\u09a8";
            }
            else {
                Constants.menuNameOne = "Pause";
            }
            dismissProgress();
            isAllPause = !isAllPause;
            stopPlaying();
            stopPlayingAll();
            index = 1;

            isProgressShowing = true;

            Constants.isEnableAllplay = false;
        }
        }


        // Remember the scroll position for this sura
        int position = listView.getFirstVisiblePosition();
        View v1 = listView.getChildAt(0);
        // top is the first visible row's offset inside the list padding and is negative when the
        // row is partly scrolled off; with the row top at -30 and padding 0, the pair saved is the
        // position and -30, which loadData passes back to setSelectionFromTop.
        int top = (v1 == null) ? 0 : (v1.getTop() - listView.getPaddingTop());
        Utils.putInt(context, suraId + "POSLISTVIEW", position);
        Utils.putInt(context, suraId + "POSLISTVIEWTOP", top);
        listView.setSelectionFromTop(position, top);
    }

    /**
     * Downloads one audio file and then acts on it: opens PlayerActivity for the translation,
     * continues the range chain when isAll, or plays a single verse. The second constructor also
     * keeps the row's playView.
     */
    class DownloadFileAndPlay extends AsyncTask<String, String, String> {

        String suraID, fileName, url;
        boolean isProgressShowing, isAll, isTranslation, isfileexists;
        ImageView playView;

        /**
         * Called after onPreExecute has shown the new dialog; it shows it again only when
         * isProgressShowing and dismisses it otherwise, so the dialog stays up only on request.
         */
        void showProgress() {
            try {
                if (isProgressShowing) {
                    progress.dismiss();
                    progress.show();
                } else {
                    progress.dismiss();
                }
            } catch (Exception e) {
            }
        }

        public DownloadFileAndPlay(String suraID, String fileName, String url, boolean isProgressShowing, boolean isAll, boolean isTranslation, boolean isfileexists) {
            this.suraID = suraID;
            this.fileName = fileName;
            this.url = url;
            this.isProgressShowing = isProgressShowing;
            this.isAll = isAll;
            this.isTranslation = isTranslation;
            this.isfileexists = isfileexists;
        }

        public DownloadFileAndPlay(String suraID, String fileName, String url, boolean isProgressShowing, boolean isAll, ImageView playView, boolean isTranslation, boolean isfileexists) {
            this.suraID = suraID;
            this.fileName = fileName;
            this.url = url;
            this.isProgressShowing = isProgressShowing;
            this.isAll = isAll;
            this.playView = playView;
            this.isTranslation = isTranslation;
            this.isfileexists = isfileexists;
        }

        @Override
        protected void onPreExecute() {
            // progress is static and replaced by each task, so the dismiss helpers act on the
            // newest task's dialog.
            progress = new ProgressDialog(context);
            progress.setMessage("Downloading file");
            progress.show();
            showProgress();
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
        protected String doInBackground(String... params) {
            try {
                Log.i("DREG", "File Name=" + fileName);
                Log.i("DREG", "Url =" + url);
                // Failures are only printed; onPostExecute then finds no file and does nothing,
                // which ends a range chain.
                Downloader.downloadFile(suraID, fileName, url, context, isTranslation, Constants.RECITER_FOLDER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // The result is looked up in the reciter folder with isTranslation false.
            final File file = Downloader.getFile(suraID, fileName, context, false, Constants.RECITER_FOLDER);
            if (file.exists() && file.isFile()) {

                if (isTranslation) {
                    Constants.isFrodDownload = true;
                    Intent in = new Intent(ParaListActivity.this, PlayerActivity.class);
                    startActivity(in);
                }
                else if (isAll) {

                    if (isAll && index < indexLast) {
                        dismissProgress();
                    }
                    // The range player starts here only when none exists and the file was missing
                    // before this task (isfileexists false); for stored files playingAllAudio
                    // already started it.
                    if (mMediaPlayer == null && !isfileexists) {
                        System.out.println("json called from onpost");
                        stopMediaPlayer();
                        startMediaPlayer(index, false, false);
                    }
                    // This raises the activity's index, since the task has no index field, and
                    // recurses into playingAllAudio, which stops once index passes indexLast.
                    index++;

                    System.out.println("json index in on post "+index);
                    playingAllAudio(index, false, false);
                } else {
                    dismissProgress();
                    // Single-verse case: the completion listener rebuilds the list and resets
                    // isPause and tempIndex, as in playingAudio.
                    mediaPlayer = MediaPlayerUtils.playFile(context, file, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            adapter = new VersesAdapter(false);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            listView.setSelection(indexforselection);
                            isPause = !isPause;
                            tempIndex = -1;
                            stopPlaying();
                        }
                    });
                }

            }
        }
    }


    /**
     * Plays the stored file for indexStart on a background task; the file comes from indexStart
     * rather than the index argument. Nothing plays when indexStart is past indexLast or the file
     * is not stored yet. isown true marks a call from a completion listener, which passes the
     * fileNameList gate.
     */
    private void startMediaPlayer(final int index, final boolean isTranslation, final boolean isown) {
        mMediaPlayerStopped = false;
        // Copied from the field index, not the argument.
        currntPlayingIndex = this.index;

        // Both branches run the same task body; only the executor differs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new AsyncTask<Void, Void, Void>() {


                @Override
                protected Void doInBackground(Void... voids) {


                    Log.v("MusicTest", "Creating MediaPlayer");

                    File f = Downloader.getFile(Utils.getThreeDigits(suraId), Utils.getThreeDigits(indexStart) + ".mp3", context, false, Constants.RECITER_FOLDER);


                    System.out.println("json index in media " + indexStart);
                    if (indexStart <= indexLast) {
                        System.out.println("json one");



                        if (f.exists() && f.isFile()) {
                            System.out.println("json two");
                            System.out.println("json own value " + isown);
                            System.out.println("json file name size " + fileNameList.size());
                            // An empty fileNameList admits the first call of a range, and an entry
                            // is added for each player started so later calls from the download
                            // chain are refused.
                            if (fileNameList.size() == 0 || isown) {
                                System.out.println("json three");
                                fileNameList.add("A");

                                MediaPlayer mp = MediaPlayer.create(ParaListActivity.this, Uri.parse(f.getAbsolutePath()));
                                mp.setVolume(100, 100);
                                Log.v("MusicTest", "Starting MediaPlayer");
                                mp.start();

                                // Move on to the next verse when this one finishes
                                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer onplay) {
                                        // Each completion sets the flag for the timer, moves
                                        // indexStart to the next verse and restarts. Past
                                        // indexLast it wraps to indexRepeat when repeat is on;
                                        // otherwise it clears isEnableAllplay and the next call
                                        // plays nothing. Example: range 5 to 7 with repeat, after
                                        // verse 7 indexStart becomes 8, then 5.
                                        isaudiocomplete = true;
                                        currntPlayingIndex++;
                                        indexStart++;
                                        System.out.println("json index start in media "+indexStart);
                                        if (indexStart > indexLast) {
                                            if (bolRepeat) {
                                                indexStart = indexRepeat;
                                            } else {
                                                Constants.isEnableAllplay = false;
                                            }

                                        }

                                        System.out.println("json called from own ");

                                        startMediaPlayer(currntPlayingIndex, false, true);
                                    }
                                });

                                // Stored so stopMediaPlayer() can stop it. It is only set once
                                // start() has been called. The player of the verse before is
                                // released once replaced.
                                if (mMediaPlayer != null) {
                                    mMediaPlayer.release();
                                }
                                mMediaPlayer = mp;

                            }
                        }




                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        } else {


            new AsyncTask<Void, Void, Void>() {


                @Override
                protected Void doInBackground(Void... voids) {


                    Log.v("MusicTest", "Creating MediaPlayer");

                    // Same body as the branch above, run with execute() on API levels below
                    // Honeycomb.
                    File f = Downloader.getFile(Utils.getThreeDigits(suraId), Utils.getThreeDigits(indexStart) + ".mp3", context, false, Constants.RECITER_FOLDER);


                    System.out.println("json index in media " + indexStart);
                    if (indexStart <= indexLast) {
                        System.out.println("json one");



                        if (f.exists() && f.isFile()) {
                            System.out.println("json two");
                            System.out.println("json own value " + isown);
                            System.out.println("json file name size " + fileNameList.size());
                            if (fileNameList.size() == 0 || isown) {
                                System.out.println("json three");
                                fileNameList.add("A");
                                MediaPlayer mp = MediaPlayer.create(ParaListActivity.this, Uri.parse(f.getAbsolutePath()));
                                mp.setVolume(100, 100);
                                Log.v("MusicTest", "Starting MediaPlayer");
                                mp.start();

                                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer onplay) {
                                        isaudiocomplete = true;
                                        currntPlayingIndex++;
                                        indexStart++;
                                        System.out.println("json index start in media "+indexStart);
                                        if (indexStart > indexLast) {
                                            if (bolRepeat) {
                                                indexStart = indexRepeat;
                                            } else {
                                                Constants.isEnableAllplay = false;
                                            }

                                        }

                                        System.out.println("json called from own ");

                                        startMediaPlayer(currntPlayingIndex, false, true);
                                    }
                                });

                                if (mMediaPlayer != null) {
                                    mMediaPlayer.release();
                                }
                                mMediaPlayer = mp;

                            }
                        }




                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Stops, resets and releases the range player, then nulls it so later calls do nothing and
     * playingAllAudio may start a fresh player.
     */
    private void stopMediaPlayer() {


        Log.v("MusicTest", "Stopping MediaPlayer");
        mMediaPlayerStopped = true;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Shows four checkboxes of which at most one stays checked, and preselects the saved reciter
     * (maherCheckbox when none matches). OK saves the checked choice, points
     * Constants.RECITER_FOLDER and RECITER_URL at it and opens NumberDialog.
     */
    public void reciterChoiceDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.layout_reciter_choice_2);
        dialog.setTitle("Select Reciter");
        dialog.setCanceledOnTouchOutside(false);

        final CheckBox jaberCheckbox = (CheckBox) dialog.findViewById(R.id.jaberCheckbox);
        final CheckBox rahmanCheckbox = (CheckBox) dialog.findViewById(R.id.rahmanCheckbox);
        final CheckBox maherCheckbox = (CheckBox) dialog.findViewById(R.id.maherCheckbox);
        final CheckBox misherCheckbox = (CheckBox) dialog.findViewById(R.id.misharCheckbox);
        final Button button = (Button) dialog.findViewById(R.id.buttonok);
        if (Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterJaber)) {
            jaberCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterRahman)) {
            rahmanCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterMaher)) {
            maherCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.recitermishar)) {
            misherCheckbox.setChecked(true);
        } else {
            maherCheckbox.setChecked(true);
        }

        // Only one reciter may be checked at a time
        jaberCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Only a check clears the other boxes; unchecking changes nothing else, so all
                // four can end up unchecked.
                if (isChecked) {
                    maherCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);
                    misherCheckbox.setChecked(false);
                }
            }
        });
        rahmanCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    maherCheckbox.setChecked(false);
                    jaberCheckbox.setChecked(false);
                    misherCheckbox.setChecked(false);
                }
            }
        });
        maherCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    jaberCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);
                    misherCheckbox.setChecked(false);

                }
            }
        });

        misherCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    jaberCheckbox.setChecked(false);
                    maherCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);
                }
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first checked box wins; with none checked, the stored reciter, folder and
                // URL stay as they were and NumberDialog still opens.
                if (jaberCheckbox.isChecked()) {
                    Utils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterJaber);
                    Constants.RECITER_FOLDER = Constants.JABER_FOLDER;
                    Constants.RECITER_URL = "http://cdn.recitations.example/quran-audio/reciters/jaber/ayat/";
                } else if (rahmanCheckbox.isChecked()) {
                    Utils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterRahman);
                    Constants.RECITER_FOLDER = Constants.RAHMAN_FOLDER;
                    Constants.RECITER_URL = "http://cdn.recitations.example/quran-audio/reciters/sudais/ayat/";

                } else if (maherCheckbox.isChecked()) {
                    Utils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterMaher);
                    Constants.RECITER_FOLDER = Constants.MAHER_FOLDER;
                    Constants.RECITER_URL = "http://cdn.recitations.example/quran-audio/reciters/maher/ayat/";


                } else if (maherCheckbox.isChecked()) {
                    Utils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterMaher);
                    Constants.RECITER_FOLDER = Constants.MAHER_FOLDER;
                    Constants.RECITER_URL = "http://cdn.recitations.example/quran-audio/reciters/maher/ayat/";


                } else if (misherCheckbox.isChecked()) {
                    Utils.putReciterValue(context, Constants.KEY_RECITER, Constants.recitermishar);
                    Constants.RECITER_FOLDER = Constants.MISHAR_FOLDER;
                    Constants.RECITER_URL = "http://cdn.recitations.example/quran-audio/reciters/alafasy/ayat/";


                }

                dialog.dismiss();
                NumberDialog();
            }
        });
        dialog.show();

    }


    /**
     * Asks for a verse range and starts range playback. Saved bismillah and repeat choices are
     * preloaded and saved back on a valid OK, and the "to" field starts at the verse count.
     */
    private void NumberDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.number_dialog_2);
        dialog.setTitle("Select range");

        bollBismillah = Utils.getheckBoolValue(context, "check_bismillah");
        bolRepeat = Utils.getheckBoolValue(context, "check_repeat");

        final TextView tv_from = (TextView) dialog.findViewById(R.id.tv_from);
        final TextView tv_to = (TextView) dialog.findViewById(R.id.tv_to);

        tv_from.setText("\u09b9\u0987\u09a4\u09c7");
        tv_to.setText("\u09aa\u09b0\u09cd\u09af\u09a8\u09cd\u09a4");

        final EditText fromedittext = (EditText) dialog.findViewById(R.id.edittext);
        final EditText toedittext = (EditText) dialog.findViewById(R.id.edittext_to);

        playBismillahCheckbox = (CheckBox) dialog.findViewById(R.id.check_bismillah);
        repeatCheckbox = (CheckBox) dialog.findViewById(R.id.check_repeat);


        playBismillahCheckbox.setText("\u09ac\u09bf\u09b8\u09ae\u09bf\u09b2\u09cd\u09b2\u09be\u09b9\u09cd\u200c \u09b8\u09b9 \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8");
        repeatCheckbox.setText("\u0986\u09df\u09be\u09a4\u09c7\u09b0 \u09aa\u09c1\u09a8\u09b0\u09be\u09ac\u09c3\u09a4\u09cd\u09a4\u09bf  \u0995\u09b0\u09c1\u09a8");

        playBismillahCheckbox.setChecked(bollBismillah);
        repeatCheckbox.setChecked(bolRepeat);


        final Button button = (Button) dialog.findViewById(R.id.button);
        button.setText("\u09a0\u09bf\u0995 \u0986\u099b\u09c7");
        toedittext.setText(String.valueOf(versesItems.size()));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String startV = fromedittext.getText().toString();
                String endV = toedittext.getText().toString();
                if (startV.trim().isEmpty() || endV.trim().isEmpty()) {
                    Utils.showToast("Fill input", context);
                    return;
                }
                // These fields are written before the checks below, so a rejected range still
                // leaves index, indexStart and indexLast changed.
                index = Integer.parseInt(startV);
                indexStart = index;
                index = index - 1;

                bollBismillah = playBismillahCheckbox.isChecked();

                bolRepeat = repeatCheckbox.isChecked();

                indexLast = Integer.parseInt(endV);

                // With 7 verses, 3 to 9 is refused as over the limit, 6 to 4 as an invalid range,
                // and 3 to 7 is accepted.
                if (Integer.parseInt(endV) > versesItems.size()) {
                    Utils.showToast("Limit exceded", context);
                } else if (indexStart > indexLast) {
                    Utils.showToast("Invalid range", context);
                } else {
                    // Accepted: indexStart and indexRepeat take the start verse, and index takes
                    // one less, raised to 0 when below 1; start 5 gives index 4, start 1 gives
                    // index 0.
                    index = Integer.parseInt(startV);
                    indexStart = index;
                    indexRepeat = index;

                    index = index - 1;
                    if (index < 1)
                    {
                        index = 0;
                    }

                    indexLast = Integer.parseInt(endV);
                    dialog.dismiss();
                    Utils.putCheckBoolValue(context, "check_bismillah", bollBismillah);


                    Utils.putCheckBoolValue(context, "check_repeat", bolRepeat);

                    // Play the bismillah first, then start the verses once it completes
                    if (bollBismillah && HomeSuraListActivity.suraId != 1) {

                        System.out.println("json check bismillah " + bollBismillah + "");
                        // The clip is skipped when HomeSuraListActivity.suraId is 1.
                        // isEnableAllplay is set before the clip, so a click on the play item
                        // while it plays takes the stop path; the verse chain starts from the
                        // clip's completion listener.
                        Constants.isEnableAllplay = true;
                        MediaPlayer   mediaPlayerTemp = MediaPlayer.create(ParaListActivity.this,R.raw.bismillah);
                        mediaPlayerTemp.setVolume(100, 100);
                        mediaPlayerTemp.setLooping(false);
                        mediaPlayerTemp.start();
                        mediaPlayerTemp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                        {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer)
                            {


                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                    Constants.menuNameOne = "\u09ac\u09bf\u09b0\u09a4\u09bf \u09a6\u09bf\u09a8";
                                } else {
                                    Constants.menuNameOne = "Pause";
                                }

                                dismissProgress();
                                isAllPause = !isAllPause;
                                stopMediaPlayer();
                                stopPlaying();
                                stopPlayingAll();
                                isProgressShowing = true;

                                // fileNameList is cleared so the chain's first startMediaPlayer
                                // call may create a player, and isaudiocomplete true makes the
                                // next timer tick shade the starting verse.
                                fileNameList.clear();
                                isaudiocomplete = true;
                                Constants.isEnableAllplay = true;



                                playingAllAudio(index, isProgressShowing, false);

                                Constants.mediaPlayerstarted = false;
                            }
                        });
                        // Kept so that onPause can end the clip through stopBismillahMediaPlayer.
                        bismillahMediaPlayer = mediaPlayerTemp;

                    } else {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            Constants.menuNameOne = "\u09ac\u09bf\u09b0\u09a4\u09bf \u09a6\u09bf\u09a8";
                        } else {
                            Constants.menuNameOne = "Pause";
                        }

                        dismissProgress();
                        isAllPause = !isAllPause;
                        stopMediaPlayer();
                        stopPlaying();
                        stopPlayingAll();
                        isProgressShowing = true;

                        // Same start sequence as after the clip, run at once when no bismillah is
                        // wanted.
                        fileNameList.clear();
                        isaudiocomplete = true;
                        Constants.isEnableAllplay = true;



                        playingAllAudio(index, isProgressShowing, false);

                        Constants.mediaPlayerstarted = false;
                    }



                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back dismisses the dialog and resets the range state; returning false leaves the
                // key to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        Constants.menuNameOne = "\u09a7\u09be\u09b0\u09be\u09ac\u09be\u09b9\u09bf\u0995\u09ad\u09be\u09ac\u09c7 \u0986\u09df\u09be\u09a4 \u09aa\u09cd\u09b2\u09c7 \u0995\u09b0\u09c1\u09a8";
                    } else {
                        Constants.menuNameOne = "Play verse by verse";
                    }
                    dismissProgress();
                    isAllPause = !isAllPause;
                    stopPlaying();
                    stopPlayingAll();
                    stopMediaPlayer();
                    Constants.isEnableAllplay = false;

                }
                return false;
            }
        });
        dialog.show();

    }

    /**
     * Stops, resets and releases the bismillah clip and nulls the field, so a second call does
     * nothing.
     */
    private void stopBismillahMediaPlayer() {
        if (bismillahMediaPlayer != null) {
            bismillahMediaPlayer.stop();
            bismillahMediaPlayer.reset();
            bismillahMediaPlayer.release();
            bismillahMediaPlayer = null;
        }
    }


}
