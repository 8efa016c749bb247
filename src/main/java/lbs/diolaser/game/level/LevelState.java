/*
 * Follows one level's play from loading to completion: propagate runs a Solver over the tapped
 * components, adds the target ids it reached and completes the level once every named id is in.
 * The timer, pause and completion share the elapsed field, so resumeTimer, pauseTimer and
 * markCompleted must be called in the order the field expects. save and load write and read one
 * preference section. setLevel keeps the first board so restartLevel can put it back, while reset
 * clears play progress only.
 */
package lbs.diolaser.game.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.application.HighScores;
import lbs.diolaser.game.application.NotLoadedException;
import lbs.diolaser.game.application.ScoreSection;
import lbs.diolaser.game.solver.Solver;

/**
 * Tracks one level's play: targets reached, timer and completion. While running, elapsed holds the
 * start time in ms; while paused or completed it holds the duration so far.
 */
public class LevelState {
	Level level = null;
	HashSet targets = new HashSet();
	HashMap boardState = new HashMap();
	long elapsed = 0;
	/**
	 * pauseState 1 means paused and 0 running; status 1 means completed and 0 still playing.
	 */
	int pauseState = 0;
	int status = 0;
	/**
	 * Stored best times, written by markCompleted and read by hasRecord.
	 */
	HighScores records = new HighScores();

	public Level getLevel() {
		return level;
	}

	public Solver propagate(ArrayList components, int phase)
			throws NotLoadedException {
		Solver solver = new Solver();
		solver.solve(components, phase);

		// Reached ids add up across calls, and the level completes once their count equals the
		// number of named ids. Needs a non-null level.
		targets.addAll(solver.getIds());

		// Example: with named ids e1 and e2, a call reaching e1 leaves size 1, and a later call
		// reaching e2 brings it to 2 and completes the level.
		if (status == 0 && targets.size() == level.getNamedIds().size()) {
			markCompleted();
		}
		return solver;
	}

	public void setLevel(Level level) {
		// reset runs first, so no targets or time from the previous level carry over.
		reset();
		this.level = level;
		// boardState keeps the components as first loaded, which restartLevel applies again.
		if (level != null)
			level.collectComponents(boardState);
		else
			boardState.clear();
	}

	public boolean isCompleted() {
		return status == 1;
	}

	public boolean hasRecord() {
		// True only when this finished run's time equals the stored time for the level.
		return (level != null && status != 0 && records.getLevelTime(level
				.getPosition()) == elapsed);
	}

	public void save() {
		if (level != null) {
			HashMap temp = new HashMap();
			ScoreSection scores = new ScoreSection("levelstate");
			// The position string is stored so that load can tell whether the save belongs to the
			// level now set.
			scores.put("id", level.getPosition().toString());
			level.collectComponents(temp);
			scores.putComponents("cs", temp);
			scores.put("completed", status);
			scores.put("ts", elapsed);
			// Targets and pause state are kept only for an unfinished level.
			if (status == 0) {
				scores.addValues("targets", targets);
				scores.put("paused", pauseState);
			}
			DiolaserApplication.getInstance().getPrefsStore().saveSection(scores);
		}
	}

	public void clearSave() {
		DiolaserApplication.getInstance().getPrefsStore().removeWithPrefix("levelstate");
	}

	public void load() {
		if (level != null) {
			ScoreSection scores = new ScoreSection("levelstate");
			DiolaserApplication.getInstance().getPrefsStore().loadSection(scores);
			// The saved state is removed once read, so it is restored at most once.
			DiolaserApplication.getInstance().getPrefsStore().removeWithPrefix("levelstate");
			if (!scores.isEmpty()) {
				// A save made on another level is not applied; the board goes back to its loaded
				// state instead.
				if (!((String)scores.getOrDefault("id", new String())).equals(
						level.getPosition().toString())) {
					restartLevel();
				} else {
					HashMap temp = new HashMap();
					if (scores.loadComponents("cs", temp)) {
						level.applyProperties(temp);
					}
					// The casts match the int status and long ts written by save; a missing key
					// keeps the current value.
					status = (Integer) scores.getOrDefault(
							"completed", status);
					elapsed = (Long) scores.getOrDefault("ts",
							elapsed);
					// Targets and pause state are read back only for an unfinished level, matching
					// what save wrote.
					if (status == 0) {
						scores.collectStrings("targets",
								targets);
						pauseState = (Integer) scores.getOrDefault(
								"paused", pauseState);
					}
				}
			}
		}
	}

	public void reloadLevel() {
		if (level != null)
			level.update();
	}

	public void resumeTimer() {
		// Coming out of a pause, elapsed holds the duration so far, so now minus it gives a start
		// time that leaves the paused span out: 3000 ms played and resumed at 10000 gives a start
		// of 7000.
		if (pauseState == 1) {
			if (status == 0)
				elapsed = System.currentTimeMillis() - elapsed;
		} else {
			// Without a pause this is a fresh start, and any earlier duration is dropped.
			if (status == 0)
				elapsed = System.currentTimeMillis();
		}
		pauseState = 0;
	}

	public void pauseTimer() {
		// Repeated calls do nothing, so a start time is never converted twice.
		if (pauseState != 1) {
			if (status == 0)
				elapsed = System.currentTimeMillis() - elapsed;
			pauseState = 1;
		}
	}

	public void restartLevel() {
		reset();
		if (level != null) {
			// boardState was gathered by setLevel, so this returns the components to their loaded
			// properties before the level is updated.
			level.applyProperties(boardState);
			level.update();
		}
	}

	void markCompleted() {
		if (status == 0) {
			// Start time becomes the final duration, once; later calls only keep status at 1.
			elapsed = System.currentTimeMillis() - elapsed;
			// The final duration is submitted with the level's position and its total component
			// count.
			records.submitResult(level.getPosition(), elapsed,
					level.getTotalComponents());
		}
		status = 1;
	}
	
	public long getElapsed() {
		return elapsed;
	}
	
	public boolean isPaused() {
		return pauseState == 1;
	}

	/**
	 * Leaves level and boardState untouched.
	 */
	public void reset() {
		targets.clear();
		elapsed = 0;
		status = 0;
		pauseState = 0;
	}
}
