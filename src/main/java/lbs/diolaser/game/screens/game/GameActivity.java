/*
 * Runs the game screen, keeping one level state that it shares with the game view and tying that
 * level's timer, animation, sounds and ad to the activity lifecycle and options menu. A pause
 * saves the level with its timer stopped, and a resume reloads it and restarts it in the view. The
 * skipPauseSound flag lets the next pause leave sounds playing when another screen opens from
 * here. The launchingScreen flag keeps play paused after the menu closes on such a launch.
 */
package lbs.diolaser.game.screens.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.millennialmedia.android.MMAdView;

import lbs.diolaser.game.R;
import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.application.NotLoadedException;
import lbs.diolaser.game.level.LevelCatalog;
import lbs.diolaser.game.level.LevelState;
import lbs.diolaser.game.screens.level.LevelActivity;
import lbs.diolaser.game.screens.menu.MenuActivity;
import lbs.diolaser.game.screens.options.OptionsActivity;
import lbs.diolaser.game.screens.options.OptionsPrefs;

public class GameActivity extends Activity {
	AdRefreshHandler adController;
	LevelCatalog catalog;
	LevelState levelState;
	OptionsPrefs options;
	boolean launchingScreen;
	boolean skipPauseSound;

	{
			// The catalog comes from the application singleton, so that must be ready before this
			// activity is constructed.
			catalog = DiolaserApplication.getInstance().getEngine();
			levelState = new LevelState();
			options = new OptionsPrefs();
			launchingScreen = false;
			skipPauseSound = false;
	}

