package lbs.diolaser.game.animation;

import lbs.diolaser.game.application.NotLoadedException;

public abstract class Animation {

	/** Duration in milliseconds */
	int duration = 0;
	
	/** Looping state */
	boolean looping = false;
	
	/** Time animation started */
	Long startTime = null;
	
	/** Is this animation over yet? */
	boolean finished = false;
	
	/** Number of frames in the animation */
	int frameCount = 0;
	
	/** Curve for animation if applicable */
	Curve curve = null;
		
	/** Current frame, at most frameCount */
	int frame = 0;
		
	/** Has start been called yet */
	boolean started = false;
		
	/** Layer to draw on */
	int layer = 0;
	
	/** 
	 * Framerate
	 */
	int fps = 0;
	
	public Animation(int duration, boolean isLooping) {
		this.duration = duration;
		frame = 0;
		looping = isLooping;
		frameCount = 0;
		finished = false;
		fps  = 30;
	
		if(duration == 0) frameCount = 1;
		else frameCount = (int) Math.ceil((duration*fps)/1000d);
	}
	
	/** Get current value of the animation at a certain point,
	 * used by curves */
	public double valueAt(int maximum) {
		// Without a curve the raw frame number is returned.
		return (curve == null) ? frame : curve.evaluate(frame, maximum);
	}

	/** Override this method to define something that gets executed.
	 * every frame */
	public abstract void onFrame();
	
	/** Starts the animation at the given time */
	public void start(Long startTime) {
		started = true;
		if(curve != null) {
			// The curve is sized here, so setCurve must be called before start to take effect.
			curve.setSize(frameCount);
		}

		finished = false;
		frame = 0;
		this.startTime = startTime;
	}
	
	/** Call this on frame to draw the animation */
	public abstract void draw(GlowPainter painter);
	
	/** Call this to reset the animation for reuse */
	public void reset() {
		
	}
	
	/** Assigns a curve to this animation. The animation will use the curve
	 *  instead of a frame number for evaluation */
	public void setCurve(Curve curve) {
		this.curve = curve;
	}
	
	/** Sets finished state manually */
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	
	/** Sets layer to draw on */
	public void setLayer(int layer) {
		this.layer = layer;
	}
	
	/** Updates internal state */
	public void update(Long time) throws NotLoadedException {
		if(finished) return;
		
		// A zero-duration looping animation runs onFrame on every update and never finishes.
		if(looping && duration == 0) {
			finished = false;
			started = true;
			onFrame();
			return;
		}
		
		// A zero-duration one-shot finishes on its first update without needing start.
		if(duration == 0) {
			finished = true;
			started = false;
			onFrame();
			return;
		}

		// Timed animations need start() first so that startTime is set.
		if(!started) throw new NotLoadedException("Animation uninitialized");
		
		Long difference = time - startTime;
		// finished is set before the last onFrame so subclasses see the final frame as finished.
		if(difference > duration) {
			finished = true;
			started  = false;
		}
		
		// Frames are 1-based. 0 ms gives frame 1, and 100 ms at 30 fps gives frame 4, capped at
		// frameCount.
		frame = (int) Math.floor(((difference * fps) / 1000L)) + 1;
		frame = Math.min(frame, frameCount);	
		onFrame();
	}

	/** Sets started state manually */
	public void setStarted(boolean started) {
		this.started = started;
	}
	
	/** Gets duration of this animation */
	public int getDuration() {
		return duration;
	}
	
	/** Get looping state */
	public boolean isLooping() {
		return looping;
	}
	
	/** Query frame count */
	public int getFrameCount() {
		return frameCount;
	}
	
	/** Query current frame */
	public int getFrame() {
		return frame;
	}
	
	/** Query completion state */
	public boolean isFinished() {
		return finished;
	}

	/** Whether further animations are queued after this one */
	boolean hasPending() {
		return false;
	}
	
	/** Advance to next iteration. Only meaningful for subclasses */
	public void advance() {
	}
	
	/** Query started state */
	public boolean isStarted() {
		return started;
	}
		
	/** Get layer for this animation */
	public int getLayer() {
		return layer;
	}
}
