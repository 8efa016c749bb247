/*
 * On each timer tick, asks the runner to schedule a view redraw.
 */
package lbs.diolaser.game.animation;

import java.util.TimerTask;

class RefreshTask extends TimerTask {

	AnimationRunner runner;
	
	RefreshTask(AnimationRunner runner) {
		this.runner = runner;
	}
	
	public void run() {
		runner.invalidate();
	}
}
