/*
 * Follows the music from the menu to the game, on to level select and then out of the app.
 * Lifecycle calls are ordered as Android orders them: the old activity pauses, the new one is set
 * up, and then the old one stops. With that order the music plays on through each hand-off. It
 * stops when the last screen pauses and stops with no screen after it, and plays again when that
 * screen returns.
 */
package lbs.diolaser.game.screens.menu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import lbs.diolaser.game.Play;
import lbs.diolaser.game.R;
import lbs.diolaser.game.screens.game.GameActivity;
import lbs.diolaser.game.screens.level.LevelActivity;

@RunWith(RobolectricTestRunner.class)
public class SoundsTest {

	@Test
	public void musicPlaysOnBetweenTheAppsScreensAndPausesWhileTheAppIsLeft() throws Exception {
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
		// Passes the intro first so the button can be pressed.
		MenuScreenTest.wait(3000);
		MenuScreenTest.press(menu.get().getMenuView(), 1);
		Intent play = shadowOf(menu.get()).getNextStartedActivity();
		menu.pause();
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, play).setup();
		Play.idle();
		menu.stop();
		assertTrue(Play.track(4).isPlaying());

		shadowOf(game.get()).clickMenuItem(R.id.levels);
		Intent levels = shadowOf(game.get()).getNextStartedActivity();
		game.pause();
		ActivityController<LevelActivity> select = Robolectric.buildActivity(LevelActivity.class, levels).setup();
		game.stop();
		assertTrue(Play.track(4).isPlaying());

		select.pause().stop();
		assertFalse(Play.track(4).isPlaying());
		select.start().resume();
		assertTrue(Play.track(4).isPlaying());
	}
}
