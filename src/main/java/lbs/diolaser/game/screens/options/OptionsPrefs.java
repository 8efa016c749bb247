package lbs.diolaser.game.screens.options;

import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.application.ScoreSection;

public class OptionsPrefs {
	ScoreSection store = null;
	
	public final static String SOUNDS		= "sounds";
	public final static String VIBRATE		= "vibrate";

	/**
	 * Constructs the options store
	 */
	public OptionsPrefs() {
		// Every instance registers the "options" section with the application's preferences store.
		store = new ScoreSection("options");
		register();
	}
	
	/**
	 * Gets option value, defaulting to 1
	 */
	public int getOption(String name) {
		// A missing option counts as 1, so every option starts enabled; a stored non-Integer value
		// throws ClassCastException.
		return (Integer)store.getOrDefault(name, 1);
	}

	/**
	 * Gets option value or the given default
	 */
	public int getOptionOrDefault(String name, int value) {
		return (Integer)store.getOrDefault(name, value);
	}

	/**
	 * Registers the options section with the preferences store
	 */
	public void register() {
		DiolaserApplication.getInstance().getPrefsStore().loadSection(store);
	}

	/**
	 * Sets option and saves
	 */
	public void setOption(String name, int value) {
		// Each change is saved at once.
		store.put(name, value);
		DiolaserApplication.getInstance().getPrefsStore().saveSection(store);
	}

}
