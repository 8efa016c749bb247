/*
 * Keeps best level times, per-level scores and best bundle scores in a ScoreSection with the
 * "highscores" prefix, loaded from PrefsStore on construction. Keys take the form
 * "<bundle>.time.<level>", "<bundle>.score.<level>" and "bundle.<bundle>". submitResult and
 * saveBundle change the in-memory section and write it back. Construction needs the application's
 * onCreate to have run.
 */
package lbs.diolaser.game.application;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lbs.diolaser.game.level.LevelPosition;

public class HighScores {
	ScoreSection scores = new ScoreSection("highscores");
	
	private static final Map idMap = Collections.unmodifiableMap(new LeaderboardIdMap());
	
	public HighScores() {
		DiolaserApplication.getInstance().getPrefsStore().loadSection(scores);
	}
	
	public long getBestTime(int bundle, int level) {
		return readTime("" + Integer.toString(bundle) + ".time." + Integer.toString(level));
	}
	
	public long readTime(String key) {
		// The -1 default comes back when the key is missing or holds a value that is not a Long; a
		// stored time of 10 or less is also reported as -1.
		long result = (Long)scores.getOrDefault(key, -1l);
		if(!isValidTime(result)) {
			result = -1;
		}
		return result;
	}
	
	public long getLevelTime(LevelPosition p) {
		return readTime("" + Integer.toString(p.getBundle()) + ".time." + Integer.toString(p.getLevel()));
	}
	
	public String getId(int position) {
		return (String)idMap.get(position);
	}
	
	public boolean isValidTime(long time) {
		return (time > 10);
	}
	
	public boolean submitResult(LevelPosition position, long timeTaken, int difficulty) {
		boolean result = false;
		String prefix = Integer.toString(position.getBundle());
		String timeKey = prefix + ".time." + position.getLevel();
		String scoreKey = prefix + ".score." + position.getLevel();
		timeTaken = Math.max(timeTaken, 10);
		long currentTime = (Long)scores.getOrDefault(timeKey, -1l);
		// A result is recorded only when no valid time is stored yet or the new time is strictly
		// faster; a tie keeps the old record.
		if(!isValidTime(currentTime) || currentTime > timeTaken) {
			result = true;
			scores.put(timeKey, timeTaken);
			
			// For bundle 0, difficulty 2 and time 500, points is 320 and the score is 1000*320/500
			// = 640. Any time at or below points scores 1000, so scores stay within 0..1000.
			long points = (position.getBundle() + 1) * 160 * difficulty;
			long score = (1000 * points) / Math.max(timeTaken, points);
			scores.put(scoreKey, score);
			// Only the two changed keys are written; saveKeys adds the "highscores." prefix.
			DiolaserApplication.getInstance().getPrefsStore().saveKeys(scores, new String[]{timeKey, scoreKey});
		}
		return result;
	}
	
	public int computeTotalScore(int bundle, int levelCount) {
		String prefix = Integer.toString(bundle);
		
		HashMap map = new HashMap();
		scores.loadPrefixed(prefix + ".score", map);
		
		double result = 0f;
		for(Object value : map.values()) {
			// Values that are not Long count as zero. The sum is averaged over levelCount, so
			// levels without a score lower the average: scores 800 and 600 with levelCount 4 give
			// 350. The result is capped at 1000.
			result += (Long.class.isInstance(value)?((Long)value):0l) / 1000d;
		}
		
		return Math.min((int)((result * 1000) / levelCount), 1000);
	}
	
	public boolean isValidScore(long score) {
		return (score >= 0 && score <= 1000);
	}
	
	public boolean saveBundle(int bundle, int bundleScore) {
		boolean result = false;
		String key = "bundle." + Integer.toString(bundle);
		long currentScore = (Long)scores.getOrDefault(key, 0l);
		// A stored value outside 0..1000 is treated as absent, so any new score replaces it;
		// otherwise only a strictly higher score is saved, and the whole section is then written.
		if(!isValidScore(currentScore) || bundleScore > currentScore) {
			result = true;
			scores.put(key, (long) bundleScore);
			DiolaserApplication.getInstance().getPrefsStore().saveSection(scores);
		}
		return result;
	}

}
