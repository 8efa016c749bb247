/*
 * Draws a component's marker shape and the beams arriving at it. draw fills the bounds as a
 * rectangle or circle unless active, then strokes it with a glow. Visitors call drawBeam on the
 * receiving component. With spaceBetween it draws a beam or glow plus an animated dot. Otherwise,
 * powered links go to drawBeamPair, timed by a ChainLayer, and unpowered links go to
 * drawEndpoints. reset refreshes dimmed and active from the component.
 */
package lbs.diolaser.game.overlay;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import lbs.diolaser.game.R;
import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.wiring.Link;
import lbs.diolaser.game.wiring.PathSegment;
import lbs.diolaser.game.component.Component;
import lbs.diolaser.game.animation.Animation;
import lbs.diolaser.game.animation.GlowPainter;

public class ShapeMarker extends Animation
{
	Component component;
	/**
	 * Colour resource id, resolved through the application resources each time something is
	 * painted.
	 */
	int colorRes = R.color.comp_default;
	// 0 draws a rectangle, any other value a circle
	int shape = 2;
	/**
	 * Both flags are set only by reset; active stops drawShape from filling the shape.
	 */
	boolean dimmed = false;
	boolean active = false;
	int lineIndex = -1;

	/**
	 * Timed form: length and loop go to Animation, and shape and lineIndex come from the
	 * arguments.
	 */
	public ShapeMarker(int len, boolean loop, Component target, int color,
			int shape, int lineIndex)
	{
		super(len, loop);
		component = target;
		colorRes = color;
		this.shape = shape;
		this.lineIndex = lineIndex;
	}

	/**
	 * Zero-length looping marker for static drawing; lineIndex keeps -1.
	 */
	public ShapeMarker(Component target, int color, int shape)
	{
		super(0, true);
		component = target;
		colorRes = color;
		this.shape = shape;
	}

	@Override
	public void onFrame()
	{}

	@Override
	public void draw(GlowPainter gc)
	{
		drawShape(gc, component.getBounds(), dimmed);
	}

	/**
	 * Fill at alpha 180, with the shadow cleared first; a circle's radius is half the bounds
	 * width, so 50 wide gives 25.
	 */
	void fillShape(GlowPainter paint, Rect rect, int color)
	{
		paint.paint.clearShadowLayer();
		paint.paint.setStyle(Paint.Style.FILL);
		paint.paint.setStrokeWidth(1);
		paint.paint.setColor(DiolaserApplication.getInstance()
				.getResources().getColor(color));
		paint.paint.setAlpha(180);
		if (shape == 0)
		{
			paint.canvas.drawRect(rect, paint.paint);
		} else
		{
			paint.canvas.drawCircle(rect.centerX(), rect.centerY(),
					rect.width() / 2, paint.paint);
		}
	}

	/**
	 * Active components get only the stroke, so their interior stays unfilled.
	 */
	public void drawShape(GlowPainter paint, Rect rect, boolean dimmed)
	{
		if (!active)
		{
			fillShape(paint, rect, colorRes);
		}
		strokeShape(paint, rect, colorRes);
	}

	/**
	 * Anchors come from the two components rather than the link. animStart is cast to ChainLayer
	 * up front, so it must be one; ChainListener satisfies this.
	 */
	public void drawBeamPair(GlowPainter gc, Animation animStart,
			Component from, int fromPort, int toPort, PathSegment segment)
	{
		float[] pos;
		Point start = from.getOutputAnchor(component);
		Point end = component.getInputAnchor(from);
		ChainLayer anim = (ChainLayer) animStart;
		// Ports 0 or 2 at both ends draw a full beam in beam colour, with the second alpha
		// following the animation over 0..255.
		if (((fromPort == 2) || (fromPort == 0))
				&& ((toPort == 2) || (toPort == 0)))
		{
			gc.drawBeam(start, end, R.color.beam_01, 255, colorRes,
					(int) animStart.valueAt(255), false);
		} else if ((fromPort == 3)
				|| (toPort == 3)
				|| (toPort == 1))
		{
			if (fromPort == 3)
			{
				gc.drawGlow(start, end, colorRes, 145, colorRes,
						gc.scale(8));
				// A source on port 3 shows a static glow, so the moving dot is dropped in favour
				// of endpoint dots.
				anim = null;
			} else
			{
				gc.drawBeam(start, end, colorRes, 255, colorRes, (int) animStart
						.valueAt(255), false);
			}
		}
		if (anim != null)
		{
			float len = segment.getLength();
			float dist = (float) anim.measure(len);
			// The dot shows only while it is short of the segment end; for example, a length of
			// 100 and a distance of 100 draw nothing.
			if (dist < len)
			{
				segment.sampleAt(dist);
				pos = segment.getPosition();
				drawDot(gc, pos, colorRes, true);
			}
		} else
		{
			// Endpoint dots sit one bounds radius in from each end; for example, a 40-wide source
			// puts its dot 20 along the segment.
			int selfRadius = component.getBounds().width() / 2;
			int fromRadius = from.getBounds().width() / 2;
			// Only ports 0 and 1 get an endpoint dot, coloured by the component at that end.
			if ((fromPort == 0) || (fromPort == 1))
			{
				segment.sampleAt(fromRadius);
				pos = segment.getPosition();
				drawDot(gc, pos, from.getColorRes(), false);
			}
			if ((toPort == 0) || (toPort == 1))
			{
				segment.sampleAt(segment.getLength() - selfRadius);
				pos = segment.getPosition();
				drawDot(gc, pos, colorRes, false);
			}
		}
	}

