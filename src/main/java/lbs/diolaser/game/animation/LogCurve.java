/*
 * Rises logarithmically from zero at index 0 to maximum at size.
 */
package lbs.diolaser.game.animation;

public class LogCurve extends Curve {

	@Override
	public double evaluate(int index, int maximum) {
		return  (index == 0) ? 0 : (Math.log(index) / Math.log(size)) * maximum;
	}

}
