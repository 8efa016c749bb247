/*
 * Loads every shipped bundle through the app's catalog. For each level it sets the progress
 * position, loads and compiles the level, then plays it with a LevelState, propagating each
 * BeginNode alone for up to four rounds until the level completes. It also gathers component class
 * names across all levels and expects seven kinds.
 */
package lbs.diolaser.game.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.component.BeginNode;

@RunWith(RobolectricTestRunner.class)
public class LevelDataTest {

	@Test
	public void everyShippedLevelLoadsAndIsFinishedByTappingItsEmitters() throws Exception {
		LevelCatalog catalog = DiolaserApplication.getInstance().getEngine();
		assertTrue(catalog.loadBundles(true));
		assertTrue(catalog.getBundles().size() >= 2);
		Set<String> kinds = new HashSet<String>();
		for (int b = 0; b < catalog.getBundles().size(); b++) {
			assertTrue(catalog.getBundles().get(b).getLevelCount() >= 2);
			for (int l = 0; l < catalog.getBundles().get(b).getLevelCount(); l++) {
				catalog.getProgress().getPosition().setPosition(b, l);
				Level level = catalog.loadCurrentLevel();
				assertNotNull(b + "." + l, level);
				level.compile();
				LevelState play = new LevelState();
				play.setLevel(level);
				// Four rounds over all emitters bound the loop, so a level that needs more taps,
				// or never completes, fails the assertion below.
				for (int round = 0; round < 4 && !play.isCompleted(); round++) {
					for (Object c : level.getComponents()) {
						if (c instanceof BeginNode && !play.isCompleted()) {
							// Each emitter is propagated alone in a fresh list, because propagate
							// takes an ArrayList.
							play.propagate(new ArrayList<Object>(Collections.singletonList(c)), 1);
							level.update();
						}
					}
				}
				assertTrue(level.getTitle(), play.isCompleted());
				for (Object c : level.getComponents()) kinds.add(c.getClass().getSimpleName());
			}
		}
		assertEquals(7, kinds.size());
	}
}
