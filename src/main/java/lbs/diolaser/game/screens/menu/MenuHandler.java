package lbs.diolaser.game.screens.menu;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Returns the menu to its main screen once the intro or outro screen has timed out.
 */
class MenuHandler  extends Handler {
    static final int MSG_SCREEN_TIMEOUT = 10;
    /**
     * handleMessage reaches the activity only through this reference. If it has been cleared, the
     * timeout does nothing.
     */
    private WeakReference activityRef;
    public MenuHandler(MenuActivity activity) {
        super();
        activityRef  = new WeakReference<>(activity);
    }
    
    /**
     * Cancel any pending screen timeout messages.
     */
    public void cancelScreenTimeout() {
        // Called from onPause, so a timeout never fires while the menu is hidden.
        removeMessages(MSG_SCREEN_TIMEOUT);
    }
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case MSG_SCREEN_TIMEOUT:
            if(activityRef!=null)
            {
                MenuActivity activity = (MenuActivity)activityRef.get();
                if(activity!=null)
                    activity.resetScreen();
            }
            break;
        }
    }
  
}
