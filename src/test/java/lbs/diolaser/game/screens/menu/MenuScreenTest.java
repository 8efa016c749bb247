/*
 * Exercises the main menu view with taps at button centres and by advancing the main looper's
 * clock. It checks which activity each button starts and how long the intro and outro stay.
 * MenuView.screen tells which is shown: the tests expect 0 for the menu, 1 for the intro and 2 for
 * the outro.
 */
package lbs.diolaser.game.screens.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lbs.diolaser.game.Play;
import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.screens.game.GameActivity;
import lbs.diolaser.game.screens.level.LevelActivity;
import lbs.diolaser.game.screens.options.OptionsActivity;
import lbs.diolaser.game.screens.options.OptionsPrefs;

@RunWith(RobolectricTestRunner.class)
public class MenuScreenTest {

	static MenuActivity open(Intent intent) {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
		Play.idle();
		return menu;
	}

	/**
	 * Advances the main looper's clock by millis and runs whatever falls due, which is how the
	 * intro and outro timeouts are reached.
	 */
	static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static String opened(MenuActivity menu) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call sees only
		// a start not yet read and gives null when there is none.
		Intent next = shadowOf(menu).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	static void press(MenuView view, int button) {
		Rect r = view.getButtonRect(button);
		Play.tap(view, r.centerX(), r.centerY());
	}

	@Test
	public void liftsOnTheButtonsOpenTheirScreens() {
		MenuActivity menu = open(null);
		// Three seconds carry the test past the intro, which shows on this first menu of the
		// process.
		wait(3000);
		MenuView view = menu.getMenuView();
		press(view, 1);
		assertEquals(GameActivity.class.getName(), opened(menu));
		press(view, 2);
		assertEquals(LevelActivity.class.getName(), opened(menu));
		press(view, 3);
		assertEquals(OptionsActivity.class.getName(), opened(menu));
		// A tap near the corner hits no button, so nothing starts and no button stays selected.
		Play.tap(view, 2, 2);
		assertNull(opened(menu));
		assertEquals(0, view.selectedButton);
	}

	@Test
	public void theIntroShowsOnTheProcessesFirstMenuFor3Seconds() {
		MenuView view = open(null).getMenuView();
		assertEquals(1, view.screen);
		wait(2900);
		assertEquals(1, view.screen);
		wait(200);
		assertEquals(0, view.screen);
		// A second menu in the same process opens straight on the menu and skips the intro.
		assertEquals(0, open(null).getMenuView().screen);
	}

	static Intent outro() {
		return new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class).putExtra("outro", true);
	}

	@Test
	public void theOutroShowsFor5SecondsOrUntilATapWithTheVictorySoundWhileSoundsAreOn() throws Exception {
		// Claiming the first run beforehand means this is not the process's first menu, so the
		// intro does not show.
		DiolaserApplication.getInstance().claimFirstRun();
		new OptionsPrefs().setOption(OptionsPrefs.SOUNDS, 0);
		MenuView view = open(outro()).getMenuView();
		assertEquals(2, view.screen);
		assertFalse(Play.track(3).isPlaying());
		// A tap ends the outro early.
		Play.tap(view, 2, 2);
		assertEquals(0, view.screen);

		new OptionsPrefs().setOption(OptionsPrefs.SOUNDS, 1);
		view = open(outro()).getMenuView();
		assertTrue(Play.track(3).isPlaying());
		wait(4900);
		assertEquals(2, view.screen);
		// The outro lasts five seconds: it is still showing at 4900 ms and gone by 5100 ms.
		wait(200);
		assertEquals(0, view.screen);
	}
}
