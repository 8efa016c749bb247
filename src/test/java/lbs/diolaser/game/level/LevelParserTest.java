/*
 * Parses level text on a 3 by 3 grid to check two parser rules: bad input raises
 * NotLoadedException with a message naming the problem, and connects given without ports take the
 * first free ones.
 */
package lbs.diolaser.game.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lbs.diolaser.game.application.LevelSource;
import lbs.diolaser.game.application.NotLoadedException;
import lbs.diolaser.game.component.Component;

@RunWith(RobolectricTestRunner.class)
public class LevelParserTest {

	static String refusal(String components) throws Exception {
		try {
			LevelSource.parse("<level><grid width=\"3\" height=\"3\"/>" + components + "</level>");
		} catch (NotLoadedException e) {
			return e.getMessage();
		}
		// Reached only when parsing succeeded; fail always throws, so the return after it never
		// runs.
		fail("loaded: " + components);
		return null;
	}

	@Test
	public void brokenLevelsAreRefused() throws Exception {
		assertEquals("Unexpected levels element name=laser", refusal("<laser id=\"l\" x=\"0\" y=\"0\"/>"));
		assertEquals("Missing to attribute in connect node",
				refusal("<begin id=\"b\" x=\"0\" y=\"0\"><connect local_port=\"0\"/></begin>"));
		assertEquals("Bad component attribute id=e attribute=target",
				refusal("<end id=\"e\" x=\"1\" y=\"1\" target=\"yes\"/>"));
		// Only the end of the message is checked for an unknown connect target.
		assertTrue(refusal("<begin id=\"b\" x=\"0\" y=\"0\"><connect to=\"nowhere\"/></begin>")
				.endsWith("name=nowhere"));
	}

	@Test
	public void connectsTakeTheFirstFreePortsWhenNoneIsGiven() throws Exception {
		// The first connect joins c's output 0 to e's input 1; the second gives no ports, so it
		// takes c's next free output, 1, and e's free input, 0.
		Level level = LevelSource.parse("<level><grid width=\"3\" height=\"3\"/>"
				+ "<connector id=\"c\" x=\"0\" y=\"0\"><connect to=\"e\" local_port=\"0\" remote_port=\"1\"/>"
				+ "<connect to=\"e\"/></connector><end id=\"e\" x=\"1\" y=\"1\"/></level>");
		Component c = (Component) level.getComponents().get(0);
		Component e = (Component) level.getComponents().get(1);
		assertEquals(e, c.getOutput(1));
		assertEquals(c, e.getInput(0));
		assertEquals(c, e.getInput(1));
	}
}
