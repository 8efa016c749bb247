/*
 * Process-wide singleton of mutable settings, read and written directly through its public fields;
 * the selection fields start at -1.
 */
package lbs.diolaser.game.application;

public class GameConfig {
	private static final GameConfig instance = new GameConfig();
	public int selectedLevel = -1;
	public int selectedBundle = -1;
	
	public boolean soundEnabled = true;
	public boolean debugLogging = false;
	
	public static GameConfig getInstance() {
		return instance;
	}
	
	private GameConfig() {
		
	}
}
