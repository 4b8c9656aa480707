/*
 * App-wide constants and shared mutable state: preference and intent keys, folder names, base
 * download URLs and static fields that several classes read and write. Final fields are fixed
 * configuration, while the non-final ones act as globals; for example, isArabicFontSupported is
 * set by QuranApplication.onCreate, and FROM_VERSES_LIST_ACTIVITY_2 is read and cleared by
 * Downloader. Folder names end in "/" so they can be concatenated straight after ROOT and
 * APP_FOLDER into paths such as ROOT + "Quran_SOMALI/TRANSLATION/".
 */
package com.elvoto;

import android.os.Environment;

public class Constants {

	public static final String TAG = "LogoQuiz";
    /**
     * Evaluated once when the class loads; the added "/" lets folder names be appended with no
     * separator.
     */
    public static final String ROOT = Environment.getExternalStorageDirectory() + "/";
    public static final String DATABSE_FILE_FOLDER_NAME = "db/";
    public static final String JSON_FILE_FOLDER_NAME = "json/";
    public static final String FONTS_FILE_FOLDER_NAME = "fonts/";
    public static final String APP_FILES_FOLDER = "appfiles/";
    public static final String APP_FOLDER = "Quran_SOMALI/";
    public static final String HAFEZI_FOLDER = "Quran_APP/Hafezi";
    /**
     * Refers to TRANSLATION_FOLDER, declared further down, but that field is a compile-time string
     * constant and is inlined, so this does not pick up null. ROOT is initialized earlier in
     * textual order, giving "<storage root>/Quran_SOMALI/TRANSLATION/".
     */
    public static final String DELETE_FILE_DIRECTORY = Constants.ROOT + APP_FOLDER + Constants.TRANSLATION_FOLDER;
    public static final String HAFEZI_DIRECTORY = "Hafezi";
    /**
     * Mutable selection state with empty defaults; any class may overwrite these, so their values
     * depend on the order in which callers set them.
     */
    public static String reciterName = "";
    public static String folderName = "";
    public static String fileName = "";
    public static String fileUrl = "";
    /**
     * Format pattern with two %03d fields, each zero-padded to three digits: formatting with 2 and
     * 5 ends the path in "002005.mp3", and numbers above 999 simply widen.
     */
    public static final String FILE_DOWNLOAD_URL = "http://1c.houseofquran.com/Gamedi1/%03d%03d.mp3";
    /**
     * Each reciter has four entries: a folder and base URL, plus a _without_translation folder and
     * base URL. Folders end in "/" for appending under APP_FOLDER, and URLs end in "/" so a file
     * name can follow directly.
     */
    public static final String MISHAR_FOLDER = "MISHAR/";
    public static final String MISHAR_FOLDER_without_translation = "MISHAR_without_translation/";
    public static final String MISHAR_URL = "http://cdn.quranapp.example/quran-audio/reciters/alafasy/ayat/";
    public static final String MISHAR_URL_without_translation = "http://cdn.quranapp.example/quran-audio/reciters/alafasy/sura/";
    public static final String JABER_FOLDER = "JABER/";
    public static final String JABER_FOLDER_without_translation = "JABER_without_translation/";
    public static final String JABER_URL = "http://cdn.quranapp.example/quran-audio/reciters/jaber/ayat/";
    public static final String JABER_URL_without_translation = "http://cdn.quranapp.example/quran-audio/reciters/jaber/sura/";
    public static final String RAHMAN_FOLDER = "RAHMAN/";
    public static final String RAHMAN_FOLDER_without_translation = "RAHMAN_without_translation/";
    public static final String RAHMAN_URL = "http://cdn.quranapp.example/quran-audio/reciters/sudais/ayat/";
    public static final String RAHMAN_URL_without_translation = "http://cdn.quranapp.example/quran-audio/reciters/sudais/sura/";
    public static final String MAHER_FOLDER = "MAHER/";
    public static final String MAHER_FOLDER_without_translation = "MAHER_without_translation/";
    public static final String MAHER_URL = "http://cdn.quranapp.example/quran-audio/reciters/maher/ayat/";
    public static final String MAHER_URL_without_translation = "http://cdn.quranapp.example/quran-audio/reciters/maher/sura/";

