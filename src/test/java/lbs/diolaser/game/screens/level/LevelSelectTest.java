/*
 * Checks the level-select list: bundles are expandable groups, levels are rows with their best
 * times, and a bundle score is shown for the open group. It also checks that tapping a level
 * stores it and starts the game there. openAt saves a progress position before the screen is
 * built, and text and color read a TextView inside a row or the window. Best times are recorded
 * through HighScores before the screen opens so the rows have times to show.
 */
package lbs.diolaser.game.screens.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lbs.diolaser.game.Play;
import lbs.diolaser.game.R;
import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.application.HighScores;
import lbs.diolaser.game.level.LevelPosition;
import lbs.diolaser.game.level.LevelProgress;
import lbs.diolaser.game.screens.game.GameActivity;
import lbs.diolaser.game.screens.game.GameView;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {

	static LevelActivity openAt(int bundle, int level) {
		LevelProgress progress = DiolaserApplication.getInstance().getEngine().getProgress();
		progress.getPosition().setPosition(bundle, level);
		// The position is saved before the activity is built, so the screen opens with it as the
		// current one.
		progress.saveProgress();
		LevelActivity select = Robolectric.buildActivity(LevelActivity.class).setup().get();
		Play.idle();
		return select;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int color(View row, int id) {
		return ((TextView) row.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void listsBundlesAndLevelsWithBestTimesAndMarksTheProgressPosition() {
		new HighScores().submitResult(new LevelPosition(0, 1), 83456, 2);
		new HighScores().submitResult(new LevelPosition(0, 2), 1280, 2);
		LevelActivity select = openAt(0, 1);
		ExpandableListView list = select.findViewById(R.id.levels);
		LevelListAdapter adapter = select.adapter;
		assertEquals(2, adapter.getGroupCount());
		// The star on Basics marks the group that holds the progress position (0, 1); only that
		// group starts expanded.
		assertEquals("Basics*", text(adapter.getGroupView(0, true, null, list), R.id.levels_group));
		assertEquals("Logic", text(adapter.getGroupView(1, false, null, list), R.id.levels_group));
		assertTrue(list.isGroupExpanded(0));
		assertFalse(list.isGroupExpanded(1));

		View first = adapter.getChildView(0, 0, false, null, list);
		View current = adapter.getChildView(0, 1, false, null, list);
		assertEquals("First light", text(first, R.id.levels_child));
		assertEquals("", text(first, R.id.levels_score));
		assertEquals("Split", text(current, R.id.levels_child));
		// 83456 shows as 01:23:45, which matches milliseconds split into minutes, seconds and
		// hundredths with the last digit dropped.
		assertEquals("01:23:45", text(current, R.id.levels_score));
		int laser = select.getResources().getColor(R.color.laser_01);
		// The current level's title takes laser_01, while the other rows keep a different colour.
		assertEquals(laser, color(current, R.id.levels_child));
		assertFalse(laser == color(first, R.id.levels_child));

		// (1000 * 320 / 83456 + 1000 * 320 / 1280) / 3 levels
		assertEquals("*84", text(select.getWindow().getDecorView(), R.id.bundleScore));
		// Clicking the Logic header switches the bundle score to that group, which has no times
		// and so reads *0, and also expands the group.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
		assertEquals("*0", text(select.getWindow().getDecorView(), R.id.bundleScore));
		assertTrue(list.isGroupExpanded(1));
	}

	@Test
	public void tappingALevelStoresItAndOpensTheGameThere() {
		LevelActivity select = openAt(0, 0);
		ExpandableListView list = select.findViewById(R.id.levels);
		// Children only get a flat list position once their group is expanded, so Logic is opened
		// before its third level is clicked.
		list.expandGroup(1);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 2)), 2);

		Intent game = shadowOf(select).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		LevelProgress progress = DiolaserApplication.getInstance().getEngine().getProgress();
		// Overwriting the in-memory position before restoreProgress proves the tapped level was
		// saved and not just held in memory; "1.2" is bundle 1, level 2.
		progress.getPosition().setPosition(0, 0);
		progress.restoreProgress();
		assertEquals("1.2", progress.getPosition().toString());
		// Building the game from the started intent shows that it opens on the stored level.
		GameActivity opened = Robolectric.buildActivity(GameActivity.class, game).setup().get();
		Play.idle();
		assertEquals("And", ((GameView) opened.findViewById(R.id.gameView)).getLevelState().getLevel().getTitle());
	}
}
