/*
 * Checks HighScores without any screen: a best time is replaced only by a faster one and is seen
 * by a new instance, and a bundle score averages the level scores and is kept only when beaten.
 */
package lbs.diolaser.game.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lbs.diolaser.game.level.LevelPosition;

@RunWith(RobolectricTestRunner.class)
public class HighScoresTest {

	@Test
	public void onlyAFasterTimeReplacesTheBestAndItOutlivesTheScreen() {
		HighScores scores = new HighScores();
		// -1 marks a level with no time yet.
		assertEquals(-1, scores.getBestTime(1, 0));
		assertTrue(scores.submitResult(new LevelPosition(1, 0), 5000, 2));
		assertFalse(scores.submitResult(new LevelPosition(1, 0), 6000, 2));
		assertTrue(scores.submitResult(new LevelPosition(1, 0), 4000, 2));
		assertEquals(4000, new HighScores().getBestTime(1, 0));
	}

	@Test
	public void bundleScoreIsTheLevelAverageAndIsKeptOnlyWhenBeaten() {
		HighScores scores = new HighScores();
		// bundle 0 at difficulty 2 scores 1000 * 320 / time
		scores.submitResult(new LevelPosition(0, 0), 640, 2);
		scores.submitResult(new LevelPosition(0, 1), 1280, 2);
		// Level scores are 1000 * 320 / 640 = 500 and 1000 * 320 / 1280 = 250, and with three
		// levels the missing one counts as 0, so 750 / 3 = 250.
		assertEquals(250, scores.computeTotalScore(0, 3));
		scores.submitResult(new LevelPosition(0, 2), 100, 2);
		// 583 holds only if the 100 ms run counts as about 1000 rather than the 3200 the formula
		// gives: (500 + 250 + 1000) / 3 = 583.
		assertEquals(583, scores.computeTotalScore(0, 3));

		// saveBundle reports whether the score beat the stored one; new instances see the stored
		// 500, so 400 is refused and 600 kept.
		assertTrue(scores.saveBundle(0, 500));
		assertFalse(new HighScores().saveBundle(0, 400));
		assertTrue(new HighScores().saveBundle(0, 600));
	}
}
