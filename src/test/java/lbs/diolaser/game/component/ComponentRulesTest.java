/*
 * Builds small boards on a 4 by 4 grid from level text and fires one emitter at a time through a
 * Solver in phase 1, then updates the level as a tap would, so component state carries from one
 * fire to the next. Each test reads the Solver's reached ids and its switched up and down sets to
 * pin down the rule of one component kind: diode, gate, selector, andgate and end targets.
 */
package lbs.diolaser.game.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lbs.diolaser.game.Play;
import lbs.diolaser.game.application.LevelSource;
import lbs.diolaser.game.level.Level;
import lbs.diolaser.game.solver.Solver;

/** How beams pass each kind of component, through the solver as a tap runs it. */
@RunWith(RobolectricTestRunner.class)
public class ComponentRulesTest {

	Level level;

	void load(String components) throws Exception {
		// Every board shares this grid, so component coordinates stay within 0 to 3.
		level = LevelSource.parse("<level><grid width=\"4\" height=\"4\"/>" + components + "</level>");
	}

	Component named(String name) {
		return Play.named(level, name);
	}

	/** Fires one emitter and returns the solver's record; the board then settles as after a tap. */
	Solver fire(String emitter) throws Exception {
		ArrayList<Component> sources = new ArrayList<Component>();
		sources.add(named(emitter));
		Solver solver = new Solver();
		solver.solve(sources, 1);
		// The next fire sees the board as updated here, so the order of fires in each test
		// matters.
		level.update();
		return solver;
	}

	/**
	 * Emitter a enters diode d on port 1 and b on port 0, and d's two outputs lead to targets e1
	 * and e2.
	 */
	static final String DIODE = "<begin id=\"a\" x=\"0\" y=\"0\"><connect to=\"d\" remote_port=\"1\"/></begin>"
			+ "<begin id=\"b\" x=\"0\" y=\"2\"><connect to=\"d\" remote_port=\"0\"/></begin>"
			+ "<diode id=\"d\" x=\"1\" y=\"1\"><connect to=\"e1\"/><connect to=\"e2\"/></diode>"
			+ "<end id=\"e1\" x=\"2\" y=\"0\" target=\"1\"/><end id=\"e2\" x=\"2\" y=\"2\" target=\"1\"/>";

	@Test
	public void diodePassesOnlyFromItsForwardInputAndThenFlips() throws Exception {
		load(DIODE);
		// Fired first, b is blocked: d is switched down and no target is reached.
		Solver blocked = fire("b");
		assertTrue(blocked.getSwitchedDown().contains(named("d")));
		assertTrue(blocked.getIds().isEmpty());

		assertTrue(fire("a").getIds().contains("e1"));
		// A second fire of a does not reach e2, while b, blocked at first, now passes to e2.
		assertFalse(fire("a").getIds().contains("e2"));
		assertTrue(fire("b").getIds().contains("e2"));
	}

	@Test
	public void gateOpensAndClosesOnItsKeyAndPassesOnlyWhileOpen() throws Exception {
		load("<begin id=\"d\" x=\"0\" y=\"1\"><connect to=\"g\" remote_port=\"0\"/></begin>"
				+ "<begin id=\"k\" x=\"1\" y=\"0\"><connect to=\"g\" remote_port=\"1\"/></begin>"
				+ "<gate id=\"g\" x=\"1\" y=\"1\" key=\"1\"><connect to=\"e\"/></gate>"
				+ "<end id=\"e\" x=\"2\" y=\"1\" target=\"1\"/>");
		// The data beam from d enters on port 0 and the key beam from k on port 1; with the gate
		// closed, the data beam switches it down.
		assertTrue(fire("d").getSwitchedDown().contains(named("g")));
		// Each key beam toggles the gate, first open and then closed.
		assertTrue(fire("k").getSwitchedUp().contains(named("g")));
		assertTrue(named("g").isOn());
		assertTrue(fire("k").getSwitchedDown().contains(named("g")));
		assertFalse(named("g").isOn());
		// While closed, the gate passes nothing; one more key reopens it, and the data beam then
		// reaches e.
		assertTrue(fire("d").getIds().isEmpty());
		fire("k");
		assertTrue(fire("d").getIds().contains("e"));
	}

