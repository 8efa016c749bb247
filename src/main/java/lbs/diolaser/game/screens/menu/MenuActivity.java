/*
 * Hosts the main menu view and routes its buttons to the game, level selection and options
 * screens. An intro or outro screen is requested through the intent extras "intro" and "outro";
 * onResume reads them, shows screen 1 or 2 and posts a timeout to the MenuHandler, which later
 * calls resetScreen to return to screen 0. The launchingActivity flag, set before each
 * startActivity, lets onPause keep sounds playing when moving to another of these screens, while
 * any other pause stops them.
 */
package lbs.diolaser.game.screens.menu;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import lbs.diolaser.game.R;
import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.screens.game.GameActivity;
import lbs.diolaser.game.screens.level.LevelActivity;
import lbs.diolaser.game.screens.options.OptionsActivity;
import lbs.diolaser.game.screens.options.OptionsPrefs;

/**
 * The main menu activity.
 */
public class MenuActivity extends Activity {

    MenuHandler handler;
    boolean soundEnabled = true;

    OptionsPrefs optionsStore = new OptionsPrefs();
    /**
     * True between starting another screen and the next onPause, which consumes it, so only that
     * one pause skips pausing sounds.
     */
    boolean launchingActivity = false;
    
    /**
     * Create the menu activity.
     */
    public MenuActivity() {
        this.handler = new MenuHandler(this);
    }
    
    public void resetScreen() {
        getMenuView().setScreen(0);
        if(getIntent().getExtras() != null)
        {
            // Removing the extras stops the next onResume from showing the intro or outro again.
            getIntent().removeExtra("intro");
            getIntent().removeExtra("outro");
        }
        // Drops a timeout still queued after a tap has already returned to the main screen.
        handler.removeMessages(MenuHandler.MSG_SCREEN_TIMEOUT);
    }
    public MenuView getMenuView() {
        return (MenuView)findViewById(R.id.menuView);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.menu);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);        
        
        // Show the intro screen on the first run
        if (DiolaserApplication.getInstance().claimFirstRun()) {
            // Marks the intent so the following onResume shows the intro screen.
            getIntent().putExtra("intro", true);
        }
    }

    /**
     * Open the options screen.
     * @param view The menu view.
     */
    public void onOptions(View view) {
        launchingActivity = true;
        Intent intent = new Intent(this, OptionsActivity.class);
        startActivity(intent);
    }
    
    @Override
    public void onPause() {
        handler.cancelScreenTimeout();
        if (launchingActivity) {
            launchingActivity = false;
        }
        else {
            DiolaserApplication.getInstance().getSounds().pauseAll();
        }
        super.onPause();
    }

    /**
     * Launch a new game session.
     * @param view The menu view.
     */
    public void onPlay(View view) {
        launchingActivity = true;
        final Intent intent = new Intent(this, GameActivity.class);
        startActivity(intent);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        DiolaserApplication.getInstance().getSounds().resumeAll();
        
        optionsStore.register();
        // Only an option value of exactly 1 enables sounds.
        soundEnabled = optionsStore.getOption(OptionsPrefs.SOUNDS) == 1;
        
        MenuView view = (MenuView) findViewById(R.id.menuView);

        if (view == null) {
            return;
        }

        view.setSelectedButton(0);
        int screen = 0;
        Bundle extras = getIntent().getExtras();
        
        if (extras != null) {
            if (extras.getBoolean("intro")) {
                screen = 1;
            }
            else if (extras.getBoolean("outro")) {
                screen = 2;
            }
        }
        
        if (screen != 0) {
            view.setScreen(screen);
            // The outro stays 5000 ms and the intro 3000 ms before the handler resets to the main
            // screen; a tap in MenuView resets sooner.
            long delay = screen == 2 ? 5000L : 3000L;
            handler.sendEmptyMessageDelayed(MenuHandler.MSG_SCREEN_TIMEOUT, delay);
            // A sound plays only for the outro, and only when sounds are enabled.
            if (soundEnabled && screen == 2) {
            DiolaserApplication.getInstance().getSounds().playSound(3);
            }
        }
    }


    /**
     * Open the level selection screen.
     * @param view The menu view.
     */
    public void onSelectLevel(View view) {
        launchingActivity = true;
        final Intent intent = new Intent(this, LevelActivity.class);
        startActivity(intent);
    }
}
