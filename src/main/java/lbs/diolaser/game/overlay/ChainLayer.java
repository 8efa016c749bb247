/*
 * Looping, mirrored animation that draws chained beams across a graph set after construction. draw
 * walks the graph's links and hands each one to a ChainListener bound to this layer. measure turns
 * the current frame into a distance along a segment, which positions the moving dot in
 * drawBeamPair.
 */
package lbs.diolaser.game.overlay;

import lbs.diolaser.game.wiring.Graph;
import lbs.diolaser.game.wiring.GraphWalker;
import lbs.diolaser.game.animation.Animation;
import lbs.diolaser.game.animation.GlowPainter;
import lbs.diolaser.game.animation.LinearCurve;
import lbs.diolaser.game.animation.MirrorCurve;

public class ChainLayer extends Animation
{
	LinearCurve distanceCurve = new LinearCurve();
	GraphWalker walker = new GraphWalker();
	ChainListener listener = new ChainListener(this);

	public ChainLayer(int len, boolean loop)
	{
		super(len, loop);
		setCurve(new MirrorCurve(new LinearCurve()));
	}

	/**
	 * The frame goes through the linear distance curve, with len as the output size, to give the
	 * dot's distance along a segment of that length.
	 */
	public double measure(float len)
	{
		return distanceCurve.evaluate(getFrame(), (int) len);
	}

	@Override
	public void onFrame()
	{

	}

	@Override
	public void start(Long time)
	{
		super.start(time);
		// The distance curve is sized only here, so measure depends on start having run at least
		// once.
		distanceCurve.setSize(getFrameCount());
	}

	@Override
	public void draw(GlowPainter gc)
	{
		walker.walk(gc, listener);
	}

	public void setGraph(Graph graph)
	{
		walker.setGraph(graph);
	}

}
