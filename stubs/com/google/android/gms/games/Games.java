// Stand-in for Google Play games, which can't be had here: the entry point to its leaderboards.
package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
	public static final Leaderboards Leaderboards = new Leaderboards();
}
