/*
 * Tests the options screen's sounds and vibrate toggles: each shows what OptionsPrefs holds and is
 * on when nothing is stored. A click writes 1 or 0 back and recolours the toggle, laser_01 when on
 * and comp_outline when off. Turning sounds off also stops a track that is playing. A game brought
 * back after the change plays no music or effect and does not vibrate.
 */
package lbs.diolaser.game.screens.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import lbs.diolaser.game.Play;
import lbs.diolaser.game.R;
import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.component.Component;
import lbs.diolaser.game.screens.game.GameActivity;
import lbs.diolaser.game.screens.game.GameView;

@RunWith(RobolectricTestRunner.class)
public class OptionsScreenTest {

	static OptionsActivity open() {
		return Robolectric.buildActivity(OptionsActivity.class).setup().get();
	}

	static int color(OptionsActivity options, int id) {
		return options.getResources().getColor(id);
	}

	@Test
	public void togglesShowTheStoredOptionsOnWhenNoneIsStored() {
		OptionsActivity options = open();
		assertTrue(((ToggleButton) options.findViewById(R.id.sounds)).isChecked());
		assertTrue(((ToggleButton) options.findViewById(R.id.vibrate)).isChecked());

		// Only vibrate is stored, so sounds still falls back to on.
		new OptionsPrefs().setOption(OptionsPrefs.VIBRATE, 0);
		options = open();
		ToggleButton vibrate = options.findViewById(R.id.vibrate);
		assertFalse(vibrate.isChecked());
		assertEquals(color(options, R.color.comp_outline), vibrate.getCurrentTextColor());
		assertTrue(((ToggleButton) options.findViewById(R.id.sounds)).isChecked());
	}

	@Test
	public void aClickFlipsStoresAndRecoloursAndSoundsOffStopsWhatPlays() throws Exception {
		// Track 4 is started before the screen opens so the click can be seen to stop it.
		DiolaserApplication.getInstance().getSounds().playSound(4);
		assertTrue(Play.track(4).isPlaying());
		OptionsActivity options = open();
		ToggleButton sounds = options.findViewById(R.id.sounds);
		sounds.performClick();
		assertFalse(sounds.isChecked());
		assertEquals(0, new OptionsPrefs().getOption(OptionsPrefs.SOUNDS));
		assertEquals(color(options, R.color.comp_outline), sounds.getCurrentTextColor());
		assertFalse(Play.track(4).isPlaying());

		sounds.performClick();
		assertEquals(1, new OptionsPrefs().getOption(OptionsPrefs.SOUNDS));
		assertEquals(color(options, R.color.laser_01), sounds.getCurrentTextColor());
	}

	@Test
	public void storedOptionsReachTheGameWhenItShowsAgain() throws Exception {
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		Play.idle();
		assertTrue(Play.track(4).isPlaying());
		// The game is stopped, as when another screen covers it, so the new options reach it when
		// it starts again.
		game.pause().stop();

		// Both toggles start on by default, so these two clicks turn sounds and vibrate off before
		// the game resumes.
		OptionsActivity options = open();
		((ToggleButton) options.findViewById(R.id.sounds)).performClick();
		((ToggleButton) options.findViewById(R.id.vibrate)).performClick();

		game.start().resume();
		Play.idle();
		assertFalse(Play.track(4).isPlaying());
		GameView view = game.get().findViewById(R.id.gameView);
		int pulses = Play.effectsPlayed();
		// Tapping the level's first component completes it; an unchanged effect count and a
		// vibrator that is not running show that both options took effect.
		Play.tap(view, (Component) view.getLevelState().getLevel().getComponents().get(0));
		assertTrue(view.getLevelState().isCompleted());
		assertEquals(pulses, Play.effectsPlayed());
		Vibrator vibrator = (Vibrator) game.get().getSystemService(Context.VIBRATOR_SERVICE);
		assertFalse(shadowOf(vibrator).isVibrating());
	}
}