	@Test
	public void selectorSendsEachBeamToItsNextOutput() throws Exception {
		// The selector starts at state 1, so the first beam goes to e1, the next to e2, and the
		// third wraps to e0.
		load("<begin id=\"b\" x=\"0\" y=\"1\"><connect to=\"s\"/></begin>"
				+ "<select id=\"s\" x=\"1\" y=\"1\" state=\"1\"><connect to=\"e0\"/><connect to=\"e1\"/><connect to=\"e2\"/></select>"
				+ "<end id=\"e0\" x=\"2\" y=\"0\" target=\"1\"/><end id=\"e1\" x=\"2\" y=\"1\" target=\"1\"/>"
				+ "<end id=\"e2\" x=\"2\" y=\"2\" target=\"1\"/>");
		assertTrue(fire("b").getIds().contains("e1"));
		assertTrue(fire("b").getIds().contains("e2"));
		assertTrue(fire("b").getIds().contains("e0"));
	}

	@Test
	public void andGateFiresOnlyWithEveryInput() throws Exception {
		// b feeds the andgate on port 2 directly and on ports 0 and 1 through connectors c, c1 and
		// c2, and only x feeds port 3.
		load("<begin id=\"b\" x=\"0\" y=\"1\"><connect to=\"c\"/><connect to=\"a\" remote_port=\"2\"/></begin>"
				+ "<connector id=\"c\" x=\"1\" y=\"1\"><connect to=\"c1\"/><connect to=\"c2\"/></connector>"
				+ "<connector id=\"c1\" x=\"2\" y=\"0\"><connect to=\"a\" remote_port=\"0\"/></connector>"
				+ "<connector id=\"c2\" x=\"2\" y=\"2\"><connect to=\"a\" remote_port=\"1\"/></connector>"
				+ "<begin id=\"x\" x=\"3\" y=\"3\"><connect to=\"a\" remote_port=\"3\"/></begin>"
				+ "<andgate id=\"a\" x=\"3\" y=\"1\"><connect to=\"e\"/></andgate>"
				+ "<end id=\"e\" x=\"3\" y=\"2\" target=\"1\"/>");
		// b alone leaves port 3 without a beam, so the andgate is switched down and e is not
		// reached.
		Solver partial = fire("b");
		assertTrue(partial.getIds().isEmpty());
		assertTrue(partial.getSwitchedDown().contains(named("a")));
		ArrayList<Component> both = new ArrayList<Component>();
		both.add(named("b"));
		both.add(named("x"));
		Solver solver = new Solver();
		// Both emitters in one solve feed all four ports in the same pass.
		solver.solve(both, 1);
		assertTrue(solver.getIds().contains("e"));
	}

	@Test
	public void aTargetCountsOnceAndOthersNever() throws Exception {
		// t is a target end and n an end with no target, so only t is a named id.
		load("<begin id=\"b\" x=\"0\" y=\"1\"><connect to=\"c\"/></begin>"
				+ "<connector id=\"c\" x=\"1\" y=\"1\"><connect to=\"t\"/><connect to=\"n\"/></connector>"
				+ "<end id=\"t\" x=\"2\" y=\"0\" target=\"1\"/><end id=\"n\" x=\"2\" y=\"2\"/>");
		assertEquals(1, level.getNamedIds().size());
		Solver first = fire("b");
		assertEquals(1, first.getIds().size());
		assertTrue(named("t").isOn());
		assertFalse(named("n").isOn());
		// The second fire reports no ids, so t is counted only the first time.
		assertTrue(fire("b").getIds().isEmpty());
	}
}
