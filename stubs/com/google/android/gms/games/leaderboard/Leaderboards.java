// Stand-in for Google Play games leaderboards, which can't be had here: keeps the best score per
// board in memory and gives an intent that names the board for its leaderboard screen.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import java.util.HashMap;

import com.google.android.gms.common.api.GoogleApiClient;

public class Leaderboards {
	public static final String ACTION_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String EXTRA_LEADERBOARD = "leaderboard";

	final HashMap<String, Long> best = new HashMap<String, Long>();

	/** Submits a score; only the best per board is kept. */
	public void submitScore(GoogleApiClient client, String board, long score) {
		// Ignores the client and keeps scores in this map, whereas Play games sends them to its
		// servers.
		Long current = best.get(board);
		if (current == null || score > current) {
			best.put(board, score);
		}
	}

	/** The intent of the leaderboard screen for a board. */
	public Intent getLeaderboardIntent(GoogleApiClient client, String board) {
		return new Intent(ACTION_LEADERBOARD).putExtra(EXTRA_LEADERBOARD, board);
	}
}
