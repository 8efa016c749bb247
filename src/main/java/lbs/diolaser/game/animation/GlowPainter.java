/*
 * Draws laser lines on an attached canvas as stacks of strokes that share the same endpoints, with
 * wide translucent outer strokes under a narrower core. Widths are dp values turned into pixels
 * with the stored density factor, and the color arguments are resource ids resolved through the
 * application's resources. attachCanvas must come before any draw call, since both draw methods
 * write straight to the canvas field.
 */
package lbs.diolaser.game.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Point;

import lbs.diolaser.game.application.DiolaserApplication;

public class GlowPainter {

	public Paint paint = new Paint();
	float scale = 1.f;
	public Canvas canvas = null;
	
	public GlowPainter(float scale) {
		paint.setAntiAlias(true);
		this.scale = scale;
	}
	
	/**
	 * Rounds dp times scale to the nearest pixel by adding 0.5 before truncating; for scale 1.5
	 * and 3 dp, 4.5 plus 0.5 gives 5.
	 */
	public static final int toPixels(float scale, int dp) {
		return (int) (dp * scale + 0.5f);
	}
	
	public static final int dpToPixels(Context context, int dp) {
		return toPixels(context.getResources().getDisplayMetrics().density, dp);
	}
	
	public int scale(int i) {
		return toPixels(scale, i);
	}
	
	public void detachCanvas() {
		canvas = null;
	}
	
	public void attachCanvas(Canvas c) {
		canvas = c;
	}
	
	public void drawGlow(Point c0, Point c1, int coreColor, int alpha, int color, int width) {
		
		paint.setStyle(Style.FILL_AND_STROKE);
		paint.setStrokeCap(Cap.ROUND);

		color = DiolaserApplication.getInstance().getResources().getColor(color);
		
		paint.setColor(color);
		// The core is a quarter of the given width, and each outer pass shrinks by that much:
		// width 20 gives strokes of 20, 15 and 10 at alpha 40, then a core 5 wide.
		int laserWidth = width / 4;
		// Alpha is set after setColor because setColor also replaces the paint's alpha.
		paint.setAlpha(40);
		paint.setStrokeWidth(width);
		canvas.drawLine(c0.x, c0.y, c1.x, c1.y, paint);
	
		width -= laserWidth;
		paint.setStrokeWidth(width);
		canvas.drawLine(c0.x, c0.y, c1.x, c1.y, paint);
		
		width -= laserWidth;
		paint.setStrokeWidth(width);
		canvas.drawLine(c0.x, c0.y, c1.x, c1.y, paint);

		coreColor = DiolaserApplication.getInstance().getResources().getColor(coreColor);
		paint.setColor(coreColor);
		paint.setAlpha(alpha);
		paint.setStrokeWidth(laserWidth);
		canvas.drawLine(c0.x, c0.y, c1.x, c1.y, paint);
	}
	
	public void drawBeam(Point c0, Point c1, int coreColor, int alpha, int color, int strength, boolean isHighRate) {
		paint.setStyle(Style.FILL_AND_STROKE);
		paint.setStrokeCap(Cap.ROUND);

		color = DiolaserApplication.getInstance().getResources().getColor(color);
		paint.setColor(color);
		
		// High-rate beams use a wider halo, and the extra stroke is drawn only when strength is
		// above 30.
		if(isHighRate) {
			int width  = scale(20);
			int dWidth = scale(2);
		
			paint.setAlpha(40);			
			paint.setStrokeWidth(width);
			canvas.drawLine(c0.x, c0.y, c1.x, c1.y, paint);
		
			paint.setAlpha(60);
			paint.setStrokeWidth(width - 3 * dWidth); 
			canvas.drawLine(c0.x, c0.y, c1.x, c1.y, paint);
			
			width = scale(6) + dWidth;
			if(strength > 30) {			
				paint.setStrokeWidth(width);
				canvas.drawLine(c0.x, c0.y, c1.x, c1.y, paint);
			}
			width += dWidth;
			
			paint.setStrokeWidth(width);
			canvas.drawLine(c0.x, c0.y, c1.x, c1.y, paint);
			
			paint.setStrokeWidth(scale(6));
			coreColor = DiolaserApplication.getInstance().getResources().getColor(coreColor);
			paint.setColor(coreColor);
			paint.setAlpha(alpha/2);        
			canvas.drawLine(c0.x, c0.y, c1.x, c1.y, paint);
		} else {
			int width = scale(16);
			
			paint.setAlpha(30);
			paint.setStrokeWidth(width);
			canvas.drawLine(c0.x, c0.y, c1.x, c1.y, paint);
		
			paint.setAlpha(60);
			paint.setStrokeWidth(width - scale(3)); 
			canvas.drawLine(c0.x, c0.y, c1.x, c1.y, paint);
		
			paint.setAlpha(90);
			paint.setStrokeWidth(width - scale(6)); 
			canvas.drawLine(c0.x, c0.y, c1.x, c1.y, paint);

			coreColor = DiolaserApplication.getInstance().getResources().getColor(coreColor);
			paint.setColor(coreColor);
			// Here strength serves as the alpha of the inner core line.
			paint.setAlpha(strength);
			width = scale(4);
			paint.setStrokeWidth(width);
			canvas.drawLine(c0.x, c0.y, c1.x, c1.y, paint);
		}
	
		// Both branches have already resolved coreColor to a color value, so this last thin core
		// line draws over every halo.
		paint.setColor(coreColor);
		paint.setAlpha(alpha);
		paint.setStrokeWidth(isHighRate ? scale(6) : scale(2));
		canvas.drawLine(c0.x, c0.y, c1.x, c1.y, paint);
	}
}
