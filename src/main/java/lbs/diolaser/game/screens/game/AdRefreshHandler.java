/*
 * Drives a banner ad timer on the main thread. Message code 4 loops every 60 seconds, refreshing
 * the ad while it is marked visible and counting ticks up to a cap of 4. toggleAd flips the ad
 * between shown and hidden only after four ticks have passed since the last flip, and it hides
 * everything when the activity reports no progress. A newly enabled ad stays pending until resume
 * shows it, and pause hides a pending ad. The activity is held weakly, so queued messages do not
 * keep it alive.
 */
package lbs.diolaser.game.screens.game;

import android.os.Handler;
import android.os.Message;

import com.millennialmedia.android.MMAdView;

import java.lang.ref.WeakReference;

public class AdRefreshHandler extends Handler {

	private int idleTicks = 4;
	private boolean adVisible = false, adPending = false;
	private WeakReference activityRef;

	public AdRefreshHandler( GameActivity targetActivity ) {
		super();
		activityRef = new WeakReference( targetActivity );
	}

	private void refreshAd( GameActivity activity ) {
		MMAdView adView = activity.getAdView();
		if ( null == adView ) {
			return;
		}

		activity.layoutAdView();
		adView.getAd();
	}

	public void toggleAd() {
		GameActivity activity = (GameActivity) activityRef.get();
		if ( null == activity ) {
			return;
		}
		if ( !activity.hasProgress() ) {
			adVisible = false;
			adPending = false;
			idleTicks = 4;
			activity.setAdVisible( false );
			if ( hasMessages( 4 ) ) {
				removeMessages( 4 );
			}
			return;
		}
		// Ticks reach 4 about three minutes after a flip: the immediate message gives 1, then the
		// messages at 60, 120 and 180 seconds give 2, 3 and 4.
		if ( idleTicks >= 4 ) {
			removeMessages( 4 );
			if ( adVisible ) {
				adPending = false;
				adVisible = false;
				activity.setAdVisible( false );
			} else {
				adPending = true;
				adVisible = true;
			}
			idleTicks = 0;
			sendEmptyMessage( 4 );
		} else if ( !hasMessages( 4 ) ) {
			sendEmptyMessage( 4 );
		}
	}

	public void resume() {
		if ( adPending ) {
			GameActivity activity = (GameActivity) activityRef.get();
			if ( null == activity ) {
				return;
			}
			activity.setAdVisible( true );
		}
		adPending = false;
	}

	public void pause() {
		if ( adPending ) {
			GameActivity activity = (GameActivity) activityRef.get();
			if ( null == activity ) {
				return;
			}
			activity.setAdVisible( false );
			adVisible = false;
			idleTicks = 4;
		}
		adPending = false;
	}

	public void cancel() {
		removeMessages( 4 );
	}

	@Override
	public void handleMessage( Message msg ) {
		if ( idleTicks < 4 ) {
			idleTicks++;
		}
		if ( null == activityRef ) {
			return;
		}

		// check active
		GameActivity activity = (GameActivity) activityRef.get();
		if ( null == activity || msg.what != 4 ) {
			return;
		}

		if ( adVisible ) {
			refreshAd( activity );
		}

		sendEmptyMessageDelayed( 4, 60000 );
	}

}