    /**
     * Downloader.getFile and getFile_without_translation place translation audio under APP_FOLDER
     * plus this folder.
     */
    public static final String TRANSLATION_FOLDER = "TRANSLATION/";
    public static final String TRANSLATION_URL = "http://cdn.quranapp.example/quran-audio/translate/es/";

    public static final String KEY_SURA_ID = "SURA_ID";
    public static final String KEY_SURA_NAMES_ENG = "SURA_NAMES_ENG";
    public static final String KEY_SURA_NAMES_ARA = "SURA_NAMES_ARA";
    public static final String KEY_SURA_MEANING = "SURA_MEANING";
    public static final String KEY_SURALIST_SELECTED_LANG = "SURALIST_SELECTED_LANG";
    public static final String KEY_VERSESLIST_SELECTED_LANG = "VERSESLIST_SELECTED_LANG";
    public static final String KEY_SELECTED_TRANS_CODE = "SELECTED_TRANS_CODE";
    public static final String LANG_CODE_NONE = "none";
    public static final String LANG_TITLE_NONE = "NO TRANSLATE";
    public static final String KEY_RESET_LANGUAGES_CODE = "RESET_LANGUAGE_CODE";

    /*
     * Language codes from database and translation folder
     */
    public static final String LANG_CODE_DEFAULT = "en_shhint";
    /**
     * Language codes that are kept as plain strings and compared as such, so their exact spelling
     * matters.
     */
    public static final String LANG_CODE_BENGALI = "bn_muhi";
    public static final String LANG_CODE_HINDI = "hindi";
    public static final String LANG_CODE_PERSIAN = "persian";

    /*
     * Key to indicate the languages to show
     */
    public static final int ARABIC_LANG = 1;
    public static final int BANGLA_LANG = 2;
    public static final int ALL_LANG = 3;

    /*
     * Tabs id's
     */
    public static final String KEY_TAB_CLICKED = "key_tab_clicked";
    public static final String KEY_BOOKMARK_CHANGED = "BOOKMARK_CHANGED";
    public static final String KEY_BOOKMARK_CHANGED_CODE = "BOOKMARK_CHANGED_CODE";

    public static final String ARABIC = "ar";
    public static final String BANGLA = "bn";
    public static final String ALL = "all";

    public static int suraendIndex;
    public static int suraIndex;
    /**
     * Distinct state values starting at 0, which is also Java's default for an unset int.
     */
    public static final int STATE_NO = 0;
    public static final int STATE_SURA = 1;
    public static final int STATE_PARA = 2;

    public static final String KEY_STATE = "key_state";
    public static final String KEY_START_INDEX = "key_start_index";
    public static final String KEY_END_INDEX = "key_end_index";

    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_CONTINUOUS_PLAY = "key_continuous_play";
    public static final String KEY_HAFEZI = "key_hafezi";
    public static final String INDEX_LABEL_CLICKED = "index_label_clicked";
    /**
     * Not final, unlike most keys here, so other code can reassign it.
     */
    public static String KEY_SEARCH = "key_search";

    public static final String KEY_BANGLA_FONT_SIZE = "bangla_font_size";
    /**
     * The stored key is this exact literal, so saved values are found only under this spelling.
     */
    public static final String KEY_BANGLA_FONT_PROGRESS = "bangla_fndoont_progress";

    public static final String KEY_ARABIC_FONT_SIZE = "arabic_font_size";
    public static final String KEY_NATIVE_SPEAKING_ENABLE = "NATIVE_SPEAKING_ENABLE";
    public static final String KEY_ARABIC_FONT_PROGRESS = "arabic_font_progress";

    /**
     * A long value: 1500.
     */
    public static final long SPLASH_TIME = 1500;
    public static final String NOTETEXT = "notetext";
    public static final String IMAGEPATH = "image_path";
    public static final String BASE_URL = "http://cdn.quranapp.example/";
    public static final String CONTACT_EMAIL = "info@quranapp.example";
    public static final String DEVELOPER_URL = "market://search?q=pub:Example+Publisher";
    public static final String MORE_URL = "http://quranapp.example/gallerybeta/#thumbs_container";
    public static final String HAFIZI_HIGH_RES = "http://cdn.quranapp.example/quran-hafizi/high/";
    public static final String HAFIZI_LOW_RES = "http://cdn.quranapp.example/quran-hafizi/low/";

