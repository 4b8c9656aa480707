/*
 * Starts the splash screen under Robolectric with a local file server, idles through the splash
 * delay, opens the activity the splash launched with its intent, then prints each visible text
 * view found by walking the view tree depth first.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvoto.Constants;
import com.melvolio.quransomali.MainActivity;
import com.melvolio.quransomali.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import stubserver.FileServer;

/**
 * The host's part only: starts the app from its launcher under Robolectric and prints the texts of
 * the screen it lands on. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		FileServer.start(Files.createTempDirectory("server").toFile());
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Idles exactly SPLASH_TIME milliseconds so the splash's delayed start of the next screen
		// has run before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Constants.SPLASH_TIME, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The landing screen is built from the splash's own intent, so its extras reach it.
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Started " + next.getComponent().getShortClassName() + ", showing:");
		print(main.getWindow().getDecorView());
	}

	/**
	 * A view's text prints before its children; only the view's own visibility is checked, so
	 * visible text inside a hidden parent still prints.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