	/**
	 * Converts widthDp to pixels with the display density and compares the result with the screen
	 * width; at density 2.0, 480dp needs at least 960 pixels.
	 */
	private boolean screenWidthFits(Resources resources, int widthDp) {
		int pixels = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, widthDp, resources
						.getDisplayMetrics());
		return (resources.getDisplayMetrics().widthPixels >= pixels);
	}

	public void loadLevel() {
		try {
			levelState.setLevel(catalog.loadCurrentLevel());
			refreshGame();
		} catch (NotLoadedException e) {
			// When the level can't be loaded, the trace is printed and the game is not refreshed.
			e.printStackTrace();
		}
	}
	
	void setAdVisible(boolean visible) {
		MMAdView ad = getAdView();
		
		ad.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void saveLevel() {
		// The timer stops before saving; restoreLevel later restarts it through refreshGame.
		levelState.pauseTimer();
		levelState.save();
	}
	
	public void restoreLevel() {
		levelState.load();
		refreshGame();
	}

	public boolean advanceLevel() {
		// Drops the saved state so a later restoreLevel does not bring back the old level.
		levelState.clearSave();
		if (catalog.advance()) {
			catalog.getProgress().saveProgress();
			return true;
		} else {
			// When the catalog cannot advance, progress is reset and persisted, and false is
			// returned.
			catalog.getProgress().reset();
			catalog.getProgress().saveProgress();
			return false;
		}
	}
	
	public void returnToMenu() {
		Intent menu = new Intent(this, MenuActivity.class);
		menu.putExtra("outro", true);
		startActivity(menu);
	}
	
	public void refreshGame() {
		if (adController != null)
			adController.toggleAd();
		GameView view = (GameView) findViewById(R.id.gameView);
		if (view != null)
			view.startLevel();
		levelState.resumeTimer();
	}
	
	public boolean hasProgress() {
		// A bundle index other than 0 in the stored position counts as progress.
		return catalog.getProgress().getPosition().getBundle() != 0;
	}

	/**
	 * Picks the largest of three ad sizes whose width in dp fits the screen: 728x90, then 480x60,
	 * else 320x50, so a 400dp-wide screen gets 320x50. The ad gets the size in dp, while its
	 * layout params take it converted to pixels.
	 */
	void layoutAdView() {
		int adWidth, adHeight;
		Resources resources = getResources();

		if (screenWidthFits(resources, 728)) {
			adWidth = 728;
			adHeight = 90;
		} else if (screenWidthFits(resources, 480)) {
			adWidth = 480;
			adHeight = 60;
		} else {
			adWidth = 320;
			adHeight = 50;
		}
		
		MMAdView ad = getAdView();

		ad.setWidth(adWidth);
		ad.setHeight(adHeight);
		
		int pixelWidth = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, adWidth,
						getResources().getDisplayMetrics());
		int pixelHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, adHeight,
				getResources().getDisplayMetrics());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pixelWidth, pixelHeight);
		params.gravity = Gravity.CENTER_HORIZONTAL;

		ad.setGravity(Gravity.CENTER_HORIZONTAL);
		ad.setLayoutParams(params);
		ad.setBackgroundColor(Color.BLACK);
	}
	
	public MMAdView getAdView() {
		return (MMAdView) findViewById(R.id.appAdView);
	}

	@Override
	public void onBackPressed() {
		// Set before leaving, so the pause this causes leaves sounds playing.
		skipPauseSound = true;
		super.onBackPressed();
		Intent menu = new Intent(this, MenuActivity.class);
		// CLEAR_TOP reuses an existing menu instance in the task and finishes the activities above
		// it.
		menu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(menu);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A rotation handled here brings no pause, so either orientation leaves no skip pending
		// for the next real pause.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			skipPauseSound = false;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			skipPauseSound = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		catalog.loadBundles(false);
		setContentView(R.layout.game);

		// The view gets the same LevelState that this activity saves and restores.
		GameView view = (GameView) findViewById(R.id.gameView);
		if (view != null)
			view.setLevelState(levelState);
	    setVolumeControlStream(AudioManager.STREAM_MUSIC); 		

		MMAdView ad = getAdView();
		adController = new AdRefreshHandler(this);
		ad.setListener(new AdListener(adController));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.game, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Cleared each time the menu opens, so closing the menu resumes play unless an item then
		// starts another screen.
		launchingScreen = false;
		levelState.pauseTimer();
		GameView view = (GameView) findViewById(R.id.gameView);
		if (view != null)
			view.getAnimator().pause();
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.levels:
			// Opening another screen keeps sounds playing through the coming pause and keeps play
			// paused when the menu closes.
			skipPauseSound = true;
			launchingScreen = true;
			Intent levelActivity = new Intent(this, LevelActivity.class);
			startActivity(levelActivity);
			return true;
		case R.id.reset:
			GameView view = (GameView) findViewById(R.id.gameView);
			view.restartLevel();
			return true;
		case R.id.options:
			skipPauseSound = true;
			launchingScreen = true;
			Intent optionsActivity = new Intent(this, OptionsActivity.class);
			startActivity(optionsActivity);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
		

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		// When a screen was launched from the menu, play stays paused until onResume restarts it.
		if (!launchingScreen) {
			levelState.resumeTimer();
			GameView view = (GameView) findViewById(R.id.gameView);
			if (view != null)
				view.getAnimator().resume();
		}
		super.onOptionsMenuClosed(menu);
	}

	@Override
	public void onPause() {
		// Saving first also stops the timer.
		saveLevel();
		if (adController != null)
			adController.cancel();
		
		GameView view = (GameView) findViewById(R.id.gameView);
		if (view != null)
			view.getAnimator().pause();
		
		// The flag is consumed here, so it spares only one pause.
		if (skipPauseSound) {
			skipPauseSound = false;
		} else
			DiolaserApplication.getInstance().getSounds().pauseAll();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the state saved in onPause and restarts the level and its timer in the view.
		restoreLevel();
		GameView view = (GameView) findViewById(R.id.gameView);
		if (view != null)
			view.getAnimator().resume();
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Loads the level without refreshing the view; onResume then restores the saved state
			// over it and refreshes.
			levelState.setLevel(catalog.loadCurrentLevel());
		} catch (NotLoadedException e) {
			e.printStackTrace();
		}
		options.register();

		GameView view = (GameView) findViewById(R.id.gameView);
		if (view != null)
			view.setOptions(options);
		setAdVisible(false);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The view's buffer is freed while the screen is not visible.
		GameView view = (GameView) findViewById(R.id.gameView);
		if (view != null)
			view.releaseBuffer();
	}
}
