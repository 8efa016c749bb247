/*
 * Circle marker in the component's own colour that re-reads state before drawing itself or any
 * incoming beam. Its reset takes both flags from isOn alone.
 */
package lbs.diolaser.game.overlay;

import lbs.diolaser.game.wiring.Link;
import lbs.diolaser.game.component.Component;
import lbs.diolaser.game.animation.Animation;
import lbs.diolaser.game.animation.GlowPainter;

public class ShapeMarkerActive extends ShapeMarker
{

	public ShapeMarkerActive(Component target)
	{
		// Shape 2 gives a circle; the colour is fixed at construction.
		super(target, target.getColorRes(), 2);
	}

	@Override
	public void draw(GlowPainter paint)
	{
		reset(); // update state
		super.draw(paint);
	}

	@Override
	public void drawBeam(GlowPainter paint, Animation animStart, Link link,
			boolean spaceBetween)
	{
		reset();
		super.drawBeam(paint, animStart, link, spaceBetween);
	}

	@Override
	public void reset()
	{
		// An on component is drawn with its stroke only.
		dimmed = active = component.isOn();
	}
}
