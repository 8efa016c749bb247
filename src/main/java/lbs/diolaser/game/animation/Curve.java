package lbs.diolaser.game.animation;

/** Animation curve */
public abstract class Curve {

	/** Size of the curve (total number of frames) */
	int size = 0;
	
	/** Get the size of the curve */
	public int getSize() {
		return size;
	}
	
	/** Set the size of the curve */
	public void setSize(int size) {
		// Animation.start sets this to the animation's frame count, so evaluate sees indices from
		// 0 to size.
		this.size = size;
	}
	
	/**
	 * Evaluate the value of the curve at the specified index, which 
	 * ranges from 0 to size
	 * @param index   Index for evaluation
	 * @param maximum Maximum value for y axis of evaluates
	 * @return Evaluated value
	 */
	public abstract double evaluate(int index, int maximum);
}
