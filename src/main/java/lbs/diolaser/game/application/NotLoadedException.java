/*
 * Checked exception that AssetXmlParser throws when skipElement or requireTag is called before
 * open has created a parser.
 */
package lbs.diolaser.game.application;

public class NotLoadedException  extends Exception {
	
	public NotLoadedException() {
		
	}
	
	public NotLoadedException(String message) {
		super(message);
	}

}
