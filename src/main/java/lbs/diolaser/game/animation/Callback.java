/*
 * Defines a single hook that an owner runs when its event fires.
 */
package lbs.diolaser.game.animation;

public abstract class Callback {
	public abstract void onTrigger();
}
