/*
 * Measures frames per second by counting tick calls and publishing the count once at least a
 * second has passed.
 */
package lbs.diolaser.game.animation;

public class FpsCounter {

	long lastTimeMs = 0;
	int  frameCount = 0;
	
	int fps = 0;
	
	public int tick() {
		long time = System.currentTimeMillis();
		
		frameCount++;
		// The first call publishes 1 at once, because no counting window has started yet.
		if(lastTimeMs == 0 || (time - lastTimeMs) >= 1000) {
			fps = frameCount;
			frameCount = 0;
			lastTimeMs = time;
		}
		
		return fps;
	}
	
}
