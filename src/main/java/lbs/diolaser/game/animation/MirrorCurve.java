/*
 * Plays an inner curve forward over the first half of the frames, then backward over the second
 * half.
 */
package lbs.diolaser.game.animation;

/** Mirrors another curve */
public class MirrorCurve extends Curve {
	
	Curve inner = null;
	
	public MirrorCurve(Curve inner) {
		this.inner = inner;
	}
	
	@Override
	public double evaluate(int index, int maximum) {
		return index < inner.getSize() ? inner.evaluate(index, maximum) :
			inner.evaluate(inner.getSize() - (index - inner.getSize()), maximum);
	}
	
	@Override
	public void setSize(int size) {
		// The inner size is half the frames, rounded: 9 frames gives 5, and index 7 then evaluates
		// the inner curve at 3.
		inner.setSize((int) (size / 2.f + 0.5f));
	}
}
