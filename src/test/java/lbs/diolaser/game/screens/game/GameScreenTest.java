/*
 * Drives GameActivity under Robolectric as a player would, through touches, the in-game menu and
 * lifecycle calls. It reads the GameView's LevelState, components and timer overlay, along with
 * the sounds and started intents. openAt saves a progress position before building the activity,
 * so each test starts on a known level, and a later openAt replaces the controller and view. Time
 * moves only through Play.watch and looper idling, which keeps timer assertions within fixed
 * ranges.
 */
package lbs.diolaser.game.screens.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import lbs.diolaser.game.Play;
import lbs.diolaser.game.R;
import lbs.diolaser.game.animation.SequenceAnimation;
import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.application.HighScores;
import lbs.diolaser.game.component.Component;
import lbs.diolaser.game.component.StateStore;
import lbs.diolaser.game.level.Level;
import lbs.diolaser.game.level.LevelProgress;
import lbs.diolaser.game.screens.level.LevelActivity;
import lbs.diolaser.game.screens.menu.MenuActivity;
import lbs.diolaser.game.screens.options.OptionsActivity;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	ActivityController<GameActivity> controller;
	GameActivity game;
	GameView view;

	/** Opens the game screen at a saved progress position, as the app does after a restart. */
	void openAt(int bundle, int level) {
		LevelProgress progress = DiolaserApplication.getInstance().getEngine().getProgress();
		progress.getPosition().setPosition(bundle, level);
		// The activity is built only after the save, so it opens on the stored position.
		progress.saveProgress();
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		// Runs posted start-up work, so the view is laid out before components are looked up.
		Play.idle();
		game = controller.get();
		view = game.findViewById(R.id.gameView);
	}

	Level level() {
		return view.getLevelState().getLevel();
	}

	Component named(String name) {
		return Play.named(level(), name);
	}

	void tap(String name) {
		Play.tap(view, named(name));
	}

	void tapZone(int zone) {
		// Hit zones are read from the overlay, so taps land in them whatever the screen size.
		Rect r = view.timerOverlay.getHitZone(zone);
		Play.tap(view, r.centerX(), r.centerY());
	}

	String position() {
		return DiolaserApplication.getInstance().getEngine().getProgress().getPosition().toString();
	}

	@Test
	public void opensAtTheSavedPositionWithTheLevelLaidOut() {
		openAt(1, 1);
		assertEquals("Select", level().getTitle());
		assertEquals("1.1", level().getPosition().toString());
		Rect screen = new Rect(0, 0, view.getWidth(), view.getHeight());
		for (Object c : level().getComponents()) {
			Rect bounds = ((Component) c).getBounds();
			assertFalse(bounds.isEmpty());
			assertTrue(screen.contains(bounds));
			assertTrue(((Component) c).getDrawable() != null);
		}
		// Distinct bounds show that b and s were laid out in separate places.
		assertNotEquals(named("b").getBounds(), named("s").getBounds());
		Play.watch(view, Duration.ofMillis(500));
		assertFalse(game.isFinishing());
		// While the level runs, elapsed holds the start time, so now minus it is the time played,
		// at least the 500 ms watched.
		assertTrue(SystemClock.uptimeMillis() - view.getLevelState().getElapsed() >= 500);
	}

	@Test
	public void tapOnAnEmitterRunsTheSolverWithPulseAndVibration() throws Exception {
		openAt(0, 2);
		int pulses = Play.effectsPlayed();
		// A tap at 5, 5 hits no component and plays no effect.
		Play.tap(view, 5, 5);
		assertEquals(pulses, Play.effectsPlayed());

		// b fired first is blocked by the diode, so e2 stays off.
		tap("b");
		assertFalse(named("e2").isOn());
		tap("a");
		assertTrue(view.getAnimator().getAnimations().stream().anyMatch(a -> a instanceof SequenceAnimation));
		assertTrue(named("e1").isOn());
		assertFalse(named("e2").isOn());
		StateStore diode = new StateStore();
		named("d").saveState(diode);
		assertEquals(1, diode.getInt("state", -1));
		// Both emitter taps play an effect, the blocked one on b included, so the count rises by
		// two.
		assertEquals(pulses + 2, Play.effectsPlayed());
		Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		// 500 is the duration of the last vibration.
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		assertFalse(view.getLevelState().isCompleted());

		Play.watch(view, Duration.ofSeconds(1));
		// Once a has flipped the diode, b passes to e2, which completes the level.
		tap("b");
		assertTrue(named("e2").isOn());
		assertTrue(view.getLevelState().isCompleted());
	}

	@Test
	public void finishingStoresTheBestTimeAndContinues() {
		openAt(0, 0);
		Play.watch(view, Duration.ofSeconds(2));
		tap("b");
		assertTrue(view.getLevelState().isCompleted());
		long best = new HighScores().getBestTime(0, 0);
		// The watch adds 2000 ms before the tap, and the 200 ms margin allows for looper time
		// spent opening.
		assertTrue(best >= 2000 && best < 2200);
		Play.watch(view, Duration.ofMillis(1500));
		assertTrue(view.timerOverlay.isStarted());
		assertTrue(view.timerOverlay.highScore);
		// The overlay shows the same time that was stored, and highScore marks it as a record.
		assertEquals(best, view.timerOverlay.elapsedMillis);

		// waiting out the result opens the next level
		Play.watch(view, Duration.ofSeconds(4));
		assertEquals("Split", level().getTitle());
		assertEquals("0.1", position());

		// the arrow opens the next bundle's first level after a bundle's last
		openAt(0, 2);
		tap("a");
		tap("b");
		Play.watch(view, Duration.ofMillis(1500));
		tapZone(2);
		assertEquals("Gate", level().getTitle());
		LevelProgress stored = DiolaserApplication.getInstance().getEngine().getProgress();
		// The position in memory is set elsewhere before restoreProgress, so 1.0 can only have
		// come from storage.
		stored.getPosition().setPosition(0, 0);
		stored.restoreProgress();
		assertEquals("1.0", stored.getPosition().toString());
	}

	@Test
	public void aRepeatedSlowerRunIsNoRecord() {
		openAt(0, 0);
		Play.watch(view, Duration.ofSeconds(1));
		tap("b");
		Play.watch(view, Duration.ofMillis(1500));
		// Zone 3 plays the level again: state resets and e is off.
		tapZone(3);
		assertFalse(view.getLevelState().isCompleted());
		assertFalse(named("e").isOn());

		// The second run takes about 2 s against the stored 1 s, so highScore stays false.
		Play.watch(view, Duration.ofSeconds(2));
		tap("b");
		Play.watch(view, Duration.ofMillis(1500));
		assertTrue(view.getLevelState().isCompleted());
		assertFalse(view.timerOverlay.highScore);
	}

	@Test
	public void afterTheLastLevelProgressRestartsAndTheMenuShowsItsOutro() {
		// Tapping b alone completes 1.2, after which progress wraps to 0.0.
		openAt(1, 2);
		tap("b");
		assertTrue(view.getLevelState().isCompleted());
		Play.watch(view, Duration.ofSeconds(5));
		assertEquals("0.0", position());
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("outro", false));
	}

	@Test
	public void inGameMenuHoldsTheGameAndOpensScreens() {
		openAt(0, 2);
		tap("a");
		// Opening the options panel pauses the level state, and elapsed then stays fixed through a
		// second of watching.
		game.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		assertTrue(view.getLevelState().isPaused());
		long held = view.getLevelState().getElapsed();
		Play.watch(view, Duration.ofSeconds(1));
		assertEquals(held, view.getLevelState().getElapsed());
		// Closing the menu resumes the timer.
		game.onOptionsMenuClosed(null);
		assertFalse(view.getLevelState().isPaused());

		// reset restores the board, so e1, lit by the earlier tap, goes off.
		assertTrue(shadowOf(game).clickMenuItem(R.id.reset));
		assertFalse(named("e1").isOn());
		assertTrue(shadowOf(game).clickMenuItem(R.id.levels));
		assertEquals(LevelActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadowOf(game).clickMenuItem(R.id.options));
		assertEquals(OptionsActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingAndComingBackRestoresTheBoardOfThatLevelOnly() {
		openAt(0, 2);
		Play.watch(view, Duration.ofSeconds(1));
		tap("a");
		// The activity is stopped with a board in progress, and five seconds pass while it is
		// away.
		controller.pause().stop();
		Play.watch(view, Duration.ofSeconds(5));
		controller.start().resume();
		Play.idle();
		assertTrue(named("e1").isOn());
		StateStore diode = new StateStore();
		named("d").saveState(diode);
		assertEquals(1, diode.getInt("state", -1));
		// Only the 1 s watched before leaving should count, with the 5 s away left out, so shown
		// lies between 1000 and 2000.
		long shown = SystemClock.uptimeMillis() - view.getLevelState().getElapsed();
		assertTrue(shown >= 1000 && shown < 2000);
		tap("b");
		assertTrue(view.getLevelState().isCompleted());

		// a board left on another level is dropped
		openAt(0, 2);
		tap("a");
		controller.pause().stop();
		// Moving the position while stopped makes the saved board belong to another level, so it
		// is dropped on resume.
		DiolaserApplication.getInstance().getEngine().getProgress().getPosition().setPosition(1, 1);
		controller.start().resume();
		Play.idle();
		assertEquals("Select", level().getTitle());
		assertFalse(named("e1").isOn());
	}

	@Test
	public void musicPlaysOnTheFirstLevelOnly() throws Exception {
		openAt(0, 0);
		// Track 4 is the in-game music, playing on level 0.0.
		assertTrue(Play.track(4).isPlaying());
		tap("b");
		Play.watch(view, Duration.ofSeconds(5));
		assertEquals("Split", level().getTitle());
		// Moving on to 0.1 stops it, and reopening 0.0 starts it again while track keeps the
		// player to device rules.
		assertFalse(Play.track(4).isPlaying());
		openAt(0, 0);
		assertTrue(Play.track(4).isPlaying());
	}

	@Test
	public void musicPausesWhenTheAppIsLeftAfterARotation() throws Exception {
		openAt(0, 0);
		Configuration turned = new Configuration(game.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The callback is called directly, as for a rotation the activity handles itself, and then
		// the app is left.
		game.onConfigurationChanged(turned);
		controller.pause().stop();
		assertFalse(Play.track(4).isPlaying());
	}

	@Test
	public void aLevelPlayedForOverOneHundredMinutesStillFinishes() {
		openAt(0, 0);
		// 100 minutes of looper time pass before the only tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(100));
		tap("b");
		Play.watch(view, Duration.ofSeconds(5));
		assertEquals("Split", level().getTitle());
	}

	@Test
	@Config(qualifiers = "w500dp-h800dp")
	public void adBannerShowsPastTheFirstBundleAndRefreshes() {
		openAt(0, 1);
		View ad = game.getAdView();
		// Bundle 0 shows no banner.
		assertEquals(View.GONE, ad.getVisibility());

		openAt(1, 0);
		ad = game.getAdView();
		assertEquals(View.VISIBLE, ad.getVisibility());
		float density = game.getResources().getDisplayMetrics().density;
		// Layout sizes are in pixels, so the dp values are scaled by density and rounded.
		assertEquals(Math.round(480 * density), ad.getLayoutParams().width);
		assertEquals(Math.round(60 * density), ad.getLayoutParams().height);

		// The banner is shrunk and 61 s of looper time pass; getting its size back shows a refresh
		// ran within that time.
		ad.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(Math.round(480 * density), ad.getLayoutParams().width);
	}
}
