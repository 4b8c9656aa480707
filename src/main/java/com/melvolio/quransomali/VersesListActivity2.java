package com.melvolio.quransomali;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bappi.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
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
import java.util.Timer;
import java.util.TimerTask;

public class VersesListActivity2 extends AppCompatActivity {

    DatabaseAccessor db;
    FloatingActionMenu fabMenu;
    private ImageView imgPrev, imgNext;
    /**
     * indexStart is the 1-based verse number that startMediaPlayer plays in verse-by-verse mode.
     * indexRepeat keeps the start of the chosen range, so repeat can wrap back to it.
     */
    int indexStart = 0, indexRepeat;
    /**
     * Last verse number of the current range, set by NumberDialog. loadData first sets it to the
     * sura's verse count. startMediaPlayer and the download chain stop acting once they pass it.
     */
    int indexLast;
    int playclickindex;
    /**
     * These mirror the "check_bismillah" and "check_repeat" preferences. NumberDialog loads them
     * when it opens and writes them back when a range starts.
     */
    boolean bollBismillah, bolRepeat;
    private Activity activity;
    private CheckBox readingModeCheckbox;
    private LinearLayout readingLayout;
    private LinearLayout listLayout;
    private TextViewWithImages tvReading;
    /**
     * Sura number shown on this screen. onCreate copies it from HomeSuraListActivity.suraId, not
     * from the intent extra. File names, scroll-position keys and the database queries all use it.
     */
    private int suraId;

    /**
     * Builds the reading-mode text by joining each verse's trimmed Arabic content, each followed
     * by the "[img src=ayat/]" marker and two spaces, and sets the result on tvReading. When
     * Constants.isArabicFontSupported is false, the text first goes through
     * ArabicFarsiUrduGlyphUtils.formatToDisplay and is drawn with fontAR instead of fontMeQuran.
     * The query runs synchronously, apart from loadData's background query.
     */
    public void getDetails(int suraId) {
        ArrayList<QuranDetails> verses = DatabaseAccessor.getAllVersesBySuraId(String.valueOf(suraId));

        String text = "";
        String aya = "";

        for (int i = 0; i < verses.size(); i++) {

            aya = verses.get(i).getArabic_content().trim() + "[img src=ayat/]  ";

            text += aya;
        }

        if (Constants.isArabicFontSupported) {
            tvReading.setText(text.trim());
            tvReading.setTypeface(fontMeQuran);
        } else {
            tvReading.setTypeface(fontAR);

            tvReading.setText(ArabicFarsiUrduGlyphUtils.formatToDisplay(text.trim()).trim());

        }
    }

    private Button btnAllInfo;
    /**
     * Arguments of the last prepareAudio call. They are kept so onRequestPermissionsResult can
     * replay playingAudio once the user grants storage access, because the permission callback
     * does not carry them.
     */
    boolean isProgressShowingN, isTransltionN;
    int positionN;
    ImageView playViewN;
    private SimpleGestureFilter detector;
    private ImageView ivPlay;
    private ImageView ivStop;
    private ImageView ivForward;
    private Typeface fontAR;
    private Typeface fontMeQuran;
    private ImageView ivBackward;
    /**
     * Download progress dialog shared by every DownloadFileAndPlay and by the static
     * dismissSharedProgress. It is static so stopPlaying can close whichever task opened it, and
     * it stays null until the first download starts.
     */
    static ProgressDialog progress;
    private CheckBox repeatCheckbox;
    private ImageView bismillahImageview;
    /**
     * Ticks every second to pick up a finished verse, see MalibuCountDownTimer. Created in
     * onCreate and cancelled in onDestroy.
     */
    private MalibuCountDownTimer countDownTimer;
    private Timer timer;
    private CheckBox playBismillahCheckbox;

    private int fontSieVersesAra;
    private int defaultlontsizeVersesAra;
    /**
     * Verses of the current sura, replaced as a whole by loadData's background step. It stays
     * empty until that step finishes, and onCreate and onResume treat an empty list as the signal
     * to load.
     */
    private ArrayList<QuranDetails> versesItems;
    private List<String[]> suraDetails;
    private IndexableListView listView;
    private VersesAdapter adapter;
    /**
     * Section labels for the fast-scroll index, built from the verse count by Utils.getSelections.
     * VersesAdapter parses each label as a number.
     */
    private ArrayList<String> mSections;
    private Button btnInfo;
    TextView titleTextview;
    private Activity context;
    private String langCode = "bn_muhi";

    private String sura_name;

    private Toolbar toolbar;
    /**
     * Cursor of the verse-by-verse download chain in playingAllAudio, advanced by
     * DownloadFileAndPlay.onPostExecute. Share and bookmark clicks set it to -1 and onPause sets
     * it to 1. NumberDialog sets it to the start verse minus one, never below 0.
     */
    private int index = -1;

    private boolean isProgressShowing = true;
    private boolean isAllPause = true;
    /**
     * True while no single verse from a row is playing. A row click flips it, and getView shows
     * the pause icon only for tempIndex while it is false.
     */
    private boolean isPause = true;
    /**
     * tvPlayVerseByVerse and ivPlayVerseByVerse are reassigned each time dialogPlayList opens.
     * view_play_verses is the verse-by-verse control bar (play, stop, back, forward) and is
     * visible while a range plays.
     */
    public static TextView tvPlayVerseByVerse;
    public static ImageView ivPlayVerseByVerse;
    public static View view_play_verses;
    /**
     * Counter that moves with indexStart on each completion or skip. startMediaPlayer seeds it
     * from index.
     */
    private int currntPlayingIndex;
    /**
     * Row position of the single verse now playing, or -1 when none is. getView compares it with
     * position to pick the pause icon.
     */
    private int tempIndex = -1;

    private static final int REQUEST_STORAGE_PERMISSIONS = 0;

    /**
     * One-shot latch for startMediaPlayer. The first call that is not from the player itself adds
     * an entry, so later calls from the download chain do not start a second player. NumberDialog
     * clears the list before each range.
     */
    ArrayList<String> fileNameList;
    /**
     * Public static flag: true from onCreate and onResume, false from onPause.
     */
    public static boolean isActivityActive = false;
    private int fontSizeVersesOther = 16;
    private int fontSizeSura = 18;


    private int defaultlontsizeVersesOthers = 16;
    private int defaultlontsizeSura = 18;
    /**
     * mediaPlayer plays a single verse started from a row, either in playingAudio or by a finished
     * DownloadFileAndPlay. stopPlaying stops it, releases it and sets it to null.
     */
    static MediaPlayer mediaPlayer;
    static MediaPlayer mediaPlayerAll;
    /**
     * The most recent DownloadFileAndPlay. stopPlaying, stopPlayingAll, playingAudio and
     * onBackPressed cancel it, and AsyncTask never calls onPostExecute on a cancelled task, so an
     * outdated download cannot start playback.
     */
    static DownloadFileAndPlay dp;
    /**
     * List position that getView highlights and that the list scrolls to after the adapter is
     * rebuilt. Row clicks set it, and so does the countdown timer, to indexStart - 1.
     */
    public static int indexforselection;
    private int indexCurrentPlaying = 0;

    private SharedPreferences sp;
    int timcounter = 1;
    private SharingKit sk;
    /**
     * Set true when a verse finishes, when a skip button is pressed or when a range starts. The
     * next tick of MalibuCountDownTimer clears it and redraws the list.
     */
    boolean isaudiocomplete = false;
    private Dialog dialog;
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly. A listener
     * that nothing else references could be garbage-collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener ospcl;
    /**
     * Player for the bundled bismillah recording that NumberDialog plays before a range.
     * stopBismillahMediaPlayer and the recording's completion listener clear it.
     */
    private MediaPlayer bismillahMediaPlayer;
    private volatile boolean mMediaPlayerStopped;
    /**
     * Player for the current verse in verse-by-verse mode. startMediaPlayer swaps in a new player
     * for each verse and releases the old one, and stopMediaPlayer releases it and sets it to
     * null. playingAllAudio starts a player only while this is null.
     */
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        activity = this;
        // Below Lollipop the window goes full screen. From Lollipop on, the status bar is coloured
        // instead, further down. In both cases the screen stays on while reading.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // Default Arabic size: 25 with the bundled Quran font, 22 when the text has to be shaped
        // by ArabicFarsiUrduGlyphUtils. Stored sizes read later override these defaults.
        if (Constants.isArabicFontSupported) {
            fontSieVersesAra = 25;
            defaultlontsizeVersesAra = 25;
        } else {
            fontSieVersesAra = 22;
            defaultlontsizeVersesAra = 22;
        }

        fontAR = Typeface.createFromAsset(getAssets(), "fonts/DroidNaskhRegular.ttf");

        fontMeQuran = Typeface.createFromAsset(getAssets(), "fonts/me_quran_volt_newmet.ttf");

