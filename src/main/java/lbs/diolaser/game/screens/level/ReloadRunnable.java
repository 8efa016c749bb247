/*
 * Calls reload(false) on its GamesClient each time it runs.
 */
package lbs.diolaser.game.screens.level;

class ReloadRunnable implements Runnable {

	final GamesClient owner;

	ReloadRunnable( GamesClient c ) {
		owner = c;
	}

	@Override
	public void run() {
		owner.reload( false );
	}

}
