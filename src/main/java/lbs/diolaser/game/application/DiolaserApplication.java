/*
 * Android Application subclass that builds the game's shared services and exposes them through a
 * static instance set in onCreate. The level catalog, sounds and fonts objects are created with
 * the application. The preferences store, restored progress, sound loading and font loading happen
 * only in onCreate. So getInstance, and every getter that depends on those steps, is usable only
 * after the platform has called onCreate. claimFirstRun hands out a one-time flag that lasts for
 * the life of the process.
 */
package lbs.diolaser.game.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.millennialmedia.android.MMSDK;

import lbs.diolaser.game.level.LevelCatalog;

public class DiolaserApplication extends Application {
	
	private static DiolaserApplication instance = null;
	
	PrefsStore prefsStore;
	
	private LevelCatalog engine = new LevelCatalog(this);
	SoundManager sounds = new SoundManager();
	FontProvider fonts = new FontProvider();
	
	boolean firstRunClaimed = false;
	
	public static DiolaserApplication getInstance() {
		// Throws IllegalStateException if onCreate has not yet stored the instance.
		ensureCreated();
		return instance;
	}
	
	private static void ensureCreated() {
		if(instance == null) throw new IllegalStateException("Application not created yet!");
	}

	public DiolaserApplication() {
		
	}

	public boolean checkSignature(int signature) {
		PackageManager pm = getApplicationContext().getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		// The signatures are read and compared against the expected value
		int expected = signature + 1;
		// Returns true when any non-null signature of this package has a hashCode equal to the
		// argument plus one; for example, argument 41 matches hash 42. An unknown package name or
		// a null signature array gives false.
		if(info.signatures != null) {
			for(android.content.pm.Signature s : info.signatures) {
				if(s != null && s.hashCode() == expected) {
					return true;
				}
			}
		}
		return false;
	}
	
	public SharedPreferences getPrefs() {
		return getSharedPreferences("DiolaserPreferences", Context.MODE_PRIVATE);
	}
	
	public PrefsStore getPrefsStore() {
		return prefsStore;
	}
	
	public LevelCatalog getEngine() {
		return engine;
	}
	
	public SoundManager getSounds() {
		return sounds;
	}
	
	public FontProvider getFonts() {
		return fonts;
	}
	
	/**
	 * Only the first call in a process returns true; every later call returns false.
	 */
	public boolean claimFirstRun() {
		if(!firstRunClaimed) {
			firstRunClaimed = true;
			return true;
		}
		return false;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The store must exist before anything reads saved data through getPrefsStore, as the
		// HighScores constructor does.
		prefsStore = new PrefsStore(this);
		
		engine.getProgress().restoreProgress();
		
		sounds.init(this);
		fonts.loadFromAssets(this);
		
		MMSDK.initialize(this);
		// Extra library logging is turned on only when GameConfig's debugLogging flag is set.
		if(GameConfig.getInstance().debugLogging)MMSDK.setLogLevel(3);
	}
}
