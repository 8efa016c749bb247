package lbs.diolaser.game.overlay;

import lbs.diolaser.game.wiring.Link;
import lbs.diolaser.game.wiring.LinkVisitor;
import lbs.diolaser.game.animation.Animation;
import lbs.diolaser.game.animation.GlowPainter;

class LayerListener implements LinkVisitor
{
	final BeamLayer owner;
	Animation target;
	LayerListener(BeamLayer owner, Animation target)
	{
		this.owner = owner;
		this.target = target;
	}
	
	@Override
	public void visit(GlowPainter gc, Link link)
	{
		// The receiving component's drawable draws the link; true selects the spaced-beam branch
		// of drawBeam.
		link.getTo().getDrawable().drawBeam(gc, target, link, true);
	}

}
