/*
 * Receives sign-out and sign-in notices; SignInStateListener implements it for the level screen.
 */
package lbs.diolaser.game.screens.level;

public interface SignInListener {

	public void onSignedOut();

	public void onSignedIn();

}
