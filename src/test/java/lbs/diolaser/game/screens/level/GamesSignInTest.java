package lbs.diolaser.game.screens.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import lbs.diolaser.game.Play;
import lbs.diolaser.game.R;
import lbs.diolaser.game.application.HighScores;
import lbs.diolaser.game.level.LevelPosition;

@RunWith(RobolectricTestRunner.class)
public class GamesSignInTest {

	/**
	 * Each call builds a fresh LevelActivity through Robolectric's setup (create, start, resume),
	 * so anything a later visit sees must have been stored outside the earlier instance.
	 */
	static ActivityController<LevelActivity> visit() {
		ActivityController<LevelActivity> select = Robolectric.buildActivity(LevelActivity.class).setup();
		Play.idle();
		return select;
	}

	/** Which of sign-in, sign-out and leaderboards show, as "in", "out" and "boards". */
	static String buttons(LevelActivity select) {
		String shown = "";
		if (select.findViewById(R.id.sign_in_button).getVisibility() == View.VISIBLE) shown += "in ";
		if (select.findViewById(R.id.sign_out_button).getVisibility() == View.VISIBLE) shown += "out ";
		if (select.findViewById(R.id.leaderboards).getVisibility() == View.VISIBLE) shown += "boards";
		// Trim drops the trailing space when the leaderboards button is hidden, so sign-in alone
		// gives "in" and no visible button gives an empty string.
		return shown.trim();
	}

	@Test
	public void signInAndOutSwapTheButtonsAndAreRememberedForTheNextVisit() {
		ActivityController<LevelActivity> first = visit();
		assertEquals("in", buttons(first.get()));
		first.get().findViewById(R.id.sign_in_button).performClick();
		assertTrue(first.get().gamesClient.isSignedIn());
		assertEquals("out boards", buttons(first.get()));
		// Destroying the first screen before the next visit shows that the sign-in is remembered
		// and not just held by a live instance.
		first.pause().stop().destroy();

		ActivityController<LevelActivity> second = visit();
		assertTrue(second.get().gamesClient.isSignedIn());
		assertEquals("out boards", buttons(second.get()));
		second.get().findViewById(R.id.sign_out_button).performClick();
		assertEquals("in", buttons(second.get()));
		second.pause().stop().destroy();

		ActivityController<LevelActivity> third = visit();
		assertEquals("in", buttons(third.get()));
		assertFalse(third.get().gamesClient.isSignedIn());
	}

	@Test
	public void aGamesScreenReportingSignOutSignsOutHere() {
		LevelActivity select = visit().get();
		select.findViewById(R.id.sign_in_button).performClick();
		select.findViewById(R.id.leaderboards).performClick();
		ShadowActivity.IntentForResult board = shadowOf(select).getNextStartedActivityForResult();
		// Both results come back for the same leaderboard intent: RESULT_OK leaves the player
		// signed in, and only the reconnect-required code swaps the buttons back and disconnects
		// the client.
		shadowOf(select).receiveResult(board.intent, Activity.RESULT_OK, null);
		assertEquals("out boards", buttons(select));
		shadowOf(select).receiveResult(board.intent, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		assertEquals("in", buttons(select));
		assertFalse(select.gamesClient.isSignedIn());
	}

	@Test
	public void leaderboardsKeepTheBundleScoreAndOpenTheBundlesBoardWithoutSubmittingUnsigned() throws Exception {
		// A time of 640 on the first level of bundle 0 gives that bundle a score before the screen
		// opens.
		new HighScores().submitResult(new LevelPosition(0, 0), 640, 2);
		LevelActivity select = visit().get();
		select.findViewById(R.id.sign_in_button).performClick();
		select.findViewById(R.id.leaderboards).performClick();

		// The expected results fit a kept bundle score of 166: by the formula noted in
		// LevelSelectTest, 1000 * 320 / 640 = 500 shared over 3 levels is 166 with integer
		// division, so saving 166 is refused and 167 is accepted.
		assertFalse(new HighScores().saveBundle(0, 166));
		assertTrue(new HighScores().saveBundle(0, 167));
		ShadowActivity.IntentForResult board = shadowOf(select).getNextStartedActivityForResult();
		// The leaderboards click starts a screen for a result with this request code, and the
		// intent names bundle 0's board id.
		assertEquals(0x2329, board.requestCode);
		assertEquals(new HighScores().getId(0), board.intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD));
		// the app's signature check fails under the host, so no score leaves the device
		Field best = Leaderboards.class.getDeclaredField("best");
		best.setAccessible(true);
		assertTrue(((Map<?, ?>) best.get(Games.Leaderboards)).isEmpty());
	}
}
