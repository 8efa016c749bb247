/*
 * Animation layer that paints beams along a graph: each draw walks the graph's links, and a
 * LayerListener asks each link's target drawable to paint its beam with spaceBetween true, using
 * this layer as the timing source.
 */
package lbs.diolaser.game.overlay;

import lbs.diolaser.game.wiring.Graph;
import lbs.diolaser.game.wiring.GraphWalker;
import lbs.diolaser.game.animation.Animation;
import lbs.diolaser.game.animation.GlowPainter;
import lbs.diolaser.game.animation.LinearCurve;

public class BeamLayer extends Animation
{

	GraphWalker walker;
	LayerListener listener;

	public BeamLayer(int layer, int len, boolean loop, Graph graph)
	{
		super(len, loop);
		walker = new GraphWalker(graph);
		// Passes itself as target, so the beams follow this layer's progress.
		listener = new LayerListener(this);
		super.setCurve(new LinearCurve());
		super.setLayer(layer);
	}

	/**
	 * No per-frame state; beam timing is read from this animation when each link is drawn.
	 */
	@Override
	public void onFrame()
	{}

	@Override
	public void draw(GlowPainter gc)
	{
		walker.walk(gc, listener);
	}

}
