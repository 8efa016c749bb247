/*
 * One-shot animation that draws a glowing disc in beam colour at the centre of each listed
 * component. One shared radius follows a mirrored linear curve up to maxRadius, which is computed
 * once in the constructor from the first component's width plus a scaled margin.
 */
package lbs.diolaser.game.overlay;

import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;

import lbs.diolaser.game.R;
import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.component.Component;
import lbs.diolaser.game.animation.Animation;
import lbs.diolaser.game.animation.GlowPainter;
import lbs.diolaser.game.animation.LinearCurve;
import lbs.diolaser.game.animation.MirrorCurve;

public class RectPulse extends Animation
{
	float radius = 0f;
	int maxRadius = 0;
	ArrayList components;

	public RectPulse(int layer, GlowPainter gc, ArrayList components)
	{
		// Plays once over length 700; the mirror curve makes the disc grow and then shrink back.
		super(700, false);
		super.setCurve(new MirrorCurve(new LinearCurve()));
		this.components = components;
		if (!components.isEmpty())
		{
			// For example, a first component 80 wide, with gc.scale(2) at 4, gives 44; the width
			// of each later component does not affect the radius.
			maxRadius = ((Component) components.get(0)).getBounds().width() / 2
					+ gc.scale(2);
		} else
		{
			// An empty list still gets a nonzero maxRadius; draw iterates nothing.
			maxRadius = 1;
		}
		super.setLayer(layer);
	}

	@Override
	public void onFrame()
	{
		// Updated per frame and read by draw for every component alike.
		radius = (float) super.valueAt(maxRadius);
	}

	@Override
	public void draw(GlowPainter paint)
	{
		Iterator iter = components.iterator();
		while (iter.hasNext())
		{
			drawGlowRect(paint, ((Component) iter.next()).getBounds());
		}
	}

	public void drawGlowRect(GlowPainter paint, Rect rect)
	{
		paint.paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.paint.setStrokeWidth(1);
		paint.paint.setColor(DiolaserApplication.getInstance()
				.getResources().getColor(R.color.beam_01));
		// Blur is an eighth of the rect width, matched to the beam fill colour.
		paint.paint
				.setShadowLayer(rect.width() / 8, 0, 0, DiolaserApplication
						.getInstance().getResources().getColor(R.color.beam_01));
		paint.canvas.drawCircle(rect.centerX(), rect.centerY(), radius,
				paint.paint);
		// The shadow is cleared afterwards so the shared paint carries no blur into other layers.
		paint.paint.clearShadowLayer();
	}
}
