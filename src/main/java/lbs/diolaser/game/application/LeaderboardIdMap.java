/*
 * Builds a fixed table from positions 0 to 3 to leaderboard id strings, filled once in the
 * constructor and only read afterwards.
 */
package lbs.diolaser.game.application;

import java.util.HashMap;

/**
 * Maps positions 0 to 3 to the id strings returned by HighScores.getId. HighScores wraps it as
 * unmodifiable.
 */
final class LeaderboardIdMap extends HashMap {
	
	LeaderboardIdMap() {
		this.put(0, "YOUR_PLAY_GAMES_ID_0");
		this.put(1, "YOUR_PLAY_GAMES_ID_1");
		this.put(2, "YOUR_PLAY_GAMES_ID_2");
		this.put(3, "YOUR_PLAY_GAMES_ID_3");
	}
}
