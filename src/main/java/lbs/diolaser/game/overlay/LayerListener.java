/*
 * Link visitor used by BeamLayer: for each link, the target's drawable paints its beam with
 * spaceBetween true, timed by the stored animation.
 */
package lbs.diolaser.game.overlay;

import lbs.diolaser.game.wiring.Link;
import lbs.diolaser.game.wiring.LinkVisitor;
import lbs.diolaser.game.animation.Animation;
import lbs.diolaser.game.animation.GlowPainter;

class LayerListener implements LinkVisitor
{
	Animation target;
	LayerListener(Animation target)
	{
		this.target = target;
	}
	
	@Override
	public void visit(GlowPainter gc, Link link)
	{
		link.getTo().getDrawable().drawBeam(gc, target, link, true);
	}

}
