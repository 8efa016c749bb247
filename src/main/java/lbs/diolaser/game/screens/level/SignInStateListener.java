/*
 * Keeps the level screen in step with sign-in state. Each callback stores autoSignIn (0 on
 * sign-out, 1 on sign-in) so the next onStart follows it, and swaps which of the sign-in, sign-out
 * and leaderboard buttons are visible.
 */
package lbs.diolaser.game.screens.level;

import android.view.View;

import lbs.diolaser.game.R;

class SignInStateListener implements SignInListener {

	final LevelActivity activity;

	SignInStateListener( LevelActivity a ) {
		activity = a;
	}

	@Override
	public void onSignedOut() {
		activity.options.setOption( "autoSignIn", 0 );
		activity.findViewById( R.id.sign_in_button ).setVisibility( View.VISIBLE );
		activity.findViewById( R.id.sign_out_button ).setVisibility( View.GONE );
		activity.findViewById( R.id.leaderboards ).setVisibility( View.GONE );
	}

	@Override
	public void onSignedIn() {
		activity.options.setOption( "autoSignIn", 1 );
		activity.findViewById( R.id.sign_in_button ).setVisibility( View.GONE );
		activity.findViewById( R.id.sign_out_button ).setVisibility( View.VISIBLE );
		activity.findViewById( R.id.leaderboards ).setVisibility( View.VISIBLE );
	}

}
