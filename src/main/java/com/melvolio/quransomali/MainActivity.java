/*
 * Hosts the app's start screen. onCreate starts a background database preparation behind a wait
 * dialog, wires six image buttons to other screens, the settings menu or sharing, and stores
 * screen size and density in Constants. It also copies the saved reciter and translator choices
 * into Constants fields that other screens read. A delayed Runnable posted by advertisement()
 * later shows either a promotion for a missing app or an advertisement, and onBackPressed and
 * onDestroy remove it. The settings dialog leads to reciter and translator pickers that write both
 * the saved preference and the matching Constants fields, while nested AsyncTask and
 * CountDownTimer classes hold the store version check and a tick-based ad schedule.
 */
package com.melvolio.quransomali;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.elvoto.Constants;
import com.elvoto.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

import org.jsoup.Jsoup;

/**
 * Besides its own UI, the activity owns shared state in Constants that other screens depend on:
 * reciter folder and URL, translator table, device size and density, and the per-launch ad
 * counter.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Both context and activity are set to this in onCreate, so anonymous listeners, dialogs and
     * nested tasks can reach the activity without qualifying MainActivity.this.
     */
    Context context;
    ImageView homeImageView, hafeziImageView, bookmarkImageView, otherImageView, searchImageView, shareImageView, backgroundImageView, topIconImageView;
    TextView appnameTitle;
    /**
     * True from onCreate and between onResume and onPause; the countdown timer reads it together
     * with the static flags of the same name on other screens to decide whether any app screen is
     * in front.
     */
    boolean isActivityActive;

    /**
     * Cached copy of the KEY_CONTINUOUS_PLAY preference; the toggle row writes only the
     * preference, so this field is reread each time the settings dialog opens.
     */
    private boolean isContinuousPlay;

    Typeface arabicRegular;
    /**
     * timcounter counts timer ticks starting at 1; advalue holds the tick at which an ad is due,
     * and its start value 0 can never match because timcounter only grows from 1.
     */
    int timcounter = 1, conditionValue, advaluesecond, advalue = 0;
    /**
     * Becomes true when the due tick is reached with a screen in front, after which the ad-loaded
     * branch of onTick never schedules another ad for this activity instance.
     */
    boolean conditionExecuted;

    private Typeface fontAR;
    /**
     * Wait dialog created in PrepareDatabaseTask.onPreExecute and dismissed by that task's
     * onPostExecute or by onDestroy, whichever happens first.
     */
    private ProgressDialog pDialog;
    Activity activity;

    /**
     * 1 lets the timer show an ad; two of the buttons set it to 0 when Utils.appExists is false,
     * and every onPause sets it back to 1.
     */
    private int showAd = 1;
    /**
     * The single pending promotion or ad posted by advertisement(); both are kept in fields so
     * onBackPressed and onDestroy can remove that exact Runnable.
     */
    private Handler adHandler;
    private Runnable adRunnable;

    /**
     * Lays out the screen and starts the database task first, so the wait dialog appears while the
     * rest runs. Inside one try it loads the title font, resets the shared ad flags, bumps the
     * launch counter, wires the buttons and records display metrics; any exception there is only
     * printed. The reciter and translator mapping runs after that block either way, and the
     * advertisement is scheduled last.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        activity = this;

        setContentView(R.layout.main2);

        // From Honeycomb on, execute() runs tasks one after another on a single background thread,
        // so the database task is sent to the thread pool to avoid waiting behind other queued
        // tasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new PrepareDatabaseTask().execute();
        } else {
            new PrepareDatabaseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Hides the status bar for this window.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try
        {
            arabicRegular = Typeface.createFromAsset(context.getAssets(),"fonts/Adobe Arabic Regular.otf");

            isActivityActive = true;

            // Resets the ad flags shared through Constants for this launch; the countdown timer
            // consumes isAdloaded.
            Constants.isAdloaded = false;
            Constants.isDownloadadCalled = false;
            Constants.isSearchadCalled = false;
            Constants.isFrodDownload = false;

            // Reads the stored launch counter and saves it plus one, so adLogicValue alternates
            // parity between launches. For example, a stored 4 gives adLogicValue 4, which is even
            // and selects the timer path with the sound prompt and Utils.iAd, and 5 is saved for
            // the next launch.
            Constants.adLogicValue = Utils.getInt(context, Constants.adLogicKey);
            Utils.putInt(context, Constants.adLogicKey, Constants.adLogicValue + 1);

            conditionValue = 120;
            advalue = 0;
            advaluesecond = 0;

            conditionExecuted = false;

            homeImageView = (ImageView) findViewById(R.id.home_id);
            hafeziImageView = (ImageView) findViewById(R.id.hafezi_id);
            bookmarkImageView = (ImageView) findViewById(R.id.bookmark_id);
            otherImageView = (ImageView) findViewById(R.id.setting_id);
            searchImageView = (ImageView) findViewById(R.id.search_id);
            shareImageView = (ImageView) findViewById(R.id.share_id);
            backgroundImageView = (ImageView) findViewById(R.id.background_image);
            topIconImageView = (ImageView) findViewById(R.id.app_icon_top);

            appnameTitle = (TextView) findViewById(R.id.quran_text);
            appnameTitle.setTypeface(arabicRegular);

            backgroundImageView.setImageResource(R.drawable.background_new);

            // The top icon image is only set on Honeycomb or newer devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                topIconImageView.setImageResource(R.drawable.icon_top);
            }

            // Loaded here so the value is known before the settings dialog is first opened.
            isContinuousPlay = Utils.getBoolValue(context, Constants.KEY_CONTINUOUS_PLAY);

            homeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, HomeSuraListActivity.class);
                    startActivity(i);
                }
            });

            hafeziImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Constants.showToast = 0;

                    // When Utils.appExists returns false, ads are held back through showAd; the
                    // next onPause sets it back to 1.
                    if (!Utils.appExists(activity)) {
                        showAd = 0;
                    }

                    // Both storage permissions must already be held before HafiziActivity opens.
                    // Otherwise Utils.storagePermission is called instead and nothing opens on
                    // this tap, so the user has to tap again once the permissions are held.
                    int check_value_read_storage = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int check_value_write_storage = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (check_value_read_storage == PackageManager.PERMISSION_GRANTED && check_value_write_storage == PackageManager.PERMISSION_GRANTED) {

                        Intent i = new Intent(MainActivity.this, HafiziActivity.class);
                        startActivity(i);

                    } else {

                        Utils.storagePermission(MainActivity.this);
                    }
                }
            });

            bookmarkImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, BookMarkListActivity.class);
                    startActivity(i);
                }
            });

            otherImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreDialog();
                }
            });

            searchImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!Utils.appExists(activity)) {
                        showAd = 0;
                    }

                    // Same permission rule as the hafezi button: without both storage permissions
                    // the search list is not opened on this tap.
                    int check_value_read_storage = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int check_value_write_storage = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (check_value_read_storage == PackageManager.PERMISSION_GRANTED && check_value_write_storage == PackageManager.PERMISSION_GRANTED) {

                        Intent i = new Intent(MainActivity.this, SearchListActivity.class);
                        startActivity(i);

                    } else {

                        Utils.storagePermission(MainActivity.this);
                    }
                }
            });

            shareImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares through Utils.sendViaIntent with a fixed text label; the settings
                    // menu's share row uses the same call.
                    Utils.sendViaIntent("Quran Bangla", context);
                }
            });

            // Screen size goes into Constants for other screens. The newer branch uses
            // Display.getSize, and the older one falls back to the deprecated getWidth and
            // getHeight.
            Point size = new Point();
            WindowManager w = getWindowManager();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                w.getDefaultDisplay().getSize(size);
                int screenWidth = size.x;
                int screenHeight = size.y;

                Constants.deviceWiedth = screenWidth;
                Constants.deviceHeight = screenHeight;

                System.out.println("json device width " + screenWidth);
                System.out.println("json device height " + screenHeight);
            } else {
                Display d = w.getDefaultDisplay();
                d.getWidth();

                Constants.deviceWiedth = d.getWidth();
                Constants.deviceHeight = d.getHeight();
            }

            // Density is the dp-to-pixel scale factor; for example, 2.0 means 100 dp equals 200
            // px. It is stored for other screens to use.
            float density = getResources().getDisplayMetrics().density;

            Constants.devicedensity = density;

            System.out.println("json device density " + density);

        } catch (Exception e) {
            // Only printed, so a failure in font loading or view lookup leaves the listeners after
            // that point unset, but the reciter and translator setup below still runs.
            e.printStackTrace();
        }

        // Maps the saved reciter name, compared ignoring case, to the folder and URL fields in
        // Constants. An unset or unknown value falls to the last branch, which uses the same pair
        // as the fourth branch.
        if(Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterJaber))
        {
            Constants.RECITER_FOLDER = Constants.JABER_FOLDER;
            Constants.RECITER_URL = Constants.JABER_URL;
        }
        else if(Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterRahman))
        {
            Constants.RECITER_FOLDER = Constants.RAHMAN_FOLDER;
            Constants.RECITER_URL = Constants.RAHMAN_URL;
        }
        else if(Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.recitermishar))
        {
            Constants.RECITER_FOLDER = Constants.MISHAR_FOLDER;
            Constants.RECITER_URL = Constants.MISHAR_URL;
        }
        else if(Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterMaher))
        {
            Constants.RECITER_FOLDER = Constants.MAHER_FOLDER;
            Constants.RECITER_URL = Constants.MAHER_URL;
        }
        else
        {
            Constants.RECITER_FOLDER = Constants.MAHER_FOLDER;
            Constants.RECITER_URL = Constants.MAHER_URL;
        }

        // Same pattern for the translator: the saved name picks the table, and any other value
        // uses BENGALI_TABLE.
        if(Utils.getReciterValue(context, Constants.TRANSLATOR_KEY).equalsIgnoreCase(Constants.bengalitranslator))
        {
            Constants.TRANSLATOR_TABLE = Constants.BENGALI_TABLE;
        }
        else if(Utils.getReciterValue(context, Constants.TRANSLATOR_KEY).equalsIgnoreCase(Constants.hoquetranslator))
        {
            Constants.TRANSLATOR_TABLE = Constants.HOQUE_TABLE;
        }
        else
        {
            Constants.TRANSLATOR_TABLE = Constants.BENGALI_TABLE;
        }

        // Called last, so the delayed Runnable is posted only after the screen and the shared
        // settings are ready.
        advertisement();
    }

    private void advertisement() {
        // Candidate apps to promote; the loop below stops at the first one that
        // Utils.isAppInstalled reports as missing.
        String[] packages = new String[5];

        packages[0]="com.melvolio.tasbih";
        packages[1]="com.dua.android";
        packages[2]="com.melvolio.contact";
        packages[3]="com.melvolio.hafeziquran";
        packages[4]="com.melvolio.quran.audio";

        boolean isNotInstalled = false;

        try {
            final Calendar calendar = Calendar.getInstance();

            // Only the two-digit day of the month is stored and compared. For example, after a
            // promotion on the 5th, later launches that day skip it, and so would a launch on the
            // 5th of the next month if no promotion has run in between.
            final String formattedDate = new SimpleDateFormat("dd").format(calendar.getTime());

            String stringFormattedDate = Utils.getString(context, "formattedDate");

            // promote a missing app at most once per day, otherwise show the regular advertisement
            if (!stringFormattedDate.equals(formattedDate)) {
                // isNotInstalled becomes true as soon as one package is missing; if all five are
                // installed it stays false.
                for (int i = 0; i < packages.length; i++) {
                    if (!Utils.isAppInstalled(context, packages[i])) {
                        Log.d("DREG isNotInstalled", "" + i);
                        isNotInstalled = true;
                        break;
                    }
                    Log.d("DREG i", "" + i);
                }

                // The promotion fires after 10 seconds and records today's day only when it
                // actually runs, so leaving with Back before then leaves the day unrecorded and a
                // later launch can promote again.
                if (isNotInstalled) {
                    adHandler = new Handler();
                    adRunnable = new Runnable() {
                        public void run() {
                            Utils.putString(context, "formattedDate",formattedDate);

                            // The whole package list is passed, and MoreApps.dialogShowRandomApps
                            // makes the choice.
                            MoreApps.dialogShowRandomApps(context,packages);
                        }
                    };
                    adHandler.postDelayed(adRunnable, 10000);
                } else {
                    adHandler = new Handler();
                    adRunnable = new Runnable() {
                        public void run() {
                            Utils.showAdvertisement1((Activity) context);
                        }
                    };
                    adHandler.postDelayed(adRunnable, 30000);
                }
            } else {
                // A promotion already ran on a day with this number, so only the regular
                // advertisement is scheduled.
                adHandler = new Handler();
                adRunnable = new Runnable() {
                    public void run() {
                        Utils.showAdvertisement1((Activity) context);
                    }
                };
                adHandler.postDelayed(adRunnable, 30000);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onBackPressed() {
        // Drops the pending promotion or ad so it does not fire after the user leaves with Back.
        // Other ways of leaving cancel it only once the screen is destroyed.
        if(adHandler != null && adRunnable != null) {
            adHandler.removeCallbacks(adRunnable);
        }
        super.onBackPressed();
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // The timer sees this screen as in front again.
        isActivityActive = true;
        System.out.println("json activity active");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Clearing the flag keeps the timer from counting this screen as in front. Resetting
        // showAd means the hold from the hafezi and search buttons ends on any pause, including
        // the one caused by opening another screen.
        isActivityActive = false;
        System.out.println("json activity deactive");
        showAd = 1;

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // The pending promotion or ad and the wait dialog need this screen's window.
        if(adHandler != null && adRunnable != null) {
            adHandler.removeCallbacks(adRunnable);
        }
        if(pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    private void giveRating() {
        // Checks connectivity first. From API 16 on, messages come from string resources; older
        // devices get fixed English text.
        if (Utils.isDeviceOnline(context)) {
            try {
                // Opens this package's store details page through a market URI; any exception from
                // Utils.loadSiteURL shows the loading-failed alert.
                Utils.loadSiteURL(context, "market://details?id=" + context.getPackageName());

            } catch (Exception e) {
                e.printStackTrace();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    Utils.showAlertDialog(context, this.getResources().getString(R.string.loading_failed));
                } else {
                    Utils.showAlertDialog(context, "Not Loaded Successfully");
                }
            }
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                Utils.showAlertDialog(context, this.getResources().getString(R.string.check_internet));
            } else {
                Utils.showAlertDialog(context, "Please check your internet connection");
            }
        }
    }

    private void showOtherApp() {
        if (Utils.isDeviceOnline(context)) {
            try {
                // Opens a store search by publisher; if that throws, the alert assumes the store
                // app is not installed.
                Utils.loadSiteURL(context, "market://search?q=pub:Sample+Apps");

            } catch (Exception e) {
                e.printStackTrace();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    Utils.showAlertDialog(context, this.getResources().getString(R.string.install_playstore));
                } else {
                    Utils.showAlertDialog(context, "Playstore is not installed into your device. Please install it to continue");
                }
            }
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                Utils.showAlertDialog(context, this.getResources().getString(R.string.check_internet));
            } else {
                Utils.showAlertDialog(context, "Please check your internet connection");
            }
        }
    }

    /**
     * Builds an ACTION_SEND mail with a fixed recipient, an empty CC entry and a subject made from
     * the localized app name.
     */
    public void contactUs() {
        String[] TO = {"info@quranapp.example"};
        String[] CC = {""};
        Intent sendEmail = new Intent(Intent.ACTION_SEND);
        sendEmail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        sendEmail.setData(Uri.parse("mailto:"));
        // setType clears the data URI set just above, so apps are matched only on the text/plain
        // type.
        sendEmail.setType("text/plain");

        sendEmail.putExtra(Intent.EXTRA_EMAIL, TO);
        sendEmail.putExtra(Intent.EXTRA_CC, CC);
        sendEmail.putExtra(Intent.EXTRA_SUBJECT, "Feedback on "+this.getResources().getString(R.string.localized_quran_sharif) + " App");
        sendEmail.putExtra(Intent.EXTRA_TEXT, "");

        // If no installed app handles ACTION_SEND, a short toast reports it instead of crashing.
        try {
            startActivity(sendEmail);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new settings dialog on each call. Every row dismisses it before acting, so the
     * picker dialogs and other actions never stack on top of it.
     */
    private void showMoreDialog() {

        isContinuousPlay = Utils.getBoolValue(context, Constants.KEY_CONTINUOUS_PLAY);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_menu);
        dialog.setCancelable(true);
        LinearLayout layoutInfo = (LinearLayout) dialog.findViewById(R.id.layout_info);
        LinearLayout layoutReciterSetting = (LinearLayout) dialog.findViewById(R.id.layout_reciter_setting);
        LinearLayout layoutTranslatorSetting = (LinearLayout) dialog.findViewById(R.id.layout_translator_setting);
        LinearLayout layoutMore = (LinearLayout) dialog.findViewById(R.id.layout_more);
        LinearLayout layoutRate = (LinearLayout) dialog.findViewById(R.id.layout_rate);
        LinearLayout layoutFeedback = (LinearLayout) dialog.findViewById(R.id.layout_feedback);
        LinearLayout layoutShare = (LinearLayout) dialog.findViewById(R.id.layout_share);
        final TextView textContinousPlay = (TextView) dialog.findViewById(R.id.txtInfo);
        // The label names the action a tap would perform, so it reads the opposite of the current
        // setting.
        if (isContinuousPlay) {
            textContinousPlay.setText(this.getResources().getString(R.string.disable_background_play));
        } else {
            textContinousPlay.setText(this.getResources().getString(R.string.enable_background_play));
        }

        TextView txtReciter = (TextView) dialog.findViewById(R.id.txtreciter);
        txtReciter.setText(this.getResources().getString(R.string.change_reciter));

        TextView textTransltator = (TextView) dialog.findViewById(R.id.translator);

        TextView txtRateApp = (TextView) dialog.findViewById(R.id.txtRateApp);
        txtRateApp.setText(this.getResources().getString(R.string.rate_app));

        TextView txtFeedBack = (TextView) dialog.findViewById(R.id.txtFeedback);
        txtFeedBack.setText(this.getResources().getString(R.string.feedback));

        TextView txtShareApp = (TextView) dialog.findViewById(R.id.txtShare);
        txtShareApp.setText(this.getResources().getString(R.string.share_app));

        TextView txtMoreApps = (TextView) dialog.findViewById(R.id.txtMoreApps);
        txtMoreApps.setText(this.getResources().getString(R.string.other_apps));

        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Flips the preference based on the value read when the dialog opened. The label
                // update has no visible effect because the dialog is already dismissed; the next
                // opening rereads the preference.
                if (isContinuousPlay) {
                    Utils.putBoolValue(context, Constants.KEY_CONTINUOUS_PLAY, false);
                    textContinousPlay.setText(MainActivity.this.getResources().getString(R.string.enable_background_play));
                    Toast.makeText(context, "Contious play has disabled", Toast.LENGTH_SHORT).show();
                } else {
                    Utils.putBoolValue(context, Constants.KEY_CONTINUOUS_PLAY, true);
                    textContinousPlay.setText(MainActivity.this.getResources().getString(R.string.disable_background_play));
                    Toast.makeText(context, "Contious play has enabled", Toast.LENGTH_SHORT).show();
                }
            }
        });

        layoutReciterSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                reciterChoiceDialog(MainActivity.this);
            }
        });

        layoutTranslatorSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                translatorChoiceDialog(MainActivity.this, 0);
            }
        });

        layoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogReligious((Activity)context);
            }
        });

        layoutRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                giveRating();
            }
        });

        layoutFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Utils.feedbackGmail(activity);
            }
        });

        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Utils.sendViaIntent("Quran Bangla", context);
            }
        });

        // A newly built dialog is never showing yet, so this always ends up calling show().
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
    }

    /**
     * Static, so it can be called with any Activity. Each row dismisses the dialog and passes a
     * fixed package name to Utils.gotoLink.
     */
    public static void dialogReligious(final Activity activity)
    {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the custom row layout supply its own shape; the dim
        // amount below darkens what lies behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_custom_row);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.5f; // range from 0 - 1.0  so .5 for 50% black out
        dialog.setCancelable(true);

        LinearLayout layoutIndiaSalatTime,layoutContactBackup,layoutTasbih,layoutDua4Kid,
                layoutHindiArabicDictionary,layoutQuranAudio,
                layoutHafeziQuran;

        layoutIndiaSalatTime = (LinearLayout) dialog.findViewById(R.id.layout_india_salat_time);
        layoutContactBackup = (LinearLayout) dialog.findViewById(R.id.layout_contact_backup);
        layoutTasbih = (LinearLayout) dialog.findViewById(R.id.layout_tasbih);
        layoutDua4Kid = (LinearLayout) dialog.findViewById(R.id.layout_dua_4_kid);
        layoutHindiArabicDictionary = (LinearLayout) dialog.findViewById(R.id.layout_hindi_arabic_dictionary);
        layoutQuranAudio = (LinearLayout) dialog.findViewById(R.id.layout_quran_audio);
        layoutHafeziQuran = (LinearLayout) dialog.findViewById(R.id.layout_hafezi_quran);

        layoutContactBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Utils.gotoLink(activity, "com.melvolio.contact");
            }
        });

        layoutIndiaSalatTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Utils.gotoLink(activity, "com.melvolio.salattime.india");
            }
        });

        layoutHafeziQuran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Utils.gotoLink(activity, "com.melvolio.hafeziquran");
            }
        });

        layoutDua4Kid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Utils.gotoLink(activity, "com.dua.android");
            }
        });

        layoutTasbih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Utils.gotoLink(activity, "com.melvolio.tasbih");
            }
        });

        layoutQuranAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Utils.gotoLink(activity, "com.melvolio.quran.audio");
            }
        });

        layoutHindiArabicDictionary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Utils.gotoLink(activity, "com.melvolio.ar.hi");
            }
        });

        // As in showMoreDialog, the new dialog is never showing here, so show() always runs.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
    }

    /**
     * The context parameter is used for the preference reads and writes, while the dialog itself
     * is built on the activity field.
     */
    public void reciterChoiceDialog(final Context context)
    {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_reciter_choice_2);
        // Taps outside do not close it, but it stays cancelable, so Back closes it without saving
        // anything.
        dialog.setCanceledOnTouchOutside(false);

        TextView tvChangeReciter = (TextView) dialog.findViewById(R.id.tvChangeKari);
        tvChangeReciter.setText(this.getResources().getString(R.string.change_reciter));

        TextView tvDescription = (TextView) dialog.findViewById(R.id.tvReadMe);
        tvDescription.setText(this.getResources().getString(R.string.qari_warning_1));

        final CheckBox jaberCheckbox = (CheckBox)dialog.findViewById(R.id.jaberCheckbox);
        jaberCheckbox.setText(this.getResources().getString(R.string.qari_jaber));

        final CheckBox rahmanCheckbox = (CheckBox)dialog.findViewById(R.id.rahmanCheckbox);
        rahmanCheckbox.setText(this.getResources().getString(R.string.qari_sudais));

        final CheckBox maherCheckbox = (CheckBox)dialog.findViewById(R.id.maherCheckbox);
        maherCheckbox.setText(this.getResources().getString(R.string.qari_muaikili));

        final CheckBox misharCheckbox = (CheckBox)dialog.findViewById(R.id.misharCheckbox);
        misharCheckbox.setText(this.getResources().getString(R.string.mishary_rashid_alafasy));

        Button buttonView = (Button)dialog.findViewById(R.id.buttonok);
        buttonView.setText(this.getResources().getString(R.string.ok));

        // Ticks the box for the saved reciter. An unknown or unset value ticks the third checkbox,
        // which matches the fallback used in onCreate.
        if(Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterJaber))
        {
            jaberCheckbox.setChecked(true);
        }
        else if(Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterRahman))
        {
            rahmanCheckbox.setChecked(true);
        }
        else if(Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.reciterMaher))
        {
            maherCheckbox.setChecked(true);
        }
        else if(Utils.getReciterValue(context, Constants.KEY_RECITER).equalsIgnoreCase(Constants.recitermishar))
        {
            misharCheckbox.setChecked(true);
        }
        else {
            maherCheckbox.setChecked(true);
        }

        // These four listeners make the checkboxes act like radio buttons: checking one unchecks
        // the other three. The resulting unchecks call listeners with isChecked false, which do
        // nothing, so there is no cascade. Tapping the ticked box can still leave none ticked.
        jaberCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    maherCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);
                    misharCheckbox.setChecked(false);
                }
            }
        });

        rahmanCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    maherCheckbox.setChecked(false);
                    jaberCheckbox.setChecked(false);
                    misharCheckbox.setChecked(false);
                }
            }
        });

        maherCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    jaberCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);
                    misharCheckbox.setChecked(false);
                }
            }
        });

        misharCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    jaberCheckbox.setChecked(false);
                    rahmanCheckbox.setChecked(false);
                    maherCheckbox.setChecked(false);
                }
            }
        });

        // Saves the first ticked reciter and sets both the plain and the _without_translation
        // folder and URL pairs. If none is ticked, it only closes and leaves the earlier selection
        // in place.
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(jaberCheckbox.isChecked())
                {
                    Utils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterJaber);
                    Constants.RECITER_FOLDER = Constants.JABER_FOLDER;
                    Constants.RECITER_URL = Constants.JABER_URL;

                    Constants.RECITER_FOLDER_without_translation = Constants.JABER_FOLDER_without_translation;
                    Constants.RECITER_URL_without_translation = Constants.JABER_URL_without_translation;
                }
                else if(rahmanCheckbox.isChecked())
                {
                    Utils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterRahman);
                    Constants.RECITER_FOLDER = Constants.RAHMAN_FOLDER;
                    Constants.RECITER_URL = Constants.RAHMAN_URL;

                    Constants.RECITER_FOLDER_without_translation = Constants.RAHMAN_FOLDER_without_translation;
                    Constants.RECITER_URL_without_translation = Constants.RAHMAN_URL_without_translation;
                }
                else if(maherCheckbox.isChecked())
                {
                    Utils.putReciterValue(context, Constants.KEY_RECITER, Constants.reciterMaher);
                    Constants.RECITER_FOLDER = Constants.MAHER_FOLDER;
                    Constants.RECITER_URL = Constants.MAHER_URL;

                    Constants.RECITER_FOLDER_without_translation = Constants.MAHER_FOLDER_without_translation;
                    Constants.RECITER_URL_without_translation = Constants.MAHER_URL_without_translation;
                }
                else if(misharCheckbox.isChecked())
                {
                    // This branch assigns literal URL strings instead of the URL constants the
                    // other branches use.
                    Utils.putReciterValue(context, Constants.KEY_RECITER, Constants.recitermishar);
                    Constants.RECITER_FOLDER = Constants.MISHAR_FOLDER;
                    Constants.RECITER_URL = "http://cdn.quranaudio.example/quran-audio/reciters/alafasy/ayat/";

                    Constants.RECITER_FOLDER_without_translation = Constants.MISHAR_FOLDER_without_translation;
                    Constants.RECITER_URL_without_translation = "http://cdn.quranaudio.example/quran-audio/reciters/alafasy/sura/";
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same shape as reciterChoiceDialog with two mutually exclusive boxes; the position argument
     * is not read.
     */
    public void translatorChoiceDialog(final Context context, int position)
    {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_translator);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvChangeTranslator = (TextView) dialog.findViewById(R.id.tvChangeTranslator);

        TextView tvDescription = (TextView) dialog.findViewById(R.id.tvReadMe);
        tvDescription.setText(this.getResources().getString(R.string.onubadok_warning_1));

        final CheckBox bengaliCheckbox = (CheckBox)dialog.findViewById(R.id.bengaliCheckbox);

        final CheckBox hoqueCheckbox = (CheckBox)dialog.findViewById(R.id.hoqueCheckbox);

        final Button buttonView = (Button)dialog.findViewById(R.id.buttonok);
        buttonView.setText(this.getResources().getString(R.string.ok));

        // Ticks the box for the saved translator; anything else ticks the first box, matching the
        // default in onCreate.
        if(Utils.getReciterValue(context, Constants.TRANSLATOR_KEY).equalsIgnoreCase(Constants.bengalitranslator))
        {
            bengaliCheckbox.setChecked(true);
        }
        else if(Utils.getReciterValue(context, Constants.TRANSLATOR_KEY).equalsIgnoreCase(Constants.hoquetranslator))
        {
            hoqueCheckbox.setChecked(true);
        }
        else
        {
            bengaliCheckbox.setChecked(true);
        }

        // Ticking either box unchecks the other; unticking the ticked one can leave neither
        // ticked.
        bengaliCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    hoqueCheckbox.setChecked(false);
                }
            }
        });

        hoqueCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    bengaliCheckbox.setChecked(false);
                }
            }
        });

        // Saves the ticked translator and updates TRANSLATOR_TABLE at once. With neither ticked,
        // it only closes and keeps the current table.
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(bengaliCheckbox.isChecked())
                {
                    Utils.putTranslatorValue(context, Constants.TRANSLATOR_KEY, Constants.bengalitranslator);
                    Constants.TRANSLATOR_TABLE = Constants.BENGALI_TABLE;
                }
                else if(hoqueCheckbox.isChecked())
                {
                    Utils.putTranslatorValue(context, Constants.TRANSLATOR_KEY, Constants.hoquetranslator);
                    Constants.TRANSLATOR_TABLE = Constants.HOQUE_TABLE;
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Compares the installed versionName with latestVersion() as doubles and shows the update
     * dialog only when the store value is larger. For example, 2.5 installed against 2.6 listed
     * shows it. A name that does not parse as a number throws NumberFormatException, which is not
     * caught here and reaches the caller.
     */
    private void version() {

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;

            double currentVersion = Double.parseDouble(version);
            double latestVersion = latestVersion();

            if (latestVersion > currentVersion) {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this);

                builder.setTitle("Quran App")
                        .setIcon(R.drawable.ic_hafezi_quran)
                        .setMessage("Quran application update is available. We highly recommended you to update Quran Application from playstore.")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            // Yes hands this app's own package name to Utils.goForUpdate; No just
                            // cancels the dialog.
                            public void onClick(DialogInterface dialog, int which) {

                                String appPackageName = getPackageName();
                                Utils.goForUpdate(MainActivity.this, appPackageName);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                            }
                        });


                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts VersionChecker and blocks on get() until the task finishes, so the caller waits for
     * the network fetch; LongOperation calls this path from doInBackground.
     */
    private double latestVersion() {

        VersionChecker versionChecker = new VersionChecker();
        // Stays "0" only when get() throws, which makes the method return 0.0 and keeps version()
        // from showing the dialog.
        String latestVersion = "0";
        try {

            // On newer devices the task goes to the thread pool so it is not queued behind other
            // tasks.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                latestVersion = versionChecker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
            } else {
                latestVersion = versionChecker.execute().get();
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        Log.d("DREG", "latest version" + latestVersion);
        // If the task returned null, parseDouble throws NullPointerException here.
        return Double.parseDouble(latestVersion);
    }

    /**
     * Fetches the store listing with Jsoup, using a 30-second timeout and a desktop browser user
     * agent, and returns the own text of the first div[itemprop=softwareVersion] element.
     */
    public class VersionChecker extends AsyncTask<String, String, String> {

        String newVersion;

        @Override
        protected String doInBackground(String... params) {

            try {
                // If no element matches, first() returns null and ownText throws
                // NullPointerException. That is not an IOException, so get() in latestVersion
                // wraps it as ExecutionException and the default "0" is returned.
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div[itemprop=softwareVersion]")
                        .first()
                        .ownText();
            } catch (IOException e) {
                // On a network failure newVersion keeps its initial null, and that null is
                // returned.
                e.printStackTrace();
            }

            return newVersion;
        }

    }

    /**
     * Runs version() on a worker thread only when Utils.isNetworkAvailable is true. Any exception,
     * including a number-format failure, is swallowed, and the result is always "Executed".
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {

        }

        protected String doInBackground(String... urls) {

            if (Utils.isNetworkAvailable(context)) {
                try {
                    version();
                } catch (Exception e) {

                }
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Calls Utils.showAdvertisement on a worker thread when the network is available; failures are
     * ignored and the result is always "Executed".
     */
    private class Advertisement extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {

        }

        protected String doInBackground(String... urls) {

            if (Utils.isNetworkAvailable(context)) {
                try {
                    Utils.showAdvertisement(MainActivity.this);
                } catch (Exception e) {

                }
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Drives the timed ad. Each tick raises timcounter. When Constants.isAdloaded is set and some
     * tracked screen is in front, it consumes the flag and sets the due tick; when the counter
     * reaches that tick, the ad is shown. The tick length is the interval the caller passes in.
     */
    public class MalibuCountDownTimer extends CountDownTimer {

        public MalibuCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            timcounter++;

            // Set elsewhere when an ad has loaded; it is cleared below so one load schedules at
            // most one ad.
            if (Constants.isAdloaded) {
                // Any listed screen in front counts. The other screens' flags are static fields
                // read through their class names, while this screen's flag is an instance field.
                if (isActivityActive || BookMarkListActivity.isActivityActive || HafiziActivity.isActivityActive || HomeSuraListActivity.isActivityActive ||
                        MultiTouch.isActivityActive || OnlineParaTalikaActivity.isActivityActive || OnlineSuraTalikaActivity.isActivityActive ||
                        SearchDetailsActivity.isActivityActive || SearchListActivity.isActivityActive || VersesListActivity2.isActivityActive ||
                        PlayerActivity.isActivityActive) {

                    if (!conditionExecuted) {

                        System.out.println("json ad loaded");

                        Constants.isAdloaded = false;
                        try {
                            // On even launches, and only with network, a sound and a toast warn
                            // the user before the ad appears.
                            if ((Constants.adLogicValue % 2 == 0)) {
                                if (Utils.isNetworkAvailable(context)) {
                                    Utils.playSound(MainActivity.this);
                                    Utils.showToast(context,getResources().getString(R.string.pre_ad_prompt), true);
                                }
                            }
                            // show the ad three ticks later
                            advalue = timcounter + 3;

                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Worked example: if the ad loads when timcounter reaches 10, advalue becomes 13, and
            // three ticks later this branch runs. If no tracked screen is in front at tick 13, the
            // ad is skipped, and conditionExecuted stays false so a later load can schedule again.
            if (timcounter == advalue) {
                if (isActivityActive || BookMarkListActivity.isActivityActive || HafiziActivity.isActivityActive || HomeSuraListActivity.isActivityActive ||
                        MultiTouch.isActivityActive || OnlineParaTalikaActivity.isActivityActive || OnlineSuraTalikaActivity.isActivityActive ||
                        SearchDetailsActivity.isActivityActive || SearchListActivity.isActivityActive || VersesListActivity2.isActivityActive ||
                        PlayerActivity.isActivityActive) {

                    // Prevents the ad-loaded branch above from scheduling any further ad.
                    conditionExecuted = true;

                    // No ad while the hold set by the hafezi or search buttons is in effect.
                    if (showAd == 1) {

                        // Even launches also call Utils.iAd.show() on the main thread; both
                        // parities then start the Advertisement task.
                        if (Constants.adLogicValue % 2 == 0) {

                            Utils.iAd.show();

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                new Advertisement().execute();
                            } else {
                                new Advertisement().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }

                        } else {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                new Advertisement().execute();
                            } else {
                                new Advertisement().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Shows a cancelable wait dialog, runs DatabaseAccessor.initDB and then
     * DatabaseHelper.manageDatabase on a worker thread in that order, and closes the dialog when
     * done. An exception in either step is printed, and the dialog still closes.
     */
    class PrepareDatabaseTask extends AsyncTask<String, String, String >
    {

        @Override
        protected void onPreExecute()
        {
            // onPreExecute runs on the main thread before doInBackground, so the dialog is showing
            // before database work starts.
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... arg0)
        {

            try
            {
                // initDB runs before manageDatabase; if initDB throws, manageDatabase is skipped
                // because both share one try block.
                DatabaseAccessor.initDB(MainActivity.this);
                DatabaseHelper.manageDatabase(MainActivity.this);


            } catch (Exception e)
            {
                e.printStackTrace();
            }


            // No result is used; onPostExecute only closes the dialog.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Checked because the user may already have cancelled the dialog, or onDestroy
            // dismissed it.
            if(pDialog.isShowing())
                pDialog.dismiss();
        }

    }
}