    public static final String SP_SELECTED_KEYBOARD = "sp_keyboard_selected";
    public static String SELECTED_KEYBOARD = "key_keyboard_selected";

    /**
     * Mutable starting value; other code can change it at run time.
     */
    public static int currentItem = 611;
    public static int showToast = 1;
    public static String suraName = "";
    public static String ReciterName = "";
    public static String AudiofileName = "";
    public static boolean isPopupActivityOpen = false;

    public static final float SPACING_FACTOR = 0.5f;
    public static final float ARABIC_SPACING_FACTOR = 0.6f;
    /**
     * Computed as int 60000 and widened to long, which is well within int range.
     */
    public static final long ONE_MINUTE = 1000 * 60;

    public static boolean isEnableAllplay = false;

    // download to folder and play
    public static String RECITER_FOLDER = "RECITER_FOLDER";
    public static String RECITER_URL = "reciterurl";
    public static String RECITER_FOLDER_without_translation = "RECITER_FOLDER_without_translation/";
    public static String RECITER_URL_without_translation = "reciterurl_without_translation";
    /**
     * Display names kept as mutable strings.
     */
    public static String reciterJaber = "Ali Jaber";
    public static String reciterRahman = "Abdur-Rahman as-Sudais";
    public static String reciterMaher = "Maher al-Muaiqly";
    public static String recitermishar = "Mishary Rashid Alafasy";

    /**
     * Null until some caller assigns it.
     */
    public static String ACTIVITY;
    /**
     * False until QuranApplication.onCreate sets it from the API level.
     */
    public static boolean isArabicFontSupported;

    public static String menuNameOne = "Play verse by verse";
    public static String menuNameTwo = "Increase font size";
    public static String menuNameThree = "Decrease font size";
    public static String menuNameFour = "Restore font size";
    public static String menuNameFive = "Play with translation";
    /**
     * Zero until assigned, so any division by these before setup would fail or give wrong sizes.
     */
    public static float devicedensity = 0;
    public static int deviceWiedth = 0;
    public static int deviceHeight = 0;
    public static final boolean REAL_AD = true;
    /**
     * AdUtils.showInterstitalAd uses this as the ad unit for every interstitial it builds.
     */
    public static final String MY_INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    public static boolean mediaPlayerstarted = false;


    public static int SELECTED_INDEX;

    public static String KEY_RECITER = "key_reciter";

    public static String KEY_VERSES_OTHERS_FONT_SIZE = "keyothersfontsize";
    public static String KEY_ARABIC_VERSES_FONT_SIZE = "keyarabicfontsize";

    public static String KEY_SURA_FONT_SIZE = "keysurafontsize";


    public static boolean isAdloaded = false;

    public static boolean isDownloadadCalled = false;

    public static boolean isSearchadCalled = false;

    public static boolean isFrodDownload = false;

    /**
     * Downloader's failure handler checks this, resets it to false and then hides the play view,
     * so one failure consumes one setting of the flag.
     */
    public static boolean FROM_VERSES_LIST_ACTIVITY_2 = false;

    public static String adLogicKey = "adlogickey";
    /**
     * Starts at 0 and is mutable.
     */
    public static int adLogicValue = 0;

    public static String TRANSLATOR_KEY = "translatorykey";
    public static String TELWAT_MODE_IS_ON = "TELWAT_MODE_IS_ON";

    public static String SEARCH_TABLE_NAME = "de_aburida";

    public static String numberFound = "";

    public static String translatorName = "";

    public static String TRANSLATOR_TABLE = "translatortable";

    public static String BENGALI_TABLE = "bn_bengali";

    public static String HOQUE_TABLE = "bn_hoque";

    public static String bengalitranslator = "bengalitrans";

    public static String hoquetranslator = "hoquetrans";


    public static String KEY_FONTSIZE_TELWAT = "KEY_FONTSIZE_TELWAT";
    public static String KEY_FONTSIZE_TELWAT_DEFAULT = "KEY_FONTSIZE_TELWAT_DEFAULT";

    /**
     * Mutable default of 24, kept beside its preference keys.
     */
    public static int FONTSIZE_TELWAT_DEFAULT = 24;

    public static int END_AUDIO = 0;

    public static String WEBURL = "";

    public static boolean isAdloaded2 = false;

    public static boolean ADD_SHOWING = true;
}
