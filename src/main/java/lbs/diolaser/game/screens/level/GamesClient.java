/*
 * Keeps sign-in state for the games services on one screen in a GoogleApiClient that is connected
 * or disconnected. connect posts a silent attempt to the main looper, reload decides whether to
 * connect, and signOut and handleActivityResult drop the connection. Each sign-in or sign-out is
 * reported to the listener when one is set.
 */
package lbs.diolaser.game.screens.level;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesActivityResultCodes;

/**
 * Google Play games sign-in for one screen. Connecting signs in silently only while auto sign-in
 * is on; the listener hears of each sign-in and sign-out.
 */
public class GamesClient {

	static final String TAG = "GamesClient";

	GoogleApiClient apiClient = new GoogleApiClient();
	/**
	 * A main-looper handler, so posted attempts run on the UI thread and disconnect can cancel
	 * those not yet run.
	 */
	Handler handler = new Handler( Looper.getMainLooper() );
	SignInListener listener = null;
	boolean autoSignIn = true;
	boolean debugLogging = false;

	/**
	 * The games stand-in asks nothing of the screen or of the kinds of client wanted.
	 */
	public GamesClient( Activity a, int clients ) {
	}

	public void setDebugLogging( boolean enabled ) {
		debugLogging = enabled;
	}

	public void setSignInListener( SignInListener l ) {
		listener = l;
	}

	public void setAutoSignIn( boolean enabled ) {
		autoSignIn = enabled;
	}

	/**
	 * The silent sign-in is posted, so it runs once the screen has finished starting.
	 */
	public void connect( Activity a ) {
		handler.post( new ReloadRunnable( this ) );
	}

	/**
	 * Drops the connection without signing out, so the next connect signs in again.
	 */
	public void disconnect() {
		// Pending posted attempts are cancelled first, so one queued earlier cannot reconnect
		// after this.
		handler.removeCallbacksAndMessages( null );
		apiClient.disconnect();
	}

	public void beginSignIn() {
		// Passing true skips the auto sign-in check.
		reload( true );
	}

	public void signOut() {
		apiClient.disconnect();
		if ( debugLogging ) Log.d( TAG, "signed out" );
		// The listener hears of the sign-out even when no connection existed.
		if ( listener != null ) listener.onSignedOut();
	}

	public boolean isSignedIn() {
		return apiClient.isConnected();
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	/**
	 * A games screen that reports the player signed out there signs out here too; other results
	 * are ignored.
	 */
	public void handleActivityResult( int requestCode, int resultCode, Intent data ) {
		if ( resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED ) {
			signOut();
		}
	}

	/**
	 * Signs in when the player asked for it, or silently while auto sign-in is on.
	 */
	void reload( boolean requested ) {
		// Only a silent attempt with auto sign-in off stops here; if requested or autoSignIn is
		// true, the client connects.
		if ( !requested && !autoSignIn ) {
			return;
		}
		apiClient.connect();
		if ( debugLogging ) Log.d( TAG, "signed in" );
		if ( listener != null ) listener.onSignedIn();
	}
}
