/*
 * Static marker that runs reset before each draw; its shape is set once, as a rectangle if port 1
 * was powered at construction, otherwise a circle.
 */
package lbs.diolaser.game.overlay;

import lbs.diolaser.game.component.Component;
import lbs.diolaser.game.animation.GlowPainter;

public class ShapeMarkerDefault extends ShapeMarker
{

	public ShapeMarkerDefault(Component target)
	{
		super(target, target.getColorRes(),
				target.isPortPowered(1) ? 0 : 2);
	}

	@Override
	public void draw(GlowPainter paint)
	{
		reset();
		super.draw(paint);
	}

}
