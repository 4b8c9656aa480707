/*
 * Plays audio through the player screen and the two verse popups, shares through the share kit,
 * and checks the delayed app promotion on the home screen. Audio is served by the host's file
 * server, copied under Downloader.ROOT, and recorded by the media info provider, so played(file)
 * checks the local copy a player was given. Popup state lives in static fields of
 * PopupActivityMethod, PopupActivityMethodWithoutTranslation and Constants, read directly after
 * each tap.
 */
package com.melvolio.quransomali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.SharingKit;
import com.elvoto.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ScreensBTest extends AppHost {

    /** the options menu's play with translation downloads the sura translation, then PlayerActivity plays it. */
    @Test
    public void paraListPlayWithTranslationPlaysTheSuraInPlayer() throws Exception {
        // The served es/002.mp3 is expected to land locally as TRANSLATION/002/002.mp3.
        serve("quran-audio/translate/es/002.mp3");
        // MainActivity prepares the database and the translator table before this screen opens.
        home();
        HomeSuraListActivity.suraId = 2;
        ParaListActivity pl = Robolectric.buildActivity(ParaListActivity.class,
                new Intent(app, ParaListActivity.class).putExtra("sura_no", "2")).setup().get();
        // menuItem asserts the item is visible before tapping it, as a user could only tap a shown
        // item.
        menuItem(pl, R.id.action_play_translation);
        Intent next = shadowOf(pl).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());

        // With tasks run inline, setup downloads and starts playback, so the button already shows
        // pause and the static active flag is set.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, next).setup();
        PlayerActivity player = controller.get();
        File file = new File(Downloader.ROOT, "Quran_SOMALI/TRANSLATION/002/002.mp3");
        assertTrue(file.isFile());
        assertTrue(played(file));
        ImageView play = (ImageView) player.findViewById(R.id.player_play);
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertTrue(PlayerActivity.isActivityActive);

        // One tap pauses and the icon turns back to play; the full teardown then clears the active
        // flag.
        play.performClick();
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
        controller.pause().stop().destroy();
        assertFalse(PlayerActivity.isActivityActive);
    }

    /** the verse screen's play dialog: translation (downloaded, popup player), then the reciter's sura (other popup); close ends it. */
    @Test
    public void versesListPlaysWholeSuraWithAndWithoutTranslation() throws Exception {
        serve("quran-audio/translate/es/003.mp3");
        Utils.putReciterValue(app, Constants.KEY_RECITER, Constants.reciterMaher);
        File recited = new File(Downloader.ROOT, "Quran_SOMALI/TRANSLATION/MAHER_without_translation/003.mp3");
        recited.getParentFile().mkdirs();
        // The reciter's sura is already on disk, so no download is needed; the media info provider
        // accepts any source, so three bytes are enough.
        Files.write(recited.toPath(), new byte[]{1, 2, 3});
        home();
        HomeSuraListActivity.suraId = 3;
        VersesListActivity2 vl = Robolectric.buildActivity(VersesListActivity2.class,
                new Intent(app, VersesListActivity2.class).putExtra("sura_no", "3")).setup().get();

        // The floating button opens a dialog with two choices: with translation and without.
        vl.findViewById(R.id.fabPlayVerses).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_play_translation).performClick();
        idle();
        assertTrue(PopupActivityMethod.mediaPlayer.isPlaying());
        File translation = new File(Downloader.ROOT, "Quran_SOMALI/TRANSLATION/003/003.mp3");
        assertTrue(played(translation));
        assertEquals(View.VISIBLE, PopupActivityMethod.popUpView.getVisibility());
        assertTrue(Constants.isPopupActivityOpen);

        // Choosing the second while the first plays ends the first: its player is nulled and its
        // popup hidden.
        vl.findViewById(R.id.fabPlayVerses).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_play_without_translation).performClick();
        idle();
        assertTrue(PopupActivityMethodWithoutTranslation.mediaPlayer.isPlaying());
        assertTrue(played(recited));
        assertNull(PopupActivityMethod.mediaPlayer);
        assertFalse(PopupActivityMethod.popUpView.isShown());

        // Close releases the second player, hides its popup and clears isPopupActivityOpen.
        PopupActivityMethodWithoutTranslation.popUpViewWithoutTranslation.findViewById(R.id.popup_close).performClick();
        assertNull(PopupActivityMethodWithoutTranslation.mediaPlayer);
        assertFalse(PopupActivityMethodWithoutTranslation.popUpViewWithoutTranslation.isShown());
        assertFalse(Constants.isPopupActivityOpen);
    }

    /** the share dialog's Facebook choice: a toast without the Facebook app, a send intent to it with the app. */
    @Test
    public void sharingKitFacebookChoiceSendsTextToFacebookApp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new SharingKit(host).showAlertForSharing("msg ", "the verse", "the caption");
        // The positive button leads to FbShareActivity carrying the text.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent fb = shadowOf(host).getNextStartedActivity();
        assertEquals(FbShareActivity.class.getName(), fb.getComponent().getClassName());

        FbShareActivity missing = Robolectric.buildActivity(FbShareActivity.class, fb).setup().get();
        // Without the target package installed, the screen shows a toast, starts nothing and
        // finishes.
        assertEquals(app.getString(R.string.facebook_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(missing).getNextStartedActivity());
        assertTrue(missing.isFinishing());

        install("com.facebook.katana");
        FbShareActivity present = Robolectric.buildActivity(FbShareActivity.class, fb).setup().get();
        Intent send = shadowOf(present).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.katana", send.getPackage());
        // The sent text is the verse and caption joined by a newline; the leading message argument
        // is not part of it.
        assertEquals("the verse\nthe caption", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(present.isFinishing());
    }

    /** 10 s after start the home screen offers the one listed app that is missing; install opens its store page. */
    @Test
    public void mainScreenPromotesTheMissingAppAndOpensItsStorePage() {
        // Four of the five listed packages are installed, leaving com.dua.android as the only
        // missing one.
        install("com.melvolio.tasbih", "com.melvolio.contact", "com.melvolio.hafeziquran", "com.melvolio.quran.audio");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.more_apps_message), shadowOf(promo).getMessage().toString());
        // Drains intents started earlier so the next one read is the store page.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        promo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.dua.android"), store.getData());
    }

    /** a home screen closed within the 10 s offers nothing. */
    @Test
    public void closedMainScreenPromotesNothing() {
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        // The home screen was destroyed before the 10 seconds passed, so the latest alert dialog
        // is still its wait dialog and no offer appeared.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }
}
