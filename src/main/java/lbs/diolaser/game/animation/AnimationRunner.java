package lbs.diolaser.game.animation;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Timer;

import lbs.diolaser.game.application.NotLoadedException;

public class AnimationRunner {
	private Timer timer;
	
	/** View to call postInvalidate on */
	private View view;
	
	/** Task that refresh the board */
	private RefreshTask task;
	
	/** Amount of time between frmae updates */
	private int periodMs;

	/** Set of animations */
	private ArrayList animations = new ArrayList();
	
	/** Draw order changed? */
	private boolean dirty = false;
	
	public AnimationRunner(View view) {	
		this.view = view;
		// 1000 / 30 gives 33 ms, about 30 frames per second.
		periodMs = 1000 / 30;	
	}

	/** Place animations in layer order */
	private void sortAnimations() {
		Collections.sort(animations, new LayerComparator());
	}
	
	/** Start animation */
	public void start() {
		// Cancels any running timer so a restart never leaves two timers posting redraws.
		if(timer != null) stop();
		
		timer = new Timer();
		task  = new RefreshTask(this);
		
		// The timer only requests redraws. Animation state advances when drawLayers is called.
		timer.scheduleAtFixedRate(task, 0, periodMs);
	}
	
	public void addAll(ArrayList array) {
		for(Object child : array) {
			animations.add((Animation) child);
		}

		// dirty false means a re-sort is pending, and it becomes true once sorted.
		dirty = false;
	}
	
	/** Unified animation drawing function. Any children animations also get drawn. 
	   minLayer and maxLayer specify which layers get rendered */
public void drawLayers(GlowPainter painter, int minLayer, int maxLayer) throws NotLoadedException {
		if(animations.isEmpty()) return;
				
		// Resort the array
		if(!dirty) {
			sortAnimations();
			dirty = true;
		}
				
		Long time = System.currentTimeMillis();
		
		for(Object child : animations) {
			Animation anim = (Animation) child;
			int layer = anim.getLayer();
		
			if(layer < minLayer || layer > maxLayer) continue;
					
			// Starts anything not yet started unless it already finished. Finished looping timed
			// animations restart from now.
			if(!anim.isStarted() && (!anim.isFinished() ||
				(anim.isLooping() && anim.getDuration() > 0))) anim.start(time);
				
			// Update runs before draw so draw uses the current frame.
			anim.update(time);
			anim.draw(painter);
		}
				
		// Perform cleanup
		Iterator it = animations.iterator();
		while(it.hasNext()) {
			Animation anim = (Animation) it.next();
			if(!anim.isFinished()) continue;
			
			// Check for pending children
			if(anim.hasPending()) {
				// The new child may sit on a different layer, so a re-sort is requested.
				anim.advance();
				dirty = false;
				continue;
			}
			
			// Otherwise remove it
			if(!anim.isLooping()) it.remove();
		}
	}
	
	public void add(Animation anim) {
		animations.add(anim);
		dirty = false;
	}
	
	public void stop() {
		if(timer == null) return;
		
		// Cancel task
		task.cancel();
		task = null;
		
		timer.cancel();
		timer.purge();
		timer = null;
	}
	
	public void resume() {
		start();
	}
	
	public void pause() {
		stop();
	}
	
	/** Trigger a redraw of the view */
	public void invalidate() {
		view.postInvalidate();
	}
	
	/** Remove and terminate all animations*/
	public void clearAnimations() {
		animations.clear();
		dirty = false;
	}
	
	/** Reset all animations */
	public void resetAll() {
		for(Object o : animations) {
			Animation a = (Animation) o;
			a.reset();
		}
	}
	
	public ArrayList getAnimations() {
		// Returns the live list, not a copy.
		return animations;
	}
}
