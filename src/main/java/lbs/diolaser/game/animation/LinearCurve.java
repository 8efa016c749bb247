/*
 * Scales the index linearly, so an index equal to size yields maximum.
 */
package lbs.diolaser.game.animation;

public class LinearCurve extends Curve {

	@Override
	public double evaluate(int index, int maximum) {
		return (index*maximum) / (double) size;
	}
}
