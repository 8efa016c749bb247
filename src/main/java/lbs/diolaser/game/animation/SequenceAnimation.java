/*
 * Plays queued animations one after another and passes start, update, draw and state queries to
 * the current one. When the runner sees that the current child has finished and more are queued,
 * it calls advance to make the next one current.
 */
package lbs.diolaser.game.animation;

import java.util.ArrayList;

import lbs.diolaser.game.application.NotLoadedException;

/** An animation container that chains together a sequence of other elements */
public class SequenceAnimation extends Animation{
	
	ArrayList children = new ArrayList();
	
	/** Current animation */
	Animation current = null;
	
	public SequenceAnimation() {
		super(0, false);
	}
	
	@Override
	public void onFrame() {
		
	}
	
	public void start(Long startTime) {
		super.start(startTime);
		if(current != null)
			current.start(startTime);
	}
	
	public void draw(GlowPainter painter) {
		if(current != null) 
			current.draw(painter);
	}
	
	public void enqueue(Animation child) {
		if(current == null) {
			setCurrent(child);
		} else {
			children.add(child);
		}
	}
	
	public void reset() {
		for(Object child : children) {
			((Animation) child).reset();
		}
	}
	
	public void update(Long time) throws NotLoadedException {
		if(current != null)	current.update(time);
	}
	
	void setCurrent(Animation child) {
		current = child;
		// Copying duration and looping lets the runner's restart check, which reads these fields,
		// follow the current child.
		duration = child.duration;
		looping = child.looping;
	}
	
	public boolean isFinished() {
		return (current == null) ? true : current.isFinished();
	}
	
	public boolean hasPending() {
		return !children.isEmpty();
	}
	
	public void advance() {
		setCurrent((Animation) children.get(0));
		children.remove(0);
	}
	
	/**
	 * With nothing current it reports both started and finished, so the runner neither starts it
	 * nor keeps it unless it is looping.
	 */
	public boolean isStarted() {
		return (current == null) ? true : current.isStarted();
	}
	
	public int getLayer() {
		return (current != null) ? current.getLayer() : 0;
	}
}
