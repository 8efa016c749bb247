/*
 * Draws a filled dot with a faint outline at the centre of every component in a list on each draw.
 * setComponents replaces the list as a whole, and each dot's colour and size follow that
 * component's powered and on state at draw time.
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

public class ComponentDots extends Animation
{

	ArrayList components = new ArrayList();

	public ComponentDots()
	{
		// Zero length and looping: it has no timed progress and only redraws the current state.
		super(0, true);
	}

	@Override
	public void onFrame()
	{

	}

	public void setComponents(ArrayList comp)
	{
		components = comp;
	}

	@Override
	public void draw(GlowPainter gc)
	{
		Component comp;
		Iterator it = components.iterator();
		while (it.hasNext())
		{
			comp = (Component) it.next();
			drawComponent(gc, comp);
		}
	}

	public void drawComponent(GlowPainter gc, Component component)
	{
		gc.paint.clearShadowLayer();
		float scale = gc.scale(4);
		Rect rect = component.getBounds();
		// Powered components use the shared active colour in place of their own colour resource.
		int color = (component.isPowered() ? R.color.comp_active
				: component.getColorRes());
		gc.paint.setStyle(Paint.Style.FILL);
		gc.paint.setColor(DiolaserApplication.getInstance()
				.getResources().getColor(color));
		// On components get a radius of a quarter of the bounds width, others an eighth; for
		// example, 64 px wide gives 16 versus 8.
		int size = component.isOn() ? rect.width() / 4 : rect.width() / 8;
		gc.canvas.drawCircle(rect.centerX(), rect.centerY(), size, gc.paint);
		gc.paint.setStyle(Paint.Style.STROKE);
		// The outline keeps the fill colour at alpha 50, with a stroke of gc.scale(4).
		gc.paint.setAlpha(50);
		gc.paint.setStrokeWidth(scale);
		gc.canvas.drawCircle(rect.centerX(), rect.centerY(), size, gc.paint);
		gc.paint.clearShadowLayer();
	}
}
