package lbs.diolaser.game.animation;

import android.graphics.Point;
import android.graphics.Rect;

public class PointMapper {
	Point gridSize = new Point();
	Rect  bounds = new Rect();

	public PointMapper() {
		gridSize.x = 0;
		gridSize.y = 0;
	}

	/** Calculates size of one block on screen */
	public Point getUnitSize() {
		Point origin = new Point(0,0);
		Point blockSize = new Point(1, 1);

		Point a = mapPoint(origin), b = mapPoint(blockSize);
		a.set(b.x - a.x, b.y - a.y);
		return a;
	}

	/** Convert block coordinates to screen coordinates */
	public Point mapPoint(Point point) {
		Point result = new Point();
		// Integer division. setGridSize must be called before mapping, because a zero grid size
		// throws ArithmeticException.
		result.x = (point.x * bounds.width() / gridSize.x) + bounds.left;
		result.y = (point.y * bounds.height() / gridSize.y) + bounds.top;
		return result;
	}

	/** Sets the grid size */
	public void setGridSize(int x, int y) {
		// Stored as count minus one so the last index lands on the far edge. For example, with 5
		// columns across width 400, index 4 maps to left + 400.
		gridSize.x = x - 1;
		gridSize.y = y - 1;
	}

	/** Sets the screen area that the grid is mapped into */
	public void setBounds(Rect bounds) {
		// Keeps a reference to the given Rect, so later changes to it move the mapping.
		this.bounds = bounds;
	}
}
