/*
 * Waits out its duration without drawing, then invokes the callback on the frame where the
 * animation first reports finished.
 */
package lbs.diolaser.game.animation;

public class CallbackAnimation extends Animation {

	Callback callback = null;
	
	public CallbackAnimation(int duration, Callback callback) {
		super(duration, false);
		this.callback = callback;
		setLayer(5);
	}	
	
	@Override
	public void onFrame() {
		if(isFinished() && callback != null) {
			callback.onTrigger();
		}
	}

	@Override
	public void draw(GlowPainter painter) {
		
	}

}
