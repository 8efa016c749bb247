/*
 * The activity class comes from the launcher intent's component, so the check covers whatever the
 * manifest marks as launcher. Native graphics mode lets the drawn decor view hold real pixels for
 * the saved image.
 */
package lbs.diolaser.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.screens.menu.MenuActivity;

/**
 * The start: opens the app as a home screen does, through the manifest's launcher intent, waits
 * out the intro, saves the screen as target/start.png and prints which activity shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void launcherIntentOpensTheMainMenu() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException and fails the test if the launcher target is not an
		// Activity.
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start and resume and makes it visible.
		Activity shown = Robolectric.buildActivity(type, launch).setup().get();
		// The main looper only advances when idled, so four seconds of its time let the intro's
		// timed steps run before the screen is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

		View screen = shown.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full color for the
		// PNG.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Showing " + shown.getClass().getName() + ", screen saved to " + png.getPath());

		assertTrue(DiolaserApplication.getInstance() != null);
		assertEquals(MenuActivity.class, shown.getClass());
	}
}