        try {
            Intent getVersesIntent = getIntent();


            // The sura number arrives as the string extra "sura_no". A missing or non-numeric
            // value makes parseInt throw, and the catch at the end of this block logs it and skips
            // the rest of the block's setup.
            String suraId_ = getVersesIntent.getStringExtra("sura_no");
            db = new DatabaseAccessor();
            setContentView(R.layout.verseslist_3);

            final int suraNumber = Integer.parseInt(suraId_);

            Log.v("today9", "index: " + suraNumber);
            Log.v("today9", "HomeSuraListActivity: " + HomeSuraListActivity.suraId);
            Log.v("today9", "suraId: " + suraId);

            imgPrev = (ImageView) findViewById(R.id.imgPrev);
            imgNext = (ImageView) findViewById(R.id.imgNext);

            Utils.initializeAdMob1(this);

            // Sura 1 has no previous sura and 114 has no next one, so the matching arrow is
            // hidden. Touching the list brings the arrows back for eight seconds.
            if (suraNumber == 1) {
                imgPrev.setVisibility(View.GONE);
            } else if (suraNumber == 114) {
                imgNext.setVisibility(View.GONE);
            }

            imgPrev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens this same screen for the previous sura. HomeSuraListActivity.suraId is
                    // updated as well, because onCreate takes the suraId field from it and not
                    // from the extra. finish() removes the current sura's screen, so back does not
                    // return to it.
                    Intent intent = new Intent(VersesListActivity2.this, VersesListActivity2.class);
                    int previousSuraId = HomeSuraListActivity.suraId = suraNumber - 1;
                    intent.putExtra("sura_no", previousSuraId + "");
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_right,
                            R.anim.anim_slide_out_right);
                    finish();
                }
            });

            imgNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VersesListActivity2.this, VersesListActivity2.class);
                    // Same as the previous-arrow handler but for sura + 1, with the slide
                    // animation in the other direction.
                    int nextSuraId = HomeSuraListActivity.suraId = suraNumber + 1;
                    intent.putExtra("sura_no", nextSuraId + "");
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_left,
                            R.anim.anim_slide_out_left);
                    finish();
                }
            });


            listLayout = (LinearLayout) findViewById(R.id.listLayout);
            readingLayout = (LinearLayout) findViewById(R.id.readingLayout);
            versesItems = new ArrayList<>();
            toolbar = (Toolbar) findViewById(R.id.app_bar);

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
            }
            Log.d("DDDDDD Sura no", suraId_);
            // Static Constants flags and this screen's playback state are reset here, since static
            // values outlive any earlier instance of this screen.
            Constants.mediaPlayerstarted = false;
            // Above API 15 the menu label comes from string resources. Older versions get the
            // English literal.
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                Constants.menuNameOne = getResources()
                        .getString(R.string.play_verse_by_verse);
            } else {
                Constants.menuNameOne = "Play verse by verse";
            }
            context = this;
            playclickindex = 0;
            isaudiocomplete = false;
            indexStart = 0;
            mMediaPlayer = null;
            Constants.isEnableAllplay = false;
            fileNameList = new ArrayList<>();
            currntPlayingIndex = 0;
            // Stored font size for each kind of text, falling back to the defaults above when none
            // is saved.
            fontSizeVersesOther = Utils.getFontsize(context, Constants.KEY_VERSES_OTHERS_FONT_SIZE, defaultlontsizeVersesOthers);
            fontSieVersesAra = Utils.getFontsize(context, Constants.KEY_ARABIC_VERSES_FONT_SIZE, defaultlontsizeVersesAra);
            fontSizeSura = Utils.getFontsize(context, Constants.KEY_SURA_FONT_SIZE, defaultlontsizeSura);
            titleTextview = (TextView) toolbar.findViewById(R.id.toolbar_title);
            btnInfo = (Button) toolbar.findViewById(R.id.btnInfo);
            bismillahImageview = (ImageView) findViewById(R.id.bismillahview);
            bismillahImageview.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bismillah));

            sk = new SharingKit(context);
            indexCurrentPlaying = 0;
            // suraId must be set before showTitle. title() queries the sura by it and stores
            // sura_name, which VersesAdapter uses for each row's label.
            suraId = HomeSuraListActivity.suraId;
            showTitle();

            listView = (IndexableListView) findViewById(R.id.list_view);


            listView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    Log.v("today8", "touch paay");
                    // Touching the list shows only the arrows that lead somewhere: next alone on
                    // sura 1, previous alone on sura 114, and both otherwise.
                    if (suraId == 1) {
                        imgNext.setVisibility(View.VISIBLE);

                    } else if (suraId == 114) {

                        imgPrev.setVisibility(View.VISIBLE);
                    } else {
                        imgNext.setVisibility(View.VISIBLE);
                        imgPrev.setVisibility(View.VISIBLE);
                    }
                    // The Handler is made on the main thread because the TimerTask runs on the
                    // timer's own thread, and views may only change on the main one. The one timer
                    // serves every touch until onDestroy cancels it.
                    final Handler handler = new Handler();
                    if (timer == null) {
                        timer = new Timer();
                    }
                    // hide the navigation arrows again after 8 seconds
                    timer.schedule(new TimerTask() {
                        public void run() {
                            handler.post(new Runnable() {
                                public void run() {
                                    imgNext.setVisibility(View.GONE);
                                    imgPrev.setVisibility(View.GONE);
                                }
                            });
                        }
                    }, 8000);
                    // Returning false leaves the touch event to the list, so scrolling still
                    // works.
                    return false;
                }
            });

            // Default preferences of the app. The listener below reacts to keys that other screens
            // change.
            sp = PreferenceManager
                    .getDefaultSharedPreferences(context);

            ospcl = new SharedPreferences.OnSharedPreferenceChangeListener() {
                public void onSharedPreferenceChanged(
                        SharedPreferences sharedPreferences, String key) {

                    // A bookmark-change signal reloads the verses without a progress dialog. A tab
                    // click stops both single-verse players.
                    if (Constants.KEY_BOOKMARK_CHANGED_CODE
                            .equals(key)) {
                        Log.v("today9", "sharedPreferrence theke change hoy");
                        loadData(suraId, false, false, false);
                    } else if (Constants.KEY_TAB_CLICKED
                            .equals(key)) {

                        stopPlaying();
                        stopPlayingAll();
                    }
                }
            };
            sp.registerOnSharedPreferenceChangeListener(ospcl);

            tvReading = (TextViewWithImages) findViewById(R.id.tvReading);
            // Fills reading mode from the sura number in the intent.
            getDetails(Integer.parseInt(suraId_));

            readingModeCheckbox = (CheckBox) findViewById(R.id.checked);

            readingModeCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The checkbox switches between the continuous reading text and the verse
                    // list, so only one of the two layouts is visible at a time. Both branches
                    // keep the screen on.
                    if (isChecked) {
                        //on
                        readingLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    } else {
                        //off
                        readingLayout.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            });

        } catch (Exception e) {
            Log.v("today8", "1st exception: " + e.getMessage());
            e.printStackTrace();
        }
        // 35998000 ms at 1000 ms per tick gives about 36,000 ticks, just under ten hours, during
        // which the timer watches isaudiocomplete.
        countDownTimer = new MalibuCountDownTimer(35998000L, 1000L);
        countDownTimer.start();
        initializeVerseByVersePlayer();
        isActivityActive = true;
        // versesItems is still the empty list created above, so this starts the first load. It
        // shows the progress dialog and passes isFirst true, which suppresses the row highlight.
        if (versesItems.size() == 0) {
            loadData(suraId, true, false, true);
        }

        // First-run defaults: Arabic size 26 with seek-bar progress 16, and translation size 18
        // with progress 8. These match the rule size = progress + 10 used in setTextSize.
        if (Utils.getMyInt(activity, Constants.KEY_ARABIC_FONT_SIZE) == -1) {
            Utils.putInt(activity, Constants.KEY_ARABIC_FONT_SIZE, 26);
            Utils.putInt(activity, Constants.KEY_ARABIC_FONT_PROGRESS, 16);
        }
        if (Utils.getMyInt(activity, Constants.KEY_BANGLA_FONT_SIZE) == -1) {
            Utils.putInt(activity, Constants.KEY_BANGLA_FONT_SIZE, 18);
            Utils.putInt(activity, Constants.KEY_BANGLA_FONT_PROGRESS, 8);
        }

        fabAction();
        // The "miu" flag makes the floating menu open by itself once, on the first visit, and
        // never again after the flag is stored.
        if (!Utils.getBoolean(this, "miu")) {
            Utils.putBoolean(this, "miu", true);
            fabMenu.open(true);
        }

    }

    /**
     * Wires the four floating-menu actions, each of which closes the menu first. Reading mode and
     * change-qari stop any popup player before leaving or opening their dialog. Change-qari also
     * ends verse-by-verse playback, so the next range uses the new reciter's folder.
     */
    private void fabAction() {

        fabMenu = (FloatingActionMenu) findViewById(R.id.fabMenu);
        FloatingActionButton fabReadingMode = (FloatingActionButton) findViewById(R.id.fabReadingMode);
        fabReadingMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fabMenu.close(true);
                stopMoreMediaPlayer();
                // Switches to SuraDetailsActivity with the int extra "suraID" and the
                // TELWAT_MODE_IS_ON flag set, shows a warning toast and finishes this screen.
                Intent intent = new Intent(VersesListActivity2.this, SuraDetailsActivity.class);
                Utils.putBoolean(context, Constants.TELWAT_MODE_IS_ON, true);
                Log.v("today5", "suraID: " + suraId);
                intent.putExtra("suraID", suraId);
                Toast.makeText(context, R.string.oju_warning, Toast.LENGTH_LONG).show();
                startActivity(intent);
                finish();
            }
        });

        FloatingActionButton fabPlayVerses = (FloatingActionButton) findViewById(R.id.fabPlayVerses);
        fabPlayVerses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                dialogPlayList();
            }
        });

        FloatingActionButton fabChangeQari = (FloatingActionButton) findViewById(R.id.fabChangeQari);
        fabChangeQari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                stopMoreMediaPlayer();
                stopVerseByVersePlaying();
                reciterChoiceDialogMenu(context);
            }
        });

        FloatingActionButton fabFontSize = (FloatingActionButton) findViewById(R.id.fabFontSize);
        fabFontSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                setFontSize();
            }
        });
    }

    /**
     * Opens the font-size dialog at the bottom of the screen with no visible dimming, because
     * dimAmount is 0 even though FLAG_DIM_BEHIND is set, and hands its two seek bars to
     * setTextSize.
     */
    private void setFontSize() {

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_font_size);

        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.y = 0;
        wlp.dimAmount = 0f;
        wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(wlp);

        SeekBar seekBarAr = (SeekBar) dialog.findViewById(R.id.seekBar_ar);
        SeekBar seekBarBn = (SeekBar) dialog.findViewById(R.id.seekBar_bn);

        setTextSize(seekBarAr, seekBarBn);
        dialog.show();

    }

    /**
     * Seeds each seek bar from its saved progress, or 20 for Arabic and 7 for translation when
     * nothing is saved. On every change it stores both the progress and the text size progress +
     * 10, so progress 12 gives size 22. getView reads those sizes, so notifyDataSetChanged is all
     * the list needs.
     */
    private void setTextSize(SeekBar seekBar, SeekBar seekBar2) {


        if (Utils.getMyInt(activity, Constants.KEY_ARABIC_FONT_PROGRESS) == -1) {
            seekBar.setProgress(20);
        } else {
            seekBar.setProgress(Utils.getMyInt(activity, Constants.KEY_ARABIC_FONT_PROGRESS));
        }

        if (Utils.getMyInt(activity, Constants.KEY_BANGLA_FONT_PROGRESS) == -1) {
            seekBar2.setProgress(7);
        } else {
            seekBar2.setProgress(Utils.getMyInt(activity, Constants.KEY_BANGLA_FONT_PROGRESS));
        }


        // The listeners are attached after the setProgress calls above, so seeding the bars does
        // not write the preferences.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            public void onProgressChanged(SeekBar bar, int progresres, boolean fromUser) {

                progress = progresres + 10;


                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();

                editor.remove(Constants.KEY_ARABIC_FONT_PROGRESS).remove(Constants.KEY_ARABIC_FONT_SIZE);
                editor.commit();

                // bar.getProgress() equals progresres inside this callback, so progress and size
                // stay 10 apart.
                Utils.putInt(activity, Constants.KEY_ARABIC_FONT_PROGRESS, bar.getProgress());
                Utils.putInt(activity, Constants.KEY_ARABIC_FONT_SIZE, progress);


                adapter.notifyDataSetChanged();
            }

            public void onStartTrackingTouch(SeekBar bar) {
                progress = bar.getProgress() + 10;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            public void onProgressChanged(SeekBar bar, int progresres, boolean fromUser) {

                progress = progresres + 10;


                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.remove(Constants.KEY_BANGLA_FONT_PROGRESS).remove(Constants.KEY_BANGLA_FONT_SIZE);
                editor.commit();

                Utils.putInt(activity, Constants.KEY_BANGLA_FONT_PROGRESS, bar.getProgress());
                Utils.putInt(activity, Constants.KEY_BANGLA_FONT_SIZE, progress);

                adapter.notifyDataSetChanged();
            }

            public void onStartTrackingTouch(SeekBar bar) {
                progress = bar.getProgress() + 10;

            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    /**
     * Builds the play dialog with three options: verse by verse over a range, the whole sura with
     * translation, and the whole-sura recitation alone. The icons show whether each whole-sura
     * file is already on the device. The first option's label and icon switch to pause while
     * verse-by-verse playback is active.
     */
    private void dialogPlayList() {

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_play_2);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(true);

        tvPlayVerseByVerse = (TextView) dialog.findViewById(R.id.tv_play_verse);
        ivPlayVerseByVerse = (ImageView) dialog.findViewById(R.id.iv_play_verse);

        if (Constants.isEnableAllplay) {
            tvPlayVerseByVerse.setText(getResources()
                    .getString(R.string.pause));

            ivPlayVerseByVerse.setBackgroundResource(R.drawable.ic_pause);
        } else {
            tvPlayVerseByVerse.setText(getResources()
                    .getString(R.string.play_verse_by_verse));

            ivPlayVerseByVerse.setBackgroundResource(R.drawable.ic_play);
        }

        dialog.findViewById(R.id.layout_play_verse).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                stopMoreMediaPlayer();
                Log.v("myage", "ekhane ashe kan??");
                // A second tap while a range plays stops it. Otherwise the range dialog opens,
                // preceded by the reciter choice when no reciter is saved yet.
                if (Constants.isEnableAllplay) {
                    Constants.menuNameOne = getResources().getString(R.string.play_verse_by_verse);
                    stopVerseByVersePlaying();
                    dismissProgress();
                    isAllPause = !isAllPause;
                    stopPlaying();
                    stopPlayingAll();
                    stopMediaPlayer();
                    Constants.isEnableAllplay = false;
                } else {
                    if (Utils.getReciterValue(context, Constants.KEY_RECITER).isEmpty()) {
                        reciterChoiceDialog(context);
                    } else {
                        NumberDialog();
                    }
                }

            }
        });
        ImageView ivPlayTranslation;
        ivPlayTranslation = (ImageView) dialog.findViewById(R.id.iv_play_translation);

        // Checks whether this sura's translation recording is in Constants.RECITER_FOLDER. Only
        // the icon depends on the result, and the click works either way.
        File file = Downloader.getFile(Utils.getThreeDigits(suraId), Utils.getThreeDigits(suraId) + ".mp3", context, true, Constants.RECITER_FOLDER);
        if (file.exists() && file.isFile()) {

            ivPlayTranslation.setBackgroundResource(R.drawable.ic_translation);
        } else {

            ivPlayTranslation.setBackgroundResource(R.drawable.ic_translation_download);
        }

        dialog.findViewById(R.id.layout_play_translation).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                stopMoreMediaPlayer();
                stopVerseByVersePlaying();
                // Plays the whole-sura translation. playingAllAudio downloads it first when it is
                // missing.
                playingAllAudio(index, isProgressShowing, true);

            }
        });

        ImageView ivPlayWithoutTranslation;
        ivPlayWithoutTranslation = (ImageView) dialog.findViewById(R.id.iv_play_without_translation);

        // setReciter runs first, so RECITER_FOLDER_without_translation matches the saved reciter
        // before the cache check below.
        setReciter();
        File file_without_translation = Downloader.getFile_without_translation(Utils.getThreeDigits(suraId), Utils.getThreeDigits(suraId) + ".mp3", context, false, Constants.RECITER_FOLDER_without_translation);

        if (file_without_translation.exists() && file_without_translation.isFile()) {

            ivPlayWithoutTranslation.setBackgroundResource(R.drawable.play_with_translation);
        } else {

            ivPlayWithoutTranslation.setBackgroundResource(R.drawable.play_and_download_with_translation);
        }


        dialog.findViewById(R.id.layout_play_without_translation).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                stopMoreMediaPlayer();
                stopVerseByVersePlaying();

                // With no saved reciter, the user picks one, and playback starts from that
                // dialog's OK button.
                if (Utils.getString(context, Constants.KEY_RECITER).equals("")) {
                    reciterChoiceDialogForTranslation(context, index, isProgressShowing, false);
                } else {
                    playingAllAudioWithoutTranslation(index, isProgressShowing, false);
                }
            }
        });
        dialog.show();
    }

    /**
     * Looks up the verse-by-verse control bar and its four buttons. popupMethod attaches their
     * click handlers when a range starts.
     */
    private void initializeVerseByVersePlayer() {
        view_play_verses = findViewById(R.id.play_verses);
        ivBackward = (ImageView) view_play_verses.findViewById(R.id.backward);
        ivForward = (ImageView) view_play_verses.findViewById(R.id.forward);

        ivPlay = (ImageView) view_play_verses.findViewById(R.id.play);
        ivStop = (ImageView) view_play_verses.findViewById(R.id.stop);
    }

    /**
     * Marks the screen active and, if no verses are loaded yet, prepares the database
     * (DatabaseHelper.manageDatabase, then DatabaseAccessor.initDB) before loading. Setup failures
     * are only printed, and the load is attempted anyway.
     */
    @Override
    public void onResume() {
        super.onResume();
        isActivityActive = true;
        if (versesItems.size() == 0) {
            try {
                DatabaseHelper.manageDatabase(this);
                DatabaseAccessor.initDB(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.v("today9", "Load hocche home suraId: " + HomeSuraListActivity.suraId);
            Log.v("today9", "Load hocche suraId: " + suraId);

            loadData(suraId, true, false, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow acts as back, so it goes through the same stop-or-close steps in
        // onBackPressed.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Checks on each tick whether a verse has finished and redraws the list when one has.
     * CountDownTimer delivers ticks on the thread that created it, here the main thread in
     * onCreate, so the list changes happen on the UI thread.
     */
    public class MalibuCountDownTimer extends CountDownTimer {
        public MalibuCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // refresh the list and highlight the verse being played
            if (isaudiocomplete) {
                // Example: after verse 5 ends, indexStart is 6, so position 5, the row holding
                // verse 6, is highlighted and scrolled to. A new adapter with isFirst false is
                // needed because an adapter built with isFirst true shows no highlight.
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
     * Ends verse-by-verse playback only while Constants.isEnableAllplay is true. Callers that must
     * stop regardless (onPause, the stop button, the end of a range) set the flag to true just
     * before calling. It hides the control bar, resets the menu label and stops every player this
     * screen owns.
     */
    private void stopVerseByVersePlaying() {
        if (Constants.isEnableAllplay) {
            view_play_verses.setVisibility(View.GONE);
            Constants.menuNameOne = getResources().getString(R.string.play_verse_by_verse);
            dismissProgress();
            isAllPause = !isAllPause;
            stopPlaying();
            stopPlayingAll();
            stopMediaPlayer();// stop media player here
            Constants.isEnableAllplay = false;
        }
    }

    /**
     * Cancels the countdown and the arrow-hiding timer, so no further tick or hide task runs, and
     * unregisters the preference listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        countDownTimer.cancel();
        if (timer != null) {
            timer.cancel();
        }
        if (sp != null) {
            sp.unregisterOnSharedPreferenceChangeListener(ospcl);
        }
    }

    private void showTitle() {
        titleTextview.setText(title());
    }

    /**
     * Loads the sura's verses off the main thread and rebuilds the list adapter. isProgressShowing
     * controls the "Loading Sura" dialog, and isFirst is passed to VersesAdapter to suppress the
     * selection highlight. Afterwards the scroll position that onPause saved for this sura is
     * restored.
     */
    private void loadData(final int sId,
                          final boolean isProgressShowing,
                          final boolean extraFlag,
                          final boolean isFirst) {
        try {
            new AsyncTask<String, String, String>() {

                private ProgressDialog progressDialog;

                protected void onPreExecute() {
                    super.onPreExecute();
                    mSections = new ArrayList<String>();

                    if (isProgressShowing) {
                        Log.v("today8", "pre execution shesh1");

                        progressDialog = new ProgressDialog(context);
                        Log.v("today8", "pre execution shesh2");
                        progressDialog.setTitle("Loading Sura");
                        progressDialog.setMessage("Please wait ...");
                        progressDialog.show();
                    }

                    Log.v("today8", "pre execution shesh");

                }

                @Override
                protected String doInBackground(String... params) {
                    try {

                        System.out.println("json table name " + Constants.TRANSLATOR_TABLE);
                        Log.v("today9", "sId: " + sId);

                        // Only this assignment runs in the background. If the query throws,
                        // versesItems keeps its previous list.
                        versesItems = DatabaseAccessor
                                .getAllVersesBySuraId(String.valueOf(sId));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                @SuppressLint("NewApi")
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                protected void onPostExecute(final String result) {
                    try {
                        // indexLast defaults to the verse count, so before any range is chosen the
                        // whole sura counts as the range.
                        mSections = Utils.getSelections(versesItems.size());


                        indexLast = versesItems.size();
                        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            Constants.menuNameOne = getResources()
                                    .getString(R.string.play_verse_by_verse);
                        } else {
                            Constants.menuNameOne = "Play verse by verse";
                        }
                        adapter = new VersesAdapter(isFirst);

                        // The adapter is set before the scroll position is restored. The keys used
                        // there are the sura number plus a suffix, for example "2POSLISTVIEW" and
                        // "2POSLISTVIEWTOP" for sura 2.
                        listView.setAdapter(adapter);

                        // restore the scroll position saved in onPause
                        listView.setSelectionFromTop(Utils.getInt(context, suraId + "POSLISTVIEW"), Utils.getInt(context, suraId + "POSLISTVIEWTOP"));

                        // Dismisses only when the dialog was created, because progressDialog is
                        // null otherwise.
                        if (isProgressShowing) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        } catch (Exception e) {
            Log.v("today8", "exception paay: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Adapter over versesItems that also serves as the fast-scroll SectionIndexer. Each row shows
     * the verse in Arabic and in translation, with play, share and bookmark buttons. After each
     * playback change the whole adapter is replaced, so every row is rebuilt.
     */
    public class VersesAdapter extends BaseAdapter implements SectionIndexer {

        private LayoutInflater mInflater;
        boolean isFirst;

        public VersesAdapter(boolean isFirst) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.isFirst = isFirst;
        }

        public int getCount() {
            return versesItems.size();
        }

        /**
         * Returns null instead of throwing for positions past the end of the list, or when the
         * list is null.
         */
        public Object getItem(int position) {
            Object o = null;
            if (versesItems != null && versesItems.size() > position) {
                o = versesItems.get(position);
            }
            return o;
        }

        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            View view = convertView;

            try {

                if (view != null) {
                    holder = (ViewHolder) view.getTag();
                } else {
                    view = mInflater.inflate(R.layout.verses_list_content3, null);

                    holder = new ViewHolder();
                    holder.mainContainer = view.findViewById(R.id.main_container);
                    holder.versesAra = (TextView) view
                            .findViewById(R.id.view_verses_ara);

                    holder.versesOthers = (TextView) view
                            .findViewById(R.id.view_verses_others);


                    holder.playView = (ImageView) view
                            .findViewById(R.id.playView);
                    holder.shareView = (ImageView) view
                            .findViewById(R.id.shareView);
                    holder.bookmarkView = (ImageView) view
                            .findViewById(R.id.bookmarkView);

                    holder.suraView = (TextView) view
                            .findViewById(R.id.suraView);

                    holder.txtShaneNujul = (TextView) view
                            .findViewById(R.id.view_shane_nujul);
                    holder.txtBaykhkha = (TextView) view
                            .findViewById(R.id.view_baykkha);
                    holder.txtTika = (TextView) view
                            .findViewById(R.id.view_tika);

                    holder.txtJogoshutro = (TextView) view
                            .findViewById(R.id.view_jogshutro);
                    holder.txtMulniti = (TextView) view
                            .findViewById(R.id.view_mulniti);

                    // linear_lay is hidden, and then the same holder field is pointed at
                    // R.id.linear, so later code sees that layout.
                    holder.linearLayout = (LinearLayout) view
                            .findViewById(R.id.linear_lay);
                    holder.linearLayout.setVisibility(View.GONE);

                    holder.linearLayout = (LinearLayout) view
                            .findViewById(R.id.linear);
                    holder.txtSurahShaneNujul = (TextView) view
                            .findViewById(R.id.txtShaneNujul);
                    holder.txtNamkoron = (TextView) view
                            .findViewById(R.id.txtNamkoron);

                    holder.bottomView = view
                            .findViewById(R.id.view);
                    holder.rell = (RelativeLayout) view
                            .findViewById(R.id.rell);
                    view.setTag(holder);

                }

                final String othersLang_text = versesItems.get(position)
                        .getOther_content().trim();
                // Removes each parenthesised chunk, plus one following space, from the Arabic
                // text: "abc (1) def" becomes "abc def". The non-greedy .*? stops at the first
                // closing bracket.
                String ar = versesItems.get(position)
                        .getArabic_content().replaceAll("\\(.*?\\) ?", "");

                if (Constants.isArabicFontSupported) {
                    holder.versesAra.setText(ar.trim());
                    holder.versesAra.setTypeface(fontMeQuran);
                } else {
                    holder.versesAra.setTypeface(fontAR);

                    holder.versesAra.setText(ArabicFarsiUrduGlyphUtils.formatToDisplay(ar.trim()).trim());

                }

                // The bismillah header shows above the first verse of every sura except 1 and 9.
                if (position == 0 && suraId != 1 && suraId != 9) {

                    holder.rell.setVisibility(View.VISIBLE);

                } else {

                    holder.rell.setVisibility(View.GONE);

                }

                // The footer view appears only under the last verse.
                if (versesItems.size() == position + 1) {
                    holder.bottomView.setVisibility(View.VISIBLE);


                } else {

                    holder.bottomView.setVisibility(View.GONE);


                }


                holder.suraView.setVisibility(View.VISIBLE);

                final String verse_id = versesItems.get(position)
                        .getVerse_id();

                holder.shareView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.share));
                // Label of the form "(name - n)", with the verse number passed through
                // Utils.getHindiNumber. A non-numeric verse_id makes parseInt throw, and the row
                // falls to the catch.
                String title = "(" + sura_name + " - " + Utils.getHindiNumber(Integer.parseInt(verse_id)) + ")";

                holder.versesOthers.setText(othersLang_text);
                holder.suraView.setText(title.trim());

                // Sizes come from the keys that setTextSize writes, so font changes appear on the
                // next notifyDataSetChanged. The sura label is 1.03 times the translation size, so
                // 18 gives 18.54.
                holder.versesOthers.setTextSize(Utils.getMyInt(activity, Constants.KEY_BANGLA_FONT_SIZE));
                holder.versesAra.setTextSize(Utils.getMyInt(activity, Constants.KEY_ARABIC_FONT_SIZE));
                float labelSize = (float) (Utils.getMyInt(activity, Constants.KEY_BANGLA_FONT_SIZE) * 1.03);
                holder.suraView.setTextSize(labelSize);

                holder.versesAra.setVisibility(View.VISIBLE);
                holder.versesOthers.setVisibility(View.VISIBLE);

                // Icon choice: pause for the row playing now. Otherwise play when that verse's
                // file is cached for the current reciter, and download-and-play when it is not.
                if (isPause == false
                        && tempIndex == position) {
                    holder.playView.setImageBitmap(Utils
                            .getBitmapFromResource(context,
                                    R.drawable.pause));
                } else {
                    if (does_ayat_exists(position, false)) {
                        holder.playView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.play));
                    } else {
                        holder.playView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.download_and_play));
                    }
                }

                // While the "play" preference reads 0, this row gets the plain play resource and
                // the flag is written as 1. After that the branch no longer runs.
                if (Utils.getInt(context, "play") == 0) {
                    holder.playView.setImageResource(R.drawable.play);
                    Utils.putInt(context, "play", 1);
                }


                final ViewHolder finalHolder = holder;
                holder.playView
                        .setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {

                                // When nothing is playing, the handler stops every other player,
                                // marks this row and starts it. From Android 6 the path goes
                                // through prepareAudio for the storage permission; earlier
                                // versions flip isPause and play directly. When something is
                                // playing, it flips isPause back, clears tempIndex and stops.
                                if (isPause == true) {
                                    stopMediaPlayer();
                                    tempIndex = position;
                                    indexforselection = position;
                                    Log.v("today", "change ta dekha jabe");
                                    stopPlaying();
                                    stopPlayingAll();
                                    stopMediaPlayer();
                                    Constants.isEnableAllplay = false;

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        Log.v("today", "marshmallow paise");
                                        prepareAudio(position, true,
                                                finalHolder.playView, false);
                                    } else {
                                        Log.v("today", "marshmallow pay nai");
                                        isPause = !isPause;
                                        playingAudio(position, true,
                                                finalHolder.playView, false);
                                        Log.v("today", "marshmallow er niche");
                                    }
                                } else {
                                    isPause = !isPause;
                                    tempIndex = -1;
                                    indexforselection = position;
                                    stopPlaying();
                                    stopMediaPlayer();
                                }
                                // The adapter is replaced rather than notified, so every visible
                                // row redraws its icon and highlight, and the list then scrolls
                                // back to the clicked row.
                                adapter = new VersesAdapter(false);

                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                listView.setSelection(indexforselection);

                                // The verse-by-verse bar is hidden during single-verse playback.
                                view_play_verses.setVisibility(View.GONE);

                            }

                        });
                // Share stops playback and joins, with newlines, the full Arabic text (brackets
                // kept, unlike the row), the label built from title(), and the translation.
                holder.shareView.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        stopPlaying();
                        stopPlayingAll();
                        index = -1;
                        adapter.notifyDataSetChanged();

                        final String arabic_text = versesItems.get(position)
                                .getArabic_content();

                        final String title = "(" + title() + " - " + Utils.getHindiNumber(versesItems.get(position).getVerse_id()) + ")";

                        sk.sendViaIntent(context, arabic_text + "\n" + title + "\n" + othersLang_text);
                    }
                });
                // Bookmarks are preferences keyed "bookmark" plus the verse id, for example
                // "bookmark37". The value is the id when set and "" when cleared, so an empty
                // string means not bookmarked.
                final String versesID = versesItems.get(position).getId();
                if (Utils.getString(context, "bookmark" + versesID).equals("")) {
                    holder.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_plus));
                } else {
                    holder.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_minus));
                }
                holder.bookmarkView.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        stopPlaying();
                        stopPlayingAll();
                        index = -1;
                        indexforselection = position;
                        if (Utils.getString(context, "bookmark" + versesID).equals("")) {
                            Utils.putString(context, "bookmark" + versesID, versesID);
                            finalHolder.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_minus));
                            Toast.makeText(getApplicationContext(), "Bookmarked", Toast.LENGTH_SHORT).show();
                        } else {
                            Utils.putString(context, "bookmark" + versesID, "");
                            finalHolder.bookmarkView.setImageBitmap(Utils.getBitmapFromResource(context, R.drawable.bookmark_plus));
                            Toast.makeText(getApplicationContext(), "Bookmark Removed", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                // The selected row is highlighted only when the adapter was not built for the
                // first load and the row is before indexLast. Every other row gets a white
                // background, which also clears any colour left on a recycled view.
                if (indexforselection == position && !isFirst) {
                    if (indexforselection < indexLast) {
                        view.setBackgroundColor(Color.parseColor("#d7decc"));
                    } else {
                        view.setBackgroundColor(Color.parseColor("#ffffff"));
                    }

                } else {
                    view.setBackgroundColor(Color.parseColor("#ffffff"));
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            return view;
        }

        /**
         * Section labels are parsed as numbers. A label n above 0 maps to position n - 1, so "10"
         * jumps to position 9, the tenth row, while 0 stays 0.
         */
        public int getPositionForSection(int section) {
            int selection = Integer.parseInt(mSections.get(section));

            return selection > 0 ? selection - 1 : selection;
        }

        /**
         * Looks up mSections at the row position itself and returns that label as a number.
         */
        public int getSectionForPosition(int position) {
            Log.i("DREG", "Selection = " + position);
            return Integer.parseInt(mSections.get(position));
        }

        public Object[] getSections() {
            return mSections.toArray(new String[mSections.size()]);
        }

        /**
         * Views of one row, found once when the row is inflated and stored as the row's tag.
         */
        class ViewHolder {
            View mainContainer;
            TextView versesAra, versesOthers, suraView, txtShaneNujul,
                    txtBaykhkha, txtTika, txtMulniti, txtJogoshutro,
                    txtSurahShaneNujul, txtNamkoron;
            ImageView playView, shareView, bookmarkView;
            LinearLayout linearLayout;
            View bottomView;
            RelativeLayout rell;
        }
    }


    /**
     * Points the whole-sura URL and folder in Constants at the reciter saved under KEY_RECITER.
     * The four known keys are checked in turn; any other value, including an empty one, leaves
     * both Constants as they were.
     */
    private void setReciter() {
        String reciterKey = Utils.getString(context, Constants.KEY_RECITER);
        Log.v("today7", "1st e call hoy reciter name: " + reciterKey);

        if (reciterKey.equals(Constants.reciterMaher)) {
            Log.v("today6", "maher is selected");

            Constants.RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/maher/sura/";
            Constants.RECITER_FOLDER_without_translation = Constants.MAHER_FOLDER_without_translation;
        } else if (reciterKey.equals(Constants.reciterJaber)) {
            Log.v("today6", "Jaber is selected");
            Constants.RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/jaber/sura/";
            Constants.RECITER_FOLDER_without_translation = Constants.JABER_FOLDER_without_translation;
        } else if (reciterKey.equals(Constants.reciterRahman)) {
            Log.v("today6", "rahman sudais is selected");
            Constants.RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/sudais/sura/";
            Constants.RECITER_FOLDER_without_translation = Constants.RAHMAN_FOLDER_without_translation;
        } else if (reciterKey.equals(Constants.recitermishar)) {
            Constants.RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/alafasy/sura/";
            Constants.RECITER_FOLDER_without_translation = Constants.MISHAR_FOLDER_without_translation;
        }
    }


    /**
     * Plays the saved reciter's whole-sura recitation through
     * PopupActivityMethodWithoutTranslation, after publishing the file, folder and URL in
     * Constants for that popup to read. A cached file starts at once, after the translation
     * popup's player is stopped. Otherwise, with a network, DownloaderTask fetches the file and
     * its Handler starts the popup; without one the bar is hidden and a toast is shown.
     */
    private void playingAllAudioWithoutTranslation(int index, boolean isProgressShowing, boolean isTrans) {


        setReciter();

        String folderLocalPath;
        String fileName;
        String fileUrl;

        folderLocalPath = Utils.getThreeDigits(suraId);
        fileName = Utils.getThreeDigits(suraId) + ".mp3";
        fileUrl = Constants.RECITER_URL_without_translation + fileName;
        Constants.folderName = Constants.RECITER_FOLDER_without_translation;
        Constants.AudiofileName = fileName;
        Constants.fileName = fileName;
        Constants.fileUrl = fileUrl;

        Log.v("today6", "url: " + fileUrl);

        File file = Downloader.getFile_without_translation(folderLocalPath,
                fileName, context,
                isTrans,
                Constants.RECITER_FOLDER_without_translation);

        if (file.exists() && file.isFile()) {

            // Both branches stop the translation popup's player if it is playing and then start
            // the recitation popup.
            if (isTrans) {
                if (PopupActivityMethod.mediaPlayer != null
                        && PopupActivityMethod.mediaPlayer.isPlaying()) {
                    PopupActivityMethod.mediaPlayer.stop();
                }
                new PopupActivityMethodWithoutTranslation().onCreate(context);
            } else {
                if (PopupActivityMethod.mediaPlayer != null
                        && PopupActivityMethod.mediaPlayer.isPlaying()) {
                    PopupActivityMethod.mediaPlayer.stop();
                }
                new PopupActivityMethodWithoutTranslation().onCreate(context);
            }

        } else {

            if (Utils.isNetworkAvailable(context)) {

                Log.v("today7", "key Reciter: " + Constants.reciterName);

                String reciterKeyForNotification = null;
                // The notification text is the sura title, a comma, and the name of the reciter
                // whose folder is active.
                if (Constants.RECITER_FOLDER_without_translation.equals(Constants.JABER_FOLDER_without_translation)) {
                    reciterKeyForNotification = getResources().getString(R.string.qari_jaber);
                } else if (Constants.RECITER_FOLDER_without_translation.equals(Constants.RAHMAN_FOLDER_without_translation)) {
                    reciterKeyForNotification = getResources().getString(R.string.qari_sudais);
                } else if (Constants.RECITER_FOLDER_without_translation.equals(Constants.MAHER_FOLDER_without_translation)) {
                    reciterKeyForNotification = getResources().getString(R.string.qari_muaikili);
                } else if (Constants.RECITER_FOLDER_without_translation.equals(Constants.MISHAR_FOLDER_without_translation)) {
                    reciterKeyForNotification = getResources().getString(R.string.mishary_rashid_alafasy);
                }

                String sub_txt = title() + "," + reciterKeyForNotification;
                // The Handler is created here on the main thread, so handleMessage runs there when
                // DownloaderTask reports back, and it starts the popup.
                new DownloaderTask(this,
                        folderLocalPath, sub_txt, null, new Handler() {
                    public void handleMessage(Message msg) {
                        Constants.AudiofileName = fileName;


                        if (PopupActivityMethod.mediaPlayer != null
                                && PopupActivityMethod.mediaPlayer
                                .isPlaying()) {
                            PopupActivityMethod.mediaPlayer.stop();
                        }

                        new PopupActivityMethodWithoutTranslation().onCreate(context);
                        super.handleMessage(msg);
                    }
                }).execute(fileName, fileUrl);

            } else {

                view_play_verses.setVisibility(View.GONE);
                Utils.showToast("No internet", context);
            }

        }

    }

    /**
     * Releases a player and ignores any exception, so it accepts null or a player in any state.
     */
    private void releaseMediaPlayer(MediaPlayer mp) {
        if (mp != null) {
            try {
                mp.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Works in two modes. With isTrans it plays the whole-sura translation through
     * PopupActivityMethod, downloading the file first if needed. Otherwise it is one step of the
     * verse-by-verse chain: it checks the verse file for index, starts mMediaPlayer if none
     * exists, and launches a DownloadFileAndPlay whose onPostExecute advances index and calls this
     * method again. Files ahead of the player are fetched this way until index passes indexLast.
     */
    private void playingAllAudio(int index, boolean isProgressShowing, boolean isTrans) {

        String folderLocalPath;
        String fileName;
        String fileUrl;

        if (isTrans) {
            folderLocalPath = Utils.getThreeDigits(suraId);
            fileName = Utils.getThreeDigits(suraId) + ".mp3";
            fileUrl = "http://cdn.quranaudio.example/quran-audio/translate/es/" + fileName;
            Constants.folderName = folderLocalPath;
            Constants.AudiofileName = fileName;
            Constants.fileName = fileName;
            Constants.fileUrl = fileUrl;
        } else {
            folderLocalPath = Utils.getThreeDigits(suraId);
            // Verse file numbers: index 0 and index 1 both give verse 1, and any other index gives
            // that verse. A chain started at 0 therefore handles verse 1 twice.
            if (index == 0) {
                fileName = Utils.getThreeDigits(index + 1) + ".mp3";
            } else {
                fileName = Utils.getThreeDigits(index) + ".mp3";
            }
            // The per-verse URL is RECITER_URL, then the sura folder, then the verse file name.
            fileUrl = Constants.RECITER_URL + folderLocalPath + fileName;
        }

        File file = Downloader.getFile(folderLocalPath, fileName, context, isTrans, Constants.RECITER_FOLDER);

        if (file.exists() && file.isFile()) {

            // Translation file present: stop the recitation popup if it is playing, then open the
            // translation popup.
            if (isTrans) {
                if (PopupActivityMethodWithoutTranslation.mediaPlayer != null && PopupActivityMethodWithoutTranslation.mediaPlayer.isPlaying()) {
                    PopupActivityMethodWithoutTranslation.mediaPlayer.stop();
                }
                new PopupActivityMethod().onCreate(context);
            } else {

                dismissProgress();
                // The file is already here, so a player starts only if none exists yet. The task
                // below is created with isfileexists true, so it starts no player itself and only
                // moves the chain on.
                if (index < indexLast) {
                    dismissProgress();
                    if (mMediaPlayer == null) {
                        startMediaPlayer(index, isTrans, false);
                    }

                }

                if (index <= indexLast) {

                    // Example with range 3 to 5: index starts at 2, steps run for 2, 3, 4 and 5,
                    // and the call for 6 starts no new download task because 6 is above indexLast.
                    dp = new DownloadFileAndPlay(folderLocalPath, fileName, fileUrl, false, true, isTrans, true);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        dp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        dp.execute();
                    }
                }

            }

        } else {
            if (isTrans) {
                if (Utils.isNetworkAvailable(context)) {


                    new DownloaderTask(this,
                            folderLocalPath, fileName, null, new Handler() {
                        public void handleMessage(Message msg) {
                            Constants.AudiofileName = fileName;


                            if (PopupActivityMethodWithoutTranslation.mediaPlayer != null && PopupActivityMethodWithoutTranslation.mediaPlayer.isPlaying()) {
                                PopupActivityMethodWithoutTranslation.mediaPlayer.stop();
                            }

                            new PopupActivityMethod().onCreate(context);
                            super.handleMessage(msg);
                        }
                    }).execute(fileName, fileUrl);

                } else {

                    view_play_verses.setVisibility(View.GONE);
                    Utils.showToast("No internet", context);
                }
            } else {
                // Missing verse file with a network: it is downloaded, with the progress dialog if
                // requested. isfileexists false lets onPostExecute start the player when none is
                // running.
                if (Utils.isNetworkAvailable(context)) {
                    if (index <= indexLast) {
                        System.out.println("json check five ");
                        System.out.println("json is progress showing " + isProgressShowing);
                        System.out.println("json is filename  " + fileName);

                        dp = new DownloadFileAndPlay(folderLocalPath, fileName, fileUrl, isProgressShowing, true, isTrans, false);
                        System.out.println("json check six ");
                        Constants.isFrodDownload = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            dp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            dp.execute();
                        }
                    }
                } else {
                    // Offline, the bar stays visible only if verse 1 of this sura exists for the
                    // current reciter under Quran_SOMALI on external storage. Otherwise playback
                    // is switched off and a toast is shown.
                    String head = Utils.getThreeDigits(suraId);
                    String tail = "001.mp3";
                    String s = Environment.getExternalStorageDirectory() + "/Quran_SOMALI/" + Constants.RECITER_FOLDER + head + "/" + tail;
                    Log.d("MOROG", s);
                    File f = new File(s);
                    if (f.exists()) {
                        showPlayerLayout();

                    } else {
                        hidePlayerLayout();
                        Utils.showToast("No internet", context);
                        Constants.isEnableAllplay = false;
                    }


                }
            }

        }

    }

    /**
     * Closes the shared download dialog. A null dialog throws NullPointerException inside the try,
     * which the general catch absorbs, as it does the IllegalArgumentException from a dialog whose
     * window is gone.
     */
    public static void dismissSharedProgress() {
        try {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        } catch (IllegalArgumentException e) {

        } catch (Exception e) {

        }
    }

    /**
     * Same as dismissSharedProgress, with a null check first.
     */
    void dismissProgress() {
        try {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        } catch (IllegalArgumentException e) {

        } catch (Exception e) {

        }
    }


    /**
     * Fetches the file of the verse after the given index, if it is missing. doInBackground
     * advances index and publishes it while it is below the verse count, and onProgressUpdate
     * builds the file name and calls Downloader.downloadFile. For example, new OnlyDownload(4)
     * handles verse file 5, but does nothing in a sura of 5 verses, because 5 is not below 5.
     */
    class OnlyDownload extends AsyncTask<String, String, String> {

        int index;
        String suraID;
        String fileName, url;

        public OnlyDownload(int index) {
            this.index = index;
        }

        protected void onProgressUpdate(String... parms) {
            index = Integer.parseInt(parms[0]);
            suraID = Utils.getThreeDigits(suraId);
            fileName = Utils.getThreeDigits(index) + ".mp3";

            url = Constants.RECITER_URL + suraID + fileName;

            File file = Downloader.getFile(suraID, fileName, context, false, Constants.RECITER_FOLDER);

            if (!file.exists() || !file.isFile()) {

                try {

                    Downloader
                            .downloadFile(suraID, fileName, url,
                                    context, false,
                                    Constants.RECITER_FOLDER);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        @Override
        protected String doInBackground(String... params) {
            index++;
            if (index < versesItems.size()) {
                publishProgress(index + "");
            }

            return null;
        }

    }

    /**
     * Downloads one mp3 into Constants.RECITER_FOLDER in the background, then acts on the result:
     * it opens the translation popup, advances the verse-by-verse chain (isAll), or plays a single
     * verse in mediaPlayer. The chain advances the activity's index field, not a field of this
     * task, so two chains running together would both move it.
     */
    class DownloadFileAndPlay extends AsyncTask<String, String, String> {

        String suraID;
        String fileName, url;
        boolean isProgressShowing;
        boolean isfileexists;

        boolean isAll;
        ImageView playView;
        boolean isTranslation;

        /**
         * Called after onPreExecute has shown the dialog. It keeps the dialog up when
         * isProgressShowing is true (dismiss, then show) and takes it down otherwise, ignoring
         * exceptions from a detached window.
         */
        void showProgress() {
            try {
                if (isProgressShowing) {
                    progress.dismiss();
                    progress.show();
                } else {
                    progress.dismiss();
                }
            } catch (IllegalArgumentException e) {

            } catch (Exception e) {

            }

        }

        /**
         * Constructor without a row icon, used by playingAllAudio.
         */
        public DownloadFileAndPlay(String suraID, String fileName, String url,
                                   boolean isProgressShowing,
                                   boolean isAll,
                                   boolean isTranslation,
                                   boolean isfileexists) {
            this.suraID = suraID;
            this.fileName = fileName;
            this.url = url;
            this.isProgressShowing = isProgressShowing;
            this.isAll = isAll;
            this.isTranslation = isTranslation;
            this.isfileexists = isfileexists;
        }

        /**
         * Variant that also keeps the row's play icon, used by playingAudio.
         */
        public DownloadFileAndPlay(String suraID, String fileName, String url,
                                   boolean isProgressShowing,
                                   boolean isAll,
                                   ImageView playView,
                                   boolean isTranslation,
                                   boolean isfileexists) {
            this.suraID = suraID;
            this.fileName = fileName;
            this.url = url;
            this.isProgressShowing = isProgressShowing;
            this.isAll = isAll;
            this.playView = playView;
            this.isTranslation = isTranslation;

            this.isfileexists = isfileexists;

        }

        protected void onPreExecute() {

            // An advertisement is shown here while Constants.isDownloadadCalled is false. The flag
            // is set only where the interstitial is shown, after a single-verse play finishes or
            // on back.
            if (!Constants.isDownloadadCalled) {
                Utils.showAdvertisement(VersesListActivity2.this);
            }

            // Each task creates its own dialog and stores it in the shared static field, so the
            // stop methods can dismiss it.
            progress = new ProgressDialog(context);
            progress.setMessage("Downloading file");
            progress.show();
            showProgress();
        }


        /**
         * Same as the activity's dismissProgress but without the null check, and it shadows that
         * method inside this task.
         */
        void dismissProgress() {
            try {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            } catch (IllegalArgumentException e) {

            } catch (Exception e) {

            }

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                Log.i("DREG", "File Name=" + fileName);
                Log.i("DREG", "Url =" + url);
                // Download failures are only printed. onPostExecute then finds no file and does
                // nothing.
                Downloader.downloadFile(suraID, fileName, url, context,
                        isTranslation, Constants.RECITER_FOLDER);

            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(String result) {

            // AsyncTask calls onPostExecute only for a task that was not cancelled, so a cancelled
            // dp never reaches playback.
            if (progress.isShowing()) {
                progress.dismiss();
            }

            // Success is judged by the file on disk, because doInBackground returns null in every
            // case.
            File file = Downloader.getFile(suraID, fileName, context, false, Constants.RECITER_FOLDER);
            if (file.exists() && file.isFile()) {
                // Translation: stop the recitation popup's player if it is playing, or drop a
                // stopped one, before the translation popup takes over.
                if (isTranslation) {
                    if (PopupActivityMethodWithoutTranslation.mediaPlayer != null
                            && PopupActivityMethodWithoutTranslation.mediaPlayer
                            .isPlaying()) {
                        PopupActivityMethodWithoutTranslation.mediaPlayer
                                .stop();
                    } else {
                        if (PopupActivityMethodWithoutTranslation.mediaPlayer != null) {
                            PopupActivityMethodWithoutTranslation.mediaPlayer = null;
                        }
                    }

                    new PopupActivityMethod().onCreate(context);
                } else {
                    // Chain step: start the verse player only when none exists and this task
                    // downloaded the file itself, then advance the shared index and continue with
                    // the next verse.
                    if (isAll) {
                        if (isAll && index < indexLast) {
                            dismissProgress();

                        }
                        if (mMediaPlayer == null) {
                            if (!isfileexists) {
                                System.out.println("json called from onpost");
                                stopMediaPlayer();
                                startMediaPlayer(index, false, false);
                            }
                        }
                        ++index;
                        System.out.println("json index in on post " + index);
                        playingAllAudio(index, false, false);
                    } else {
                        // Single verse: play it now. On completion the list is rebuilt, isPause
                        // flips back, tempIndex is cleared and stopPlaying releases mediaPlayer.
                        // The interstitial then shows through Utils.iAd while isDownloadadCalled
                        // is still false, and the flag is set.
                        dismissProgress();
                        mediaPlayer = MediaPlayerUtils.playFile(context,
                                file, new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        adapter = new VersesAdapter(false);

                                        listView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        listView.setSelection(indexforselection);

                                        isPause = !isPause;
                                        tempIndex = -1;
                                        stopPlaying();

                                        if (!Constants.isDownloadadCalled) {


                                            try {

                                                if (Utils.isNetworkAvailable(context)) {
                                                    Utils.showToast(context, "Ad may be displayed in few seconds", true);

                                                }

                                                Utils.iAd.show();

                                                Constants.isDownloadadCalled = true;
                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                            } catch (SecurityException e) {
                                                e.printStackTrace();
                                            } catch (IllegalStateException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                    }
                }

            }
        }
    }


    /**
     * Resumes the single-verse play that prepareAudio had to defer, using the arguments it saved.
     * If read and write access are not both granted, nothing plays and isPause stays unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (requestCode == REQUEST_STORAGE_PERMISSIONS) {


            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted
                Log.v("today", "allow kora hoise");
                isPause = !isPause;
                playingAudio(positionN, isProgressShowingN, playViewN, isTransltionN);
            } else {
                // permission denied
                Log.v("today", "deny kora hoise");
            }


        }
    }




    /**
     * Saves its arguments for the permission callback. If read and write access to external
     * storage are both already granted, it flips isPause and plays at once, as the path for
     * versions before Android 6 does. Otherwise it requests both, and onRequestPermissionsResult
     * continues from there.
     */
    private void prepareAudio(int position, boolean isProgressShowing, ImageView playView, boolean isTransltion) {

        positionN = position;
        isProgressShowingN = isProgressShowing;
        playViewN = playView;
        isTransltionN = isTransltion;

        int readPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        int writePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
            isPause = !isPause;
            playingAudio(position, isProgressShowing, playView, isTransltion);

        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_PERMISSIONS);

        }

    }

    /**
     * True when the file for verse position + 1 exists in the current reciter's folder, so
     * position 0 checks verse 1 of suraId. getView uses it to choose between the play and download
     * icons.
     */
    private boolean does_ayat_exists(int position, boolean isTransltion) {
        Log.d("DREGDREG vs", "position: " + position + ", isTransltion: " + isTransltion + ", suraId: " + suraId);

        String folderLocalPath = Utils.getThreeDigits(suraId);
        String fileName = Utils.getThreeDigits(position + 1) + ".mp3";

        File file = Downloader.getFile(folderLocalPath, fileName, context, isTransltion, Constants.RECITER_FOLDER);

        return file.exists() && file.isFile();
    }

    /**
     * Plays one verse, the row position plus one, in mediaPlayer: at once if the file is on disk,
     * or after a DownloadFileAndPlay with isAll false finishes. Any earlier download task is
     * cancelled first, so an older download cannot start its own playback. Offline, the control
     * bar is hidden and a toast is shown.
     */
    private void playingAudio(final int position, final boolean isProgressShowing, final ImageView playView, final boolean isTranslation) {


        String folderLocalPath = Utils.getThreeDigits(suraId);
        String fileName = Utils.getThreeDigits(position + 1) + ".mp3";
        String fileUrl = Constants.RECITER_URL + folderLocalPath + fileName;

        File file = Downloader.getFile(folderLocalPath, fileName, context, isTranslation, Constants.RECITER_FOLDER);
        if (file.exists() && file.isFile()) {

            Log.v("today", "ret file exist kore");

            mediaPlayer = MediaPlayerUtils.playFile(context, file,
                    new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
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

            Log.v("today", "ret file exist kore na");

            if (dp != null) {
                dp.cancel(true);
                dp = null;
                stopPlaying();
            }

            if (Utils.isNetworkAvailable(context)) {
                dp = new DownloadFileAndPlay(folderLocalPath, fileName, fileUrl, isProgressShowing, false, playView, isTranslation, false);

                dp.execute();
            } else {

                view_play_verses.setVisibility(View.GONE);
                Utils.showToast("No internet", context);
            }
        }

    }

    /**
     * Stops the single-verse path. It closes the shared download dialog, stops and releases
     * mediaPlayer, and cancels the current download task. stop() has its own try because it throws
     * IllegalStateException on a player that is not prepared, and the release must still run.
     */
    public void stopPlaying() {
        try {
            dismissSharedProgress();

            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                releaseMediaPlayer(mediaPlayer);
                mediaPlayer = null;
            }
            if (dp != null) {
                dp.cancel(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of stopPlaying for mediaPlayerAll. It also closes the shared dialog and cancels
     * dp.
     */
    public void stopPlayingAll() {
        try {
            dismissSharedProgress();

            if (mediaPlayerAll != null) {
                try {
                    mediaPlayerAll.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                releaseMediaPlayer(mediaPlayer);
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
     * Stops whichever whole-sura popup is playing, the translation one first, hides its view and
     * clears Constants.isPopupActivityOpen. A paused popup is left as it is.
     */
    private void stopMoreMediaPlayer() {
        if (PopupActivityMethod.mediaPlayer != null
                && PopupActivityMethod.mediaPlayer.isPlaying()) {
            PopupActivityMethod.popUpView
                    .setVisibility(View.GONE);
            PopupActivityMethod.mediaPlayer
                    .stop();
            Constants.isPopupActivityOpen = false;

        } else if (PopupActivityMethodWithoutTranslation.mediaPlayer != null && PopupActivityMethodWithoutTranslation.mediaPlayer.isPlaying()) {
            PopupActivityMethodWithoutTranslation.popUpViewWithoutTranslation
                    .setVisibility(View.GONE);
            PopupActivityMethodWithoutTranslation.mediaPlayer
                    .stop();
            Constants.isPopupActivityOpen = false;
        }
    }

    /**
     * Each press of back undoes one layer: first an active verse-by-verse range, then an open
     * floating menu, then a playing translation popup, then a playing recitation popup. Only when
     * none of these applies does it stop everything, finish, and show the interstitial if one is
     * loaded and none has been shown yet.
     */
    @Override
    public void onBackPressed() {
        if (Constants.isEnableAllplay) {
            view_play_verses.setVisibility(View.GONE);
            Constants.menuNameOne = getResources().getString(R.string.play_verse_by_verse);
            dismissProgress();
            isAllPause = !isAllPause;
            stopPlaying();
            stopPlayingAll();
            stopMediaPlayer();// to stop media player from here...
            Constants.isEnableAllplay = false;
        } else if (fabMenu != null && fabMenu.isOpened()) {
            fabMenu.close(true);
        } else if (PopupActivityMethod.mediaPlayer != null
                && PopupActivityMethod.mediaPlayer.isPlaying()) {
            PopupActivityMethod.popUpView
                    .setVisibility(View.GONE);
            PopupActivityMethod.mediaPlayer
                    .stop();
            Constants.isPopupActivityOpen = false;

        } else if (PopupActivityMethodWithoutTranslation.mediaPlayer != null && PopupActivityMethodWithoutTranslation.mediaPlayer.isPlaying()) {
            PopupActivityMethodWithoutTranslation.popUpViewWithoutTranslation
                    .setVisibility(View.GONE);
            PopupActivityMethodWithoutTranslation.mediaPlayer
                    .stop();
            Constants.isPopupActivityOpen = false;
        } else {
            Log.i("DREG", "Back Pressed");
            stopPlaying();
            stopPlayingAll();
            if (dp != null) {
                dp.cancel(true);
            }
            finish();
            if (!Constants.isDownloadadCalled) {


                try {


                    if (Utils.iAd != null && Utils.iAd.isLoaded()) {

                        Utils.iAd.show();
                        Utils.showAdvertisement(VersesListActivity2.this);


                        Constants.isDownloadadCalled = true;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            // These resets run after finish(), so the static flags and the menu label are back at
            // their defaults for the next screen.
            Constants.menuNameOne = getResources().getString(R.string.play_verse_by_verse);
            dismissProgress();
            isAllPause = !isAllPause;
            stopPlaying();
            stopPlayingAll();
            stopMediaPlayer();// to stop media player...
            Constants.isEnableAllplay = false;
            Utils.showNewAdd(activity);
        }
    }


    /**
     * Closes the download dialog, stops both single-verse players and cancels the current
     * download. onPause calls it first.
     */
    public void stopPlayersAndDownload() {

        dismissSharedProgress();
        stopPlaying();
        stopPlayingAll();
        if (dp != null) {
            dp.cancel(true);
        }

        System.out.println("pause in verseslist");
    }

    /**
     * Stops all audio and downloads when the screen leaves the foreground, and saves the list
     * position for this sura.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPause() {
        super.onPause();
        isActivityActive = false;
        System.out.println("verseslist activity called");

        stopPlayersAndDownload();
        stopMediaPlayer();

        stopBismillahMediaPlayer();


        // Both branches end with isEnableAllplay false. The else branch also sets index to 1 and
        // sets the menu label to pause.
        if (Constants.isEnableAllplay) {
            Constants.menuNameOne = getResources().getString(R.string.play_verse_by_verse);
            dismissProgress();
            isAllPause = !isAllPause;
            stopPlaying();
            stopPlayingAll();
            stopMediaPlayer();// to stop media player here from onpause
            Constants.isEnableAllplay = false;
        } else {
            Constants.menuNameOne = getResources().getString(
                    R.string.pause);
            dismissProgress();
            isAllPause = !isAllPause;
            stopPlaying();
            stopPlayingAll();
            index = 1;
            isProgressShowing = true;
            Constants.isEnableAllplay = false;

        }
        // The flag is forced to true so stopVerseByVersePlaying passes its guard and hides the
        // control bar.
        Constants.isEnableAllplay = true;
        stopVerseByVersePlaying();
        stopBismillahMediaPlayer();

        // remember the scroll position of this sura
        int position = 0;

        // Saves the first visible row and its pixel offset below the list's top padding: row 12
        // scrolled up 40 px gives 12 and -40. loadData passes these values to setSelectionFromTop.
        position = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        int top = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());

        Utils.putInt(context, suraId + "POSLISTVIEW", position);

        Utils.putInt(context, suraId + "POSLISTVIEWTOP", top);

        listView.setSelectionFromTop(position, top);
    }


    /**
     * Starts the verse numbered indexStart of this sura in a new MediaPlayer, inside a background
     * task. It does nothing past indexLast, when the file is missing, or when fileNameList already
     * has an entry and isown is false; completion and the skip buttons pass isown true. On
     * completion it sets isaudiocomplete for the timer, moves indexStart on, wraps to indexRepeat
     * when repeating, and calls itself for the next verse.
     */
    private void startMediaPlayer(final int position,
                                  final boolean isAll,
                                  final boolean isown) {
        // currntPlayingIndex starts from the chain's index and then moves with each completion or
        // skip.
        currntPlayingIndex = index;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {


            AsyncTask asyncTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    Log.v("MusicTest", "Creating MediaPlayer");

                    File file = Downloader.getFile(Utils.getThreeDigits(suraId), Utils.getThreeDigits(indexStart) + ".mp3", context, false, Constants.RECITER_FOLDER);
                    System.out.println("json index in media " + indexStart);
                    if (indexStart <= indexLast) {
                        System.out.println("json one");
                        if (file.exists() && file.isFile()) {
                            System.out.println("json two");
                            System.out.println("json own value " + isown);
                            System.out.println("json file name size " + fileNameList.size());
                            // The first call from the chain adds an entry, so later chain calls
                            // skip while the list is non-empty. NumberDialog clears the list
                            // before each range.
                            if (fileNameList.size() == 0 || isown) {
                                System.out.println("json three");
                                fileNameList.add("A");
                                MediaPlayer localMediaPlayer = MediaPlayer.create(VersesListActivity2.this, Uri.parse(file.getAbsolutePath()));

                                try {

                                    // If MediaPlayer.create returned null, setVolume throws, the
                                    // catch hides the bar, and mMediaPlayer ends up null.
                                    showPlayerLayout();
                                    localMediaPlayer.setVolume(100.0F, 100.0F);
                                    Log.v("MusicTest", "Starting MediaPlayer");
                                    localMediaPlayer.start();

                                    localMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {


                                            isaudiocomplete = true;
                                            currntPlayingIndex = currntPlayingIndex + 1;
                                            indexStart++;
                                            System.out.println("json index start in media " + (indexStart));
                                            // Past the end of the range, repeat wraps back to
                                            // indexRepeat; without repeat the mode flag drops. For
                                            // range 3 to 5, after verse 5 indexStart is 6: the
                                            // next call finds 6 above indexLast and plays nothing,
                                            // and 6 above END_AUDIO ends the mode.
                                            if (indexStart > indexLast) {
                                                if (bolRepeat) {
                                                    indexStart = indexRepeat;
                                                } else {
                                                    Constants.isEnableAllplay = false;
                                                }
                                            }

                                            System.out.println("json called from own ");
                                            startMediaPlayer(currntPlayingIndex, false, true);

                                            // Once indexStart passes END_AUDIO, the range end, the
                                            // stop path is forced. With repeat on, indexStart was
                                            // already wrapped, so playback continues.
                                            if (indexStart > Constants.END_AUDIO) {
                                                Constants.isEnableAllplay = true;
                                                stopVerseByVersePlaying();
                                            }

                                        }
                                    });
                                } catch (Exception e) {
                                    hidePlayerLayout();
                                }


                                // The player of the verse before is released once replaced.
                                releaseMediaPlayer(mMediaPlayer);
                                mMediaPlayer = localMediaPlayer;

                            }

                        }

                    }
                    return null;
                }

            };

            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    (Void[]) null);

        } else {
            // Same steps for systems before Honeycomb, using execute(). This variant ends the mode
            // when indexStart passes the verse count rather than END_AUDIO.
            AsyncTask asyncTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    Log.v("MusicTest", "Creating MediaPlayer");

                    File file = Downloader.getFile(Utils.getThreeDigits(suraId), Utils.getThreeDigits(indexStart) + ".mp3", context, false, Constants.RECITER_FOLDER);
                    System.out.println("json index in media " + indexStart);
                    if (indexStart <= indexLast) {
                        System.out.println("json one");
                        if (file.exists() && file.isFile()) {
                            System.out.println("json two");
                            System.out.println("json own value " + isown);
                            System.out.println("json file name size " + fileNameList.size());
                            if (fileNameList.size() == 0 || isown) {
                                System.out.println("json three");
                                fileNameList.add("A");
                                MediaPlayer localMediaPlayer = MediaPlayer.create(VersesListActivity2.this, Uri.parse(file.getAbsolutePath()));

                                try {

                                    showPlayerLayout();
                                    localMediaPlayer.setVolume(100.0F, 100.0F);
                                    Log.v("MusicTest", "Starting MediaPlayer");
                                    localMediaPlayer.start();

                                    localMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {


                                            isaudiocomplete = true;
                                            currntPlayingIndex = currntPlayingIndex + 1;

                                            indexStart++;
                                            System.out.println("json index start in media " + (indexStart));
                                            if (indexStart > indexLast) {
                                                if (bolRepeat) {
                                                    indexStart = indexRepeat;
                                                } else {
                                                    Constants.isEnableAllplay = false;
                                                }
                                            }

                                            System.out.println("json called from own ");
                                            startMediaPlayer(currntPlayingIndex, false, true);

                                            if (indexStart > versesItems.size()) {
                                                Constants.isEnableAllplay = true;
                                                stopVerseByVersePlaying();
                                            }

                                        }
                                    });
                                } catch (Exception e) {
                                    hidePlayerLayout();
                                }


                                // The player of the verse before is released once replaced.
                                releaseMediaPlayer(mMediaPlayer);
                                mMediaPlayer = localMediaPlayer;

                            }

                        }

                    }
                    return null;
                }

            };

            asyncTask.execute((Void[]) null);
        }

    }

    private void showPlayerLayout() {
        view_play_verses.setVisibility(View.VISIBLE);
    }

    private void hidePlayerLayout() {
        view_play_verses.setVisibility(View.GONE);
    }


    /**
     * Stops, resets and releases the verse-by-verse player and sets it to null, so
     * playingAllAudio's null check lets the next range start a new player. mMediaPlayerStopped
     * records that a stop happened.
     */
    private void stopMediaPlayer() {
        Log.v("MusicTest", "Stopping MediaPlayer");
        mMediaPlayerStopped = true;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            releaseMediaPlayer(mMediaPlayer);
            mMediaPlayer = null;
        }
    }

    /**
     * Reciter picker opened from the floating menu. The saved reciter is pre-checked, compared
     * without case, falling back to maherCheckbox. Each box's click handler checks itself and
     * clears the other three, so exactly one stays checked.
     */
    public void reciterChoiceDialogMenu(Context context) {

        final Dialog dialog1 = new Dialog(context);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.layout_reciter_choice_2);
        dialog1.setCanceledOnTouchOutside(false);
        TextView tvChangeQari = (TextView) dialog1.findViewById(R.id.tvChangeKari);
        tvChangeQari.setText(getResources().getString(R.string.change_qari));

        TextView tvReadMe = (TextView) dialog1.findViewById(R.id.tvReadMe);
        tvReadMe.setText(getResources().getString(R.string.qari_warning_1));

        final CheckBox jaberCheckbox = (CheckBox) dialog1.findViewById(R.id.jaberCheckbox);
        jaberCheckbox.setText(getResources().getString(R.string.qari_jaber));
        final CheckBox rahmanCheckbox = (CheckBox) dialog1.findViewById(R.id.rahmanCheckbox);
        rahmanCheckbox.setText(getResources().getString(R.string.qari_sudais));
        final CheckBox maherCheckbox = (CheckBox) dialog1.findViewById(R.id.maherCheckbox);
        maherCheckbox.setText(getResources().getString(R.string.qari_muaikili));
        final CheckBox misharCheckbox = (CheckBox) dialog1.findViewById(R.id.misharCheckbox);
        misharCheckbox.setText(getResources().getString(R.string.mishary_rashid_alafasy));


        Button button = (Button) dialog1.findViewById(R.id.buttonok);
        button.setText(getResources().getString(R.string.ok));


        if (Utils.getReciterValue(context, Constants.KEY_RECITER).
                equalsIgnoreCase(Constants.reciterJaber)) {
            jaberCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).
                equalsIgnoreCase(Constants.reciterRahman)) {
            rahmanCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).
                equalsIgnoreCase(Constants.reciterMaher)) {
            maherCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).
                equalsIgnoreCase(Constants.recitermishar)) {
            misharCheckbox.setChecked(true);
        } else {
            maherCheckbox.setChecked(true);
        }



        jaberCheckbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                jaberCheckbox.setChecked(true);
                maherCheckbox.setChecked(false);
                rahmanCheckbox.setChecked(false);
                misharCheckbox.setChecked(false);

            }
        });

        rahmanCheckbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                rahmanCheckbox.setChecked(true);
                maherCheckbox.setChecked(false);
                jaberCheckbox.setChecked(false);
                misharCheckbox.setChecked(false);

            }
        });

        maherCheckbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                maherCheckbox.setChecked(true);
                jaberCheckbox.setChecked(false);
                rahmanCheckbox.setChecked(false);
                misharCheckbox.setChecked(false);

            }
        });

        misharCheckbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                misharCheckbox.setChecked(true);
                maherCheckbox.setChecked(false);
                jaberCheckbox.setChecked(false);
                rahmanCheckbox.setChecked(false);

            }
        });




        // OK saves the choice and sets four Constants: the per-verse folder and URL and the
        // whole-sura folder and URL. It then refreshes the list so the play icons reflect the new
        // folder's cached files.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (jaberCheckbox.isChecked()) {
                    Utils.putReciterValue(context, Constants.KEY_RECITER,
                            Constants.reciterJaber);

                    Constants.RECITER_FOLDER = Constants.JABER_FOLDER;
                    Constants.RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/jaber/ayat/";
                    Constants.RECITER_FOLDER_without_translation = Constants.JABER_FOLDER_without_translation;
                    Constants.RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/jaber/sura/";

                } else if (rahmanCheckbox.isChecked()) {
                    Utils.putReciterValue(context, Constants.KEY_RECITER,
                            Constants.reciterRahman);
                    Constants.RECITER_FOLDER = Constants.RAHMAN_FOLDER;
                    Constants.RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/sudais/ayat/";
                    Constants.RECITER_FOLDER_without_translation = Constants.RAHMAN_FOLDER_without_translation;
                    Constants.RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/sudais/sura/";


                } else if (maherCheckbox.isChecked()) {

                    Utils.putReciterValue(context, Constants.KEY_RECITER,
                            Constants.reciterMaher);

                    Constants.RECITER_FOLDER = Constants.MAHER_FOLDER;
                    Constants.RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/maher/ayat/";
                    Constants.RECITER_FOLDER_without_translation = Constants.MAHER_FOLDER_without_translation;
                    Constants.RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/maher/sura/";

                } else if (misharCheckbox.isChecked()) {

                    Utils.putReciterValue(context, Constants.KEY_RECITER,
                            Constants.recitermishar);

                    Constants.RECITER_FOLDER = Constants.MISHAR_FOLDER;
                    Constants.RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/alafasy/ayat/";
                    Constants.RECITER_FOLDER_without_translation = Constants.MISHAR_FOLDER_without_translation;
                    Constants.RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/alafasy/sura/";

                }

                dialog1.dismiss();

                adapter.notifyDataSetChanged();
            }
        });

        dialog1.show();


    }


    /**
     * Same picker, used when a range is requested with no reciter saved. OK continues straight
     * into NumberDialog.
     */
    public void reciterChoiceDialog(Context context) {
        final Dialog dialog1 = new Dialog(context);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.layout_reciter_choice_2);
        dialog1.setCanceledOnTouchOutside(false);
        TextView tvChangeQari = (TextView) dialog1.findViewById(R.id.tvChangeKari);
        tvChangeQari.setText(getResources().getString(R.string.change_qari));

        TextView tvReadMe = (TextView) dialog1.findViewById(R.id.tvReadMe);
        tvReadMe.setText(getResources().getString(R.string.qari_warning_1));

        final CheckBox jaberCheckbox = (CheckBox) dialog1.findViewById(R.id.jaberCheckbox);
        jaberCheckbox.setText(getResources().getString(R.string.qari_jaber));
        final CheckBox rahmanCheckbox = (CheckBox) dialog1.findViewById(R.id.rahmanCheckbox);
        rahmanCheckbox.setText(getResources().getString(R.string.qari_sudais));
        final CheckBox maherCheckbox = (CheckBox) dialog1.findViewById(R.id.maherCheckbox);
        maherCheckbox.setText(getResources().getString(R.string.qari_muaikili));
        final CheckBox misherCheckbox = (CheckBox) dialog1.findViewById(R.id.misharCheckbox);
        misherCheckbox.setText(getResources().getString(R.string.mishary_rashid_alafasy));

        Button button = (Button) dialog1.findViewById(R.id.buttonok);
        button.setText(getResources().getString(R.string.ok));


        if (Utils.getReciterValue(context, Constants.KEY_RECITER).
                equalsIgnoreCase(Constants.reciterJaber)) {
            jaberCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).
                equalsIgnoreCase(Constants.reciterRahman)) {
            rahmanCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).
                equalsIgnoreCase(Constants.reciterMaher)) {
            maherCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).
                equalsIgnoreCase(Constants.recitermishar)) {
            misherCheckbox.setChecked(true);
        } else {
            maherCheckbox.setChecked(true);
        }


        jaberCheckbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                jaberCheckbox.setChecked(true);
                maherCheckbox.setChecked(false);
                rahmanCheckbox.setChecked(false);
                misherCheckbox.setChecked(false);

            }
        });

        rahmanCheckbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                rahmanCheckbox.setChecked(true);
                maherCheckbox.setChecked(false);
                jaberCheckbox.setChecked(false);
                misherCheckbox.setChecked(false);

            }
        });

        maherCheckbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                maherCheckbox.setChecked(true);
                jaberCheckbox.setChecked(false);
                rahmanCheckbox.setChecked(false);
                misherCheckbox.setChecked(false);

            }
        });

        misherCheckbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                misherCheckbox.setChecked(true);
                maherCheckbox.setChecked(false);
                jaberCheckbox.setChecked(false);
                rahmanCheckbox.setChecked(false);

            }
        });




        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (jaberCheckbox.isChecked()) {
                    Utils.putReciterValue(context, Constants.KEY_RECITER,
                            Constants.reciterJaber);

                    Constants.RECITER_FOLDER = Constants.JABER_FOLDER;
                    Constants.RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/jaber/ayat/";
                    Constants.RECITER_FOLDER_without_translation = Constants.JABER_FOLDER_without_translation;
                    Constants.RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/jaber/sura/";

                } else if (rahmanCheckbox.isChecked()) {
                    Utils.putReciterValue(context, Constants.KEY_RECITER,
                            Constants.reciterRahman);
                    Constants.RECITER_FOLDER = Constants.RAHMAN_FOLDER;
                    Constants.RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/sudais/ayat/";
                    Constants.RECITER_FOLDER_without_translation = Constants.RAHMAN_FOLDER_without_translation;
                    Constants.RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/sudais/sura/";


                } else if (maherCheckbox.isChecked()) {

                    Utils.putReciterValue(context, Constants.KEY_RECITER,
                            Constants.reciterMaher);

                    Constants.RECITER_FOLDER = Constants.MAHER_FOLDER;
                    Constants.RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/maher/ayat/";
                    Constants.RECITER_FOLDER_without_translation = Constants.MAHER_FOLDER_without_translation;
                    Constants.RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/maher/sura/";

                } else if (misherCheckbox.isChecked()) {

                    Utils.putReciterValue(context, Constants.KEY_RECITER,
                            Constants.recitermishar);

                    Constants.RECITER_FOLDER = Constants.MISHAR_FOLDER;
                    Constants.RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/alafasy/ayat/";
                    Constants.RECITER_FOLDER_without_translation = Constants.MISHAR_FOLDER_without_translation;
                    Constants.RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/alafasy/sura/";

                }

                dialog1.dismiss();
                NumberDialog();
            }

        });

        dialog1.show();
    }


    /**
     * Picker used before the whole-sura recitation when no reciter is saved. Exclusivity is kept
     * by check-change listeners, so tapping the checked box unchecks it. With no box checked, OK
     * saves nothing and changes no Constants, and playback still starts with the previous
     * settings.
     */
    public void reciterChoiceDialogForTranslation(Context context, final int position, final boolean isProgressShowing, final boolean isTranslation) {
        final Dialog dialog1 = new Dialog(context);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.layout_reciter_choice_2);
        dialog1.setCanceledOnTouchOutside(false);

        final CheckBox jaberCheckbox = (CheckBox) dialog1.findViewById(R.id.jaberCheckbox);
        final CheckBox rahmanCheckbox = (CheckBox) dialog1.findViewById(R.id.rahmanCheckbox);
        final CheckBox maherCheckbox = (CheckBox) dialog1.findViewById(R.id.maherCheckbox);
        final CheckBox misherCheckbox = (CheckBox) dialog1.findViewById(R.id.misharCheckbox);
        Button button = (Button) dialog1.findViewById(R.id.buttonok);


        if (Utils.getReciterValue(context, Constants.KEY_RECITER).
                equalsIgnoreCase(Constants.reciterJaber)) {
            jaberCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).
                equalsIgnoreCase(Constants.reciterRahman)) {
            rahmanCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).
                equalsIgnoreCase(Constants.reciterMaher)) {
            maherCheckbox.setChecked(true);
        } else if (Utils.getReciterValue(context, Constants.KEY_RECITER).
                equalsIgnoreCase(Constants.recitermishar)) {
            misherCheckbox.setChecked(true);
        } else {
            maherCheckbox.setChecked(true);
        }


        jaberCheckbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton chkbox, boolean checked) {
                if (checked) {
                    maherCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);
                    misherCheckbox.setChecked(false);
                }
            }
        });

        rahmanCheckbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton chkbox, boolean checked) {
                if (checked) {
                    maherCheckbox.setChecked(false);
                    jaberCheckbox.setChecked(false);
                    misherCheckbox.setChecked(false);
                }
            }
        });

        maherCheckbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton chkbox, boolean checked) {
                if (checked) {
                    jaberCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);
                    misherCheckbox.setChecked(false);
                }
            }
        });
        misherCheckbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton chkbox, boolean checked) {
                if (checked) {
                    jaberCheckbox.setChecked(false);
                    maherCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);
                }
            }
        });



        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (jaberCheckbox.isChecked()) {
                    Utils.putReciterValue(context, Constants.KEY_RECITER,
                            Constants.reciterJaber);

                    Constants.RECITER_FOLDER = Constants.JABER_FOLDER;
                    Constants.RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/jaber/ayat/";
                    Constants.RECITER_FOLDER_without_translation = Constants.JABER_FOLDER_without_translation;
                    Constants.RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/jaber/sura/";

                } else if (rahmanCheckbox.isChecked()) {
                    Utils.putReciterValue(context, Constants.KEY_RECITER,
                            Constants.reciterRahman);
                    Constants.RECITER_FOLDER = Constants.RAHMAN_FOLDER;
                    Constants.RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/sudais/ayat/";
                    Constants.RECITER_FOLDER_without_translation = Constants.RAHMAN_FOLDER_without_translation;
                    Constants.RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/sudais/sura/";


                } else if (maherCheckbox.isChecked()) {
                    Utils.putReciterValue(context, Constants.KEY_RECITER,
                            Constants.reciterMaher);

                    Constants.RECITER_FOLDER = Constants.MAHER_FOLDER;
                    Constants.RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/maher/ayat/";
                    Constants.RECITER_FOLDER_without_translation = Constants.MAHER_FOLDER_without_translation;
                    Constants.RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/maher/sura/";

                } else if (misherCheckbox.isChecked()) {
                    Utils.putReciterValue(context, Constants.KEY_RECITER,
                            Constants.recitermishar);

                    Constants.RECITER_FOLDER = Constants.MISHAR_FOLDER;
                    Constants.RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/alafasy/ayat/";
                    Constants.RECITER_FOLDER_without_translation = Constants.MISHAR_FOLDER_without_translation;
                    Constants.RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/alafasy/sura/";

                }

                dialog1.dismiss();
                // Starts the whole-sura recitation with the arguments that dialogPlayList passed
                // in.
                playingAllAudioWithoutTranslation(position, isProgressShowing, isTranslation);
            }
        });

        dialog1.show();


    }


    /**
     * Asks for a verse range (from, to) and the bismillah and repeat options, then starts
     * verse-by-verse playback. Any whole-sura popup audio is stopped first, and failures while
     * stopping are ignored.
     */
    private void NumberDialog() {

        try {
            PopupActivityMethod.stopPlaying();
        } catch (Exception e) {

        }
        try {
            PopupActivityMethodWithoutTranslation.stopPlaying();
        } catch (Exception e) {

        }
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.number_dialog_2);
        dialog.setTitle("Select range");


        bollBismillah = Utils.getheckBoolValue(context, "check_bismillah");
        bolRepeat = Utils.getheckBoolValue(context, "check_repeat");


        TextView from = (TextView) dialog.findViewById(R.id.tv_from);
        TextView to = (TextView) dialog.findViewById(R.id.tv_to);

        from.setTypeface(null);
        to.setTypeface(null);
        from.setText(getResources().getString(R.string.from));
        to.setText(getResources().getString(R.string.to));


        final EditText fromedittext = (EditText) dialog.findViewById(R.id.edittext);
        final EditText toedittext = (EditText) dialog.findViewById(R.id.edittext_to);
        playBismillahCheckbox = (CheckBox) dialog.findViewById(R.id.check_bismillah);
        repeatCheckbox = (CheckBox) dialog.findViewById(R.id.check_repeat);

        // Sura 1 has no bismillah option, and neither has sura 9, where the saved tick is also
        // cleared.
        if (suraId == 1) {
            playBismillahCheckbox.setVisibility(View.GONE);
        } else {
            playBismillahCheckbox.setVisibility(View.VISIBLE);
        }

        playBismillahCheckbox.setTypeface(null);
        repeatCheckbox.setTypeface(null);
        playBismillahCheckbox.setText(getResources().getString(R.string.play_with_bismillah));
        repeatCheckbox.setText(getResources().getString(R.string.repeat_verse));

        playBismillahCheckbox.setChecked(bollBismillah);
        repeatCheckbox.setChecked(bolRepeat);

        Button button = (Button) dialog.findViewById(R.id.button);
        if (suraId == 9) {
            playBismillahCheckbox.setChecked(false);
            playBismillahCheckbox.setVisibility(View.GONE);
        }


        button.setTypeface(null);
        button.setText(getResources().getString(R.string.play));

        // The "to" field defaults to the sura's verse count.
        toedittext.setText(String.valueOf(versesItems.size()));

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String valueFrom = fromedittext.getText().toString();
                String valueTo = toedittext.getText().toString();

                // Empty fields only show a toast, and the dialog stays open.
                if (valueFrom.trim().isEmpty() || valueTo.trim().isEmpty()) {
                    Utils.showToast("Fill input", context);
                    return;
                }

                index = Integer.parseInt(valueFrom);
                indexStart = index;

                index = index - 1;

                bollBismillah = playBismillahCheckbox.isChecked();
                bolRepeat = repeatCheckbox.isChecked();
                indexLast = Integer.parseInt(valueTo);
                if (valueFrom == null || valueTo == null) {
                    Utils.showToast("Fill input", context);
                } else {

                    // Example with a sura of 7 verses: from 3 to 8 gives "Limit exceded", from 6
                    // to 5 gives "Invalid range", and from 3 to 5 goes ahead.
                    if (Integer.parseInt(valueTo) > versesItems.size()) {
                        Utils.showToast("Limit exceded", context);

                    } else if (indexStart > indexLast) {
                        Utils.showToast("Invalid range", context);

                    } else {
                        // For 3 to 5: indexStart and indexRepeat become 3, index becomes 2 for the
                        // download chain, and indexLast and Constants.END_AUDIO become 5. A "from"
                        // of 0 keeps indexStart at 0, but index is clamped to 0.
                        index = Integer.parseInt(valueFrom);
                        indexStart = index;
                        indexRepeat = index;

                        index = index - 1;
                        if (index < 0) {
                            index = 0;
                        }

                        indexLast = Integer.parseInt(valueTo);
                        Constants.END_AUDIO = indexLast;

                        dialog.dismiss();

                        Utils.putCheckBoolValue(context, "check_bismillah", bollBismillah);
                        Utils.putCheckBoolValue(context, "check_repeat", bolRepeat);


                        // With bismillah, the bundled recording plays first and its completion
                        // starts the range; without it, the range starts at once. Either way the
                        // existing players stop and fileNameList is cleared, so startMediaPlayer's
                        // latch admits the first verse. isaudiocomplete makes the next timer tick
                        // highlight indexStart - 1.
                        if (bollBismillah && HomeSuraListActivity.suraId != 1) {
                            System.out.println("json check bismillah " + bollBismillah);
                            Constants.isEnableAllplay = true;
                            MediaPlayer localMediaPlayer = MediaPlayer.create(VersesListActivity2.this, R.raw.bismillah);

                            try {

                                localMediaPlayer.setVolume(100.0F, 100.0F);
                                localMediaPlayer.setLooping(false);
                                view_play_verses.setVisibility(View.VISIBLE);

                                localMediaPlayer.start();
                                popupMethod();


                                localMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @SuppressWarnings("deprecation")
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {

                                        Constants.menuNameOne = getResources().getString(R.string.pause);
                                        // The finished bismillah player is released here, so
                                        // stopBismillahMediaPlayer finds null afterwards.
                                        releaseMediaPlayer(mp);
                                        bismillahMediaPlayer = null;
                                        dismissProgress();
                                        isAllPause = !isAllPause;
                                        stopMediaPlayer();
                                        stopPlaying();
                                        stopPlayingAll();

                                        isProgressShowing = true;
                                        fileNameList.clear();
                                        isaudiocomplete = true;
                                        Constants.isEnableAllplay = true;
                                        playingAllAudio(index, isProgressShowing, false);
                                        Constants.mediaPlayerstarted = false;

                                    }
                                });
                            } catch (Exception e) {

                            }

                            // Kept in a field so onPause and the stop button can stop the
                            // bismillah before it ends.
                            bismillahMediaPlayer = localMediaPlayer;


                        } else {


                            popupMethod();
                            {


                                Constants.menuNameOne = getResources().getString(R.string.pause);
                                dismissProgress();
                                isAllPause = !isAllPause;
                                stopMediaPlayer();// stop media player from here...
                                stopPlaying();
                                stopPlayingAll();

                                isProgressShowing = true;
                                fileNameList.clear();
                                isaudiocomplete = true;
                                Constants.isEnableAllplay = true;
                                playingAllAudio(index, isProgressShowing, false);
                                Constants.mediaPlayerstarted = false;

                            }

                        }
                    }
                }


            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog_, int keyCode, KeyEvent event) {
                // Back on this dialog cancels the range just as the play-dialog toggle does.
                // Returning false lets the dialog also handle back in its usual way.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog_.dismiss();
                    Constants.menuNameOne = getResources().getString(R.string.play_verse_by_verse);
                    dismissProgress();
                    isAllPause = !isAllPause;
                    stopPlaying();
                    stopPlayingAll();
                    stopMediaPlayer();//stop media player from here...
                    Constants.isEnableAllplay = false;
                }
                return false;
            }
        });

        dialog.show();
    }


    /**
     * Shows the control bar and wires its four buttons to mMediaPlayer and indexStart.
     */
    private void popupMethod() {
        view_play_verses.setVisibility(View.VISIBLE);
        ivPlay.setImageResource(R.mipmap.ic_pause);
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // With no player yet, mMediaPlayer.start() throws, and the toast reports that
                    // no audio was found.
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        ivPlay.setImageResource(R.mipmap.ic_play);
                        mMediaPlayer.pause();
                    } else {
                        mMediaPlayer.start();

                        ivPlay.setImageResource(R.mipmap.ic_pause);
                    }

                } catch (Exception e) {
                    Toast.makeText(context, "No audio found...", Toast.LENGTH_SHORT).show();
                }

            }
        });
        ivStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forces the flag so stopVerseByVersePlaying runs, and also stops a bismillah that
                // is still playing.
                Constants.isEnableAllplay = true;
                stopVerseByVersePlaying();
                stopBismillahMediaPlayer();
            }
        });
        ivBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is ignored at verse 1. At indexStart 4 it stops the current player and
                // plays verse 3, keeping the pause icon. Going below indexRepeat snaps back to it
                // when repeat is on; otherwise the mode flag drops but the verse still plays.
                if (indexStart > 1) {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        ivPlay.setImageResource(R.mipmap.ic_play);
                        mMediaPlayer.stop();
                    }
                    isaudiocomplete = true;
                    currntPlayingIndex = currntPlayingIndex - 1;

                    indexStart--;
                    System.out.println("json index start in media " + (indexStart));
                    if (indexStart < indexRepeat) {
                        if (bolRepeat) {
                            indexStart = indexRepeat;
                        } else {
                            Constants.isEnableAllplay = false;
                        }
                    }

                    System.out.println("json called from own ");
                    startMediaPlayer(currntPlayingIndex, false, true);
                    ivPlay.setImageResource(R.mipmap.ic_pause);
                }
            }
        });
        ivForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward is ignored once indexStart reaches Constants.END_AUDIO: with a range
                // ending at 5 it moves from 4 to 5 and then stops responding.
                if (indexStart < Constants.END_AUDIO) {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        ivPlay.setImageResource(R.mipmap.ic_play);
                        mMediaPlayer.stop();
                    }
                    isaudiocomplete = true;
                    currntPlayingIndex = currntPlayingIndex + 1;
                    indexStart++;
                    System.out.println("json index start in media " + (indexStart));
                    if (indexStart > indexLast) {
                        if (bolRepeat) {
                            indexStart = indexRepeat;
                        } else {
                            Constants.isEnableAllplay = false;
                        }
                    }

                    System.out.println("json called from own ");
                    startMediaPlayer(currntPlayingIndex, false, true);
                    ivPlay.setImageResource(R.mipmap.ic_pause);
                }
            }
        });

    }

    /**
     * Acts only on a bismillah player that is still playing. A finished one was already released
     * by its completion listener.
     */
    private void stopBismillahMediaPlayer() {
        if (bismillahMediaPlayer != null && bismillahMediaPlayer.isPlaying()) {
            bismillahMediaPlayer.stop();
            bismillahMediaPlayer.reset();
            releaseMediaPlayer(bismillahMediaPlayer);
            bismillahMediaPlayer = null;

        }
    }


    /**
     * Reads the sura's row by suraId, takes its third column as the name, stores it in sura_name
     * for the row labels and returns it trimmed. Each call queries the database again.
     */
    private String title() {

        suraDetails = DatabaseAccessor.getSura(suraId);
        sura_name = suraDetails.get(0)[2];

        return sura_name.trim();
    }
}
