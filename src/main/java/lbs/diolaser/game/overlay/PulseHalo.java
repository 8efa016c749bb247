/*
 * Looping circular marker that pulses around a component. Each frame samples a mirrored log curve
 * for a glow offset. drawShape then paints a translucent disc and two stroked rings whose radii
 * grow by that offset from a base radius taken from the component's width.
 */
package lbs.diolaser.game.overlay;

import android.graphics.Paint;
import android.graphics.Rect;

import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.component.Component;
import lbs.diolaser.game.animation.GlowPainter;
import lbs.diolaser.game.animation.LogCurve;
import lbs.diolaser.game.animation.MirrorCurve;

public class PulseHalo extends ShapeMarker
{

	/**
	 * Offset added to baseRadius; it is recomputed in onFrame and read in drawShape and drawHalo.
	 */
	float glow = 0f;
	int pulseStep = 0;
	float baseRadius = 0;

	public PulseHalo(Component target, int color)
	{
		// Length 1500 and looping. Shape 2 draws a circle, and lineIndex is -1.
		super(1500, true, target, color, 2, -1);
		super.setCurve(new MirrorCurve(new LogCurve()));
		setLayer(1);
	}

	@Override
	public void onFrame()
	{
		// pulseStep also acts as a first-frame flag; for example, bounds 60 wide give baseRadius
		// 24 and pulseStep 16. If the bounds are narrow enough that pulseStep casts to 0, this
		// runs again on every frame.
		if (pulseStep == 0)
		{
			baseRadius = component.getBounds().width() / 2.5f;
			pulseStep = (int) (baseRadius / 1.5f);
		}
		// glow is the animation's curve value for a range of pulseStep, so the pulse swells by up
		// to about two thirds of baseRadius.
		glow = (float) super.valueAt(pulseStep);
	}

	@Override
	public void draw(GlowPainter paint)
	{
		// Until onFrame has run, baseRadius and glow are 0, and the disc and inner ring have zero
		// base radius.
		super.draw(paint);
	}

	/**
	 * Inner ring at baseRadius plus radius, then a second ring one stroke width further out at
	 * alpha 50.
	 */
	void drawHalo(GlowPainter paint, Rect rect, float radius)
	{
		paint.paint.clearShadowLayer();
		float scale = paint.scale(4);

		paint.paint.setStyle(Paint.Style.STROKE);
		paint.paint.setStrokeWidth(scale);
		paint.paint.setColor(DiolaserApplication.getInstance()
				.getResources().getColor(colorRes));
		paint.canvas.drawCircle(rect.centerX(), rect.centerY(), baseRadius
				+ radius, paint.paint);
		paint.paint.setAlpha(50);
		paint.canvas.drawCircle(rect.centerX(), rect.centerY(), scale
				+ (baseRadius + radius), paint.paint);
	}

	/**
	 * Replaces the base fill and stroke entirely, so active and dimmed have no effect on this
	 * marker.
	 */
	@Override
	public void drawShape(GlowPainter paint, Rect rect, boolean dimmed)
	{
		paint.paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.paint.setStrokeWidth(1);
		paint.paint.setColor(DiolaserApplication.getInstance()
				.getResources().getColor(colorRes));

		paint.paint.setAlpha(180);
		paint.canvas.drawCircle(rect.centerX(), rect.centerY(), baseRadius
				+ glow, paint.paint);

		drawHalo(paint, rect, glow);
	}

}
