/*
 * Loads one typeface from the app assets and returns it for any id; getTypeface yields null until
 * loadFromAssets has run.
 */
package lbs.diolaser.game.application;

import android.content.Context;
import android.graphics.Typeface;

public class FontProvider {
	public static int fontCount = 0;
	Typeface typeface;
	
	public Typeface getTypeface(int id) {
		return typeface;
	}
	
	public void loadFromAssets(Context context) {
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/game_font.ttf");
	}
}
