/*
 * Link visitor bound to a ChainLayer: each link's target drawable paints its beam with
 * spaceBetween false, with the ChainLayer as the timing source.
 */
package lbs.diolaser.game.overlay;

import lbs.diolaser.game.wiring.Link;
import lbs.diolaser.game.wiring.LinkVisitor;
import lbs.diolaser.game.animation.GlowPainter;

class ChainListener implements LinkVisitor
{
	ChainLayer target;
	ChainListener(ChainLayer target)
	{
		this.target = target;
	}
	
	@Override
	public void visit(GlowPainter gc, Link link)
	{
		link.getTo().getDrawable().drawBeam(gc, target, link, false);
	}

}
