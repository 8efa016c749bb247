/*
 * Builds a Level from text by pointing an AssetXmlParser's parser field at a pull parser over the
 * string, moving to the root level tag and handing the parser to a LevelDefinition at a default
 * position.
 */
package lbs.diolaser.game.application;

import android.util.Xml;

import java.io.StringReader;

import lbs.diolaser.game.level.Level;
import lbs.diolaser.game.level.LevelDefinition;
import lbs.diolaser.game.level.LevelPosition;

/** Parses one level element from text, the way LevelBundle hands a level file to its definition. */
public final class LevelSource {

	public static Level parse(String levelXml) throws Exception {
		AssetXmlParser source = new AssetXmlParser(null);
		source.parser = Xml.newPullParser();
		source.parser.setInput(new StringReader(levelXml));
		source.parser.nextTag();
		source.requireTag("level");
		Level level = new LevelDefinition("test").parse(source, new LevelPosition());
		level.update();
		return level;
	}
}