	public void drawBeam(GlowPainter gc, Animation animStart, Link link,
			boolean spaceBetween)
	{
		// These link points are used only on the spaceBetween path; the other paths compute the
		// points from component anchors.
		Point start = link.getFromPoint();
		Point end = link.getToPoint();
		Component from = link.getFrom();
		int fromPort = link.getFromPort();
		int toPort = link.getToPort();
		float[] pos;
		PathSegment segment = link.getSegment();
		if (spaceBetween)
		{
			// A beam needs ports 0 or 2 at both ends; anything else becomes a glow at alpha 150 in
			// the marker colour.
			boolean beam = ((fromPort == 2) || (fromPort == 0))
					&& ((toPort == 2) || (toPort == 0));
			int beamColor = beam ? R.color.beam_01 : colorRes;
			int opacity = beam ? 255 : 150;
			if (beam)
			{
				// The second alpha is opacity minus 50, which gives 205 here.
				gc.drawBeam(start, end, beamColor, opacity, colorRes,
						opacity - 50, true);
				float len = segment.getLength();
				// The dot distance comes straight from animStart over the segment length, so any
				// Animation works on this path.
				float dist = (float) animStart.valueAt((int) len);
				if (dist < len)
				{
					segment.sampleAt(dist);
					pos = segment.getPosition();
					drawDot(gc, pos, colorRes, true);
				}
			} else
			{
				gc.drawGlow(start, end, beamColor, opacity, colorRes,
						gc.scale(8));
			}
		} else
		{
			// Powered links take the animated pair path; the rest get a static glow with endpoint
			// dots.
			if (link.isPowered())
			{
				drawBeamPair(gc, animStart, from, fromPort, toPort, segment);
			} else
			{
				drawEndpoints(gc, from, fromPort, toPort, segment);
			}
		}
	}

	/**
	 * Static form for unpowered links: a glow at alpha 145 between the anchors, plus edge dots for
	 * ports 0 and 1, placed as in drawBeamPair's dotless branch.
	 */
	public void drawEndpoints(GlowPainter gc, Component from, int fromPort,
			int toPort, PathSegment segment)
	{
		float[] pos;
		Point start = from.getOutputAnchor(component);
		Point end = component.getInputAnchor(from);
		int selfRadius = component.getBounds().width() / 2;
		int fromRadius = from.getBounds().width() / 2;
		gc.drawGlow(start, end, colorRes, 145, colorRes, gc.scale(8));
		if ((fromPort == 0) || (fromPort == 1))
		{
			segment.sampleAt(fromRadius);
			pos = segment.getPosition();
			drawDot(gc, pos, from.getColorRes(), false);
		}
		if ((toPort == 0) || (toPort == 1))
		{
			segment.sampleAt(segment.getLength() - selfRadius);
			pos = segment.getPosition();
			drawDot(gc, pos, colorRes, false);
		}
	}

	/**
	 * Moving dots use radius gc.scale(3), and fixed endpoint dots use the larger gc.scale(5).
	 */
	public void drawDot(GlowPainter gc, float[] pos, int color, boolean moving)
	{
		gc.paint.clearShadowLayer();
		gc.paint.setColor(DiolaserApplication.getInstance().getResources()
				.getColor(color));
		gc.paint.setStyle(Paint.Style.FILL);
		gc.canvas.drawCircle(pos[0], pos[1], (moving ? gc.scale(3) : gc
				.scale(5)), gc.paint);
	}

	/**
	 * ShapeMarker.draw does not call this, so the flags hold their last values until a caller or
	 * subclass runs reset.
	 */
	@Override
	public void reset()
	{
		dimmed = component.isPowered();
		active = component.isOn();
	}

	/**
	 * Stroke width and shadow blur both equal gc.scale(4); the shadow is cleared at the end so the
	 * shared paint does not carry it on.
	 */
	void strokeShape(GlowPainter paint, Rect rect, int color)
	{
		float scale = paint.scale(4);
		paint.paint.setStyle(Paint.Style.STROKE);
		paint.paint.setStrokeWidth(scale);
		paint.paint.setColor(DiolaserApplication.getInstance()
				.getResources().getColor(color));
		paint.paint.setShadowLayer(scale, 0, 0, DiolaserApplication
				.getInstance().getResources().getColor(color));
		if (shape == 0)
		{
			paint.canvas.drawRect(rect, paint.paint);
		} else
		{
			paint.canvas.drawCircle(rect.centerX(), rect.centerY(),
					rect.width() / 2, paint.paint);
		}
		paint.paint.clearShadowLayer();
	}

}
