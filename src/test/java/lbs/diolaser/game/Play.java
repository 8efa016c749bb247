/*
 * Static helpers shared by the screen tests. named finds a level component, tap sends down and up
 * events at a point or at a component's center, and watch and idle advance the paused main looper.
 * effectsPlayed and track reach into SoundManager's private fields by reflection to read
 * Robolectric's shadows. Time passes only through these looper calls, so a test controls every
 * timer.
 */
package lbs.diolaser.game;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.application.SoundManager;
import lbs.diolaser.game.component.Component;
import lbs.diolaser.game.level.Level;

/**
 * What a player does in the tests: taps, waits while the screen draws, listens. Under the host the
 * app's clock is SystemClock.uptimeMillis, which runs only as the tests let it.
 */
public final class Play {

	/** The component a level file names. */
	public static Component named(Level level, String name) {
		for (Object c : level.getComponents()) {
			if (((Component) c).getName().equals(name)) return (Component) c;
		}
		// Throwing an AssertionError with the name turns a missing component into a test failure
		// that names it.
		throw new AssertionError(name);
	}

	/** A finger down and up at one point. */
	public static void tap(View view, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down and up share one timestamp and meta state 0, so the view sees an instant tap with
		// no movement.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	public static void tap(View view, Component component) {
		tap(view, component.getBounds().centerX(), component.getBounds().centerY());
	}

	/** Lets the clock run while the view draws a frame every 100 ms, as the screen would. */
	public static void watch(View view, Duration time) {
		// One bitmap is reused for every frame, and the view must already be laid out, since
		// createBitmap rejects a zero width or height.
		Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// Steps of 100 ms round up: 250 ms draws frames at 0, 100 and 200 and lets 300 ms of clock
		// pass.
		for (long ms = 0; ms < time.toMillis(); ms += 100) {
			view.draw(new Canvas(frame));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** How many effects the sound manager's pool has played. */
	public static int effectsPlayed() throws ReflectiveOperationException {
		Field pool = SoundManager.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		// The pool is read from the app's sound manager, and its shadow keeps a list with one
		// entry per play.
		Object shadow = shadowOf((SoundPool) pool.get(DiolaserApplication.getInstance().getSounds()));
		Field played = ShadowSoundPool.class.getDeclaredField("playedSounds");
		played.setAccessible(true);
		return ((List<?>) played.get(shadow)).size();
	}

	/**
	 * The track the sound manager keeps under an id: 3 victory, 4 in-game music. From here on it
	 * keeps to MediaPlayer's states as on a device, where a stopped player can't start again.
	 */
	@SuppressWarnings("unchecked")
	public static MediaPlayer track(int id) throws ReflectiveOperationException {
		Field players = SoundManager.class.getDeclaredField("players");
		players.setAccessible(true);
		// SparseArray.get returns null for an id that holds no player.
		MediaPlayer player = ((SparseArray<MediaPlayer>) players.get(DiolaserApplication.getInstance().getSounds())).get(id);
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		return player;
	}
}
