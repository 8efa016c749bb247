/*
 * Draws the main menu on a 3-by-5 grid from PointMapper and turns touches into button actions.
 * Screen 0 shows three buttons in column 1, rows 1 to 3: an arrow that starts a game, a beam that
 * opens level selection and a beam with dots that opens options. Screens 1 and 2 show the title
 * art instead, with "game over" text on screen 2. onSizeChanged hands the view bounds to the grid
 * mapper that getButtonRect relies on. Button actions call back into the hosting MenuActivity,
 * taken from the view's context.
 */
package lbs.diolaser.game.screens.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import lbs.diolaser.game.R;
import lbs.diolaser.game.animation.GlowPainter;
import lbs.diolaser.game.animation.PointMapper;
import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.application.FontProvider;

/**
 * Visual rendering and manipulation for the core menu.
 */
public class MenuView extends View {
    Rect bounds = new Rect();
    PointMapper layout = new PointMapper();
    /**
     * 0 means none; 1 to 3 are the play, level and options buttons, drawn in the selected color
     * while a touch is over them.
     */
    int selectedButton = 0;
    GlowPainter renderer = null;
    /**
     * 0 is the button menu, 1 the intro and 2 the outro title screen.
     */
    int screen = 0;

    /**
     * Create a new menu view.
     * @param context The view context.
     * @param attrs The attribute set from the parent.
     */
	public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        layout.setGridSize(3, 5);
        renderer = new GlowPainter(getResources().getDisplayMetrics().density);
    }
	
    Rect getButtonRect(int button) {
        // Column 1 is the middle of three grid columns and the row is the button index; the rect
        // is a square of getItemSize centred on that cell's mapped point.
        Point point = new Point(1, button);
        point = layout.mapPoint(point);

        Point itemSize = getItemSize();
        Rect rect = new Rect(point.x - itemSize.x / 2, point.y - itemSize.y / 2, 
                             point.x + itemSize.x / 2, point.y + itemSize.y / 2);
                             
        return rect;
    }

    void playGame() {
        // The cast throws ClassCastException if the view's context is not a MenuActivity.
        MenuActivity act = (MenuActivity) getContext();
        
        if (act == null) {
            return;
        }
        
        act.onPlay(this);
    }
    
    void drawBackground(GlowPainter renderer)
    {
        final Rect bounds = new Rect();
        super.getDrawingRect(bounds);
        
        // Anti-aliasing is off for the flat background fill and turned back on for the glowing
        // strokes drawn after it.
        renderer.paint.setAntiAlias(false);
        renderer.paint.setColor(getResources().getColor(R.color.main_menu_bg));
        renderer.canvas.drawRect(bounds, renderer.paint);

        renderer.paint.setAntiAlias(true);
    }

    void drawDot(GlowPainter renderer, int x, int y, int color, int radius) {
        renderer.paint.setStyle(Paint.Style.FILL);
        renderer.paint.setColor(getResources().getColor(color));
        renderer.canvas.drawCircle(x, y, radius, renderer.paint);
    }

    void drawBeam(GlowPainter renderer, Rect rect, boolean selected) {
        // Line width is a sixteenth of the button width, at least 1 px; e.g. a 96 px button gives
        // 6 px lines with a 12 px glow.
        int beamWidth = Math.max(1, rect.width() / 16);
        
        // A selected button swaps its inner color to beam_01, while the glow stays laser_01 either
        // way.
        int beamInner = selected ? R.color.beam_01 : R.color.laser_01;
        
        renderer.paint.setColor(getResources().getColor(beamInner));
        renderer.paint.setStyle(Paint.Style.STROKE);
        renderer.paint.setStrokeCap(Paint.Cap.SQUARE);
        renderer.paint.setStrokeWidth(beamWidth);
        renderer.paint.setShadowLayer(beamWidth * 2, 0, 0, getResources().getColor(R.color.laser_01));
        
        renderer.canvas.drawLine(rect.left, rect.top, rect.right, rect.top, renderer.paint);
        renderer.canvas.drawLine(rect.left, rect.centerY(), rect.right, rect.centerY(), renderer.paint);
        renderer.canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, renderer.paint);
        
        // Cleared because the painter's paint is shared with every later drawing step.
        renderer.paint.clearShadowLayer();
    }

    void drawArrow(GlowPainter renderer, Rect rect, boolean selected, boolean mirror) {
        int beamInner = selected ? R.color.beam_01 : R.color.laser_01;
        int beamWidth = Math.max(1, rect.width() / 16);
        
        Path arrow = new Path();
        // A right-pointing triangle: left edge from top to bottom, apex at the middle of the right
        // edge.
        arrow.moveTo(rect.left, rect.top);
        arrow.lineTo(rect.left, rect.bottom);
        arrow.lineTo(rect.right, rect.centerY());
        arrow.close();
        
        renderer.paint.setStyle(Paint.Style.STROKE);
        renderer.paint.setStrokeCap(Paint.Cap.SQUARE);
        renderer.paint.setStrokeWidth(beamWidth);
        renderer.paint.setColor(getResources().getColor(beamInner));
        renderer.paint.setShadowLayer(beamWidth * 2, 0, 0, getResources().getColor(R.color.laser_01));
        
        renderer.canvas.drawPath(arrow, renderer.paint);
        
        if (mirror) {
            renderer.paint.setStyle(Paint.Style.FILL_AND_STROKE);
            renderer.paint.setColor(getResources().getColor(R.color.beam_01));
            renderer.paint.setShadowLayer(beamWidth, 0, 0, getResources().getColor(R.color.laser_01));
            renderer.paint.setStrokeWidth(Math.max(1, beamWidth / 2));
            
            // A diagonal from left of the rect to its bottom edge right of centre, drawn over the
            // arrow; a dot marks where it crosses the triangle's lower edge.
            renderer.canvas.drawLine(rect.left-(rect.width()/4), rect.centerY(),
                                     rect.centerX()+(rect.width()/3), rect.bottom,
                                     renderer.paint);
            Point intersect = new Point();
            intersect(new Point(rect.left-(rect.width()/4), rect.centerY()),
                      new Point(rect.centerX()+(rect.width()/3), rect.bottom),
                      new Point(rect.left, rect.bottom), new Point(rect.right,rect.centerY()), intersect);
            renderer.canvas.drawCircle(intersect.x, intersect.y, beamWidth, renderer.paint);
        }
            
        renderer.paint.clearShadowLayer();
    }
    /**
     * Intersects the infinite lines through o1-o2 and p1-p2. It returns false and leaves result
     * untouched when they are parallel. The result is truncated to ints.
     */
    boolean intersect(Point o1, Point o2, Point p1, Point p2, Point result)
    {
        final Point x = new Point(p1.x-o1.x, p1.y-o1.y);
        final Point d1 = new Point(o2.x-o1.x, o2.y-o1.y);
        final Point d2 = new Point(p2.x-p1.x, p2.y-p1.y);
        
        float denom = d1.x*d2.y - d1.y*d2.x;
        if (Math.abs(denom) < .00000001) {
            return false;
        }
        
        // Solves o1 + t1*d1 = p1 + t2*d2 for t1 by cross products; e.g. lines (0,0)-(2,2) and
        // (0,2)-(2,0) give denom -8 and t1 = -4 / -8 = 0.5, so result is (1,1).
        double t1 = (x.x*d2.y-x.y*d2.x)/denom;
        
        result.set((int)(o1.x+d1.x*t1), (int)(o1.y+d1.y*t1));
        
        return true;
    }
    
    void openLevelSelect() {
        MenuActivity act = (MenuActivity) getContext();
        
        if (act == null) {
            return;
        }
        
        act.onSelectLevel(this);
    }

    
    void drawTitle(GlowPainter renderer) {
        Rect rect = getButtonRect(1);
        // Moved down half a button so the arrow sits between grid rows 1 and 2.
        rect.offset(0, rect.height()/2);

        drawArrow(renderer, rect, false, true);
        
        renderer.paint.setStrokeWidth(1);
        renderer.paint.setTypeface(DiolaserApplication.getInstance().getFonts().getTypeface(FontProvider.fontCount));
        renderer.paint.setColor(getResources().getColor(R.color.laser_01));
        renderer.paint.setTextSize(renderer.scale(45));
        Rect textBounds = new Rect();
        String text;
        if (screen == 2) {
            text = "game\nover";
        }
        else {
            text = getResources().getString(R.string.app_screen_title);
        }
        renderer.paint.setStyle(Paint.Style.FILL);
        renderer.paint.setFakeBoldText(false);
        renderer.paint.clearShadowLayer();
        renderer.paint.getTextBounds(text, 0, text.length(), textBounds);
        renderer.paint.setColor(getResources().getColor(R.color.comp_end_base));
        // Text is centred horizontally on the view, with its baseline at the bottom of the third
        // button's rect.
        renderer.canvas.drawText(text, this.bounds.centerX() - textBounds.width()/2, getButtonRect(3).bottom, renderer.paint);
    }

                         
    void drawButtonIcons(GlowPainter renderer, Rect rect, boolean selected) {
        // Dots sit at the top left, centre and bottom left of the beam lines, with radius a
        // twelfth of the button width.
        int dotRadius = rect.width() / 12;
        drawBeam(renderer, rect, selected);
        int dotColor = selected ? R.color.beam_01 : R.color.laser_01;
        drawDot(renderer, rect.left + rect.width()/10, rect.top, dotColor, dotRadius);
        drawDot(renderer, rect.centerX(), rect.centerY(), dotColor, dotRadius);
        drawDot(renderer, rect.left + rect.width()/10, rect.bottom, dotColor, dotRadius);
    }

    void openOptions() {
        MenuActivity act = (MenuActivity) getContext();
        
        if (act == null) {
            return;
        }
        
        act.onOptions(this);
    }
    
    Point getItemSize() {
        Point size = layout.getUnitSize();
        // The square's side is half the unit height, rounded up; a 101 px unit gives 101 - 50 = 51
        // by 51.
        size.set(size.y - size.y/2, size.y - size.y/2);
        
        return size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        renderer.attachCanvas(canvas);
        try
        {
            drawBackground(renderer);
            
            if (this.screen == 0) {
                drawArrow(renderer, getButtonRect(1), selectedButton == 1, false);
    
                drawBeam(renderer, getButtonRect(2), selectedButton == 2);
    
                drawButtonIcons(renderer, getButtonRect(3), selectedButton == 3);
            }
            else {
                drawTitle(renderer);
            }
        }
        catch (Exception ignoreExceptions)
        {
            // Drawing errors are ignored.
        }
        // Placed after the try so the canvas is detached even when drawing throws.
        renderer.detachCanvas();
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        
        this.bounds = new Rect(0, 0, w, h);
        this.layout.setBounds(this.bounds);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int x = (int)event.getX();
        int y = (int)event.getY();

        // On the title screens any finger lift returns to the menu, and every touch is consumed
        // without hit-testing buttons.
        if (screen == 1 || screen == 2) {
            if (action == MotionEvent.ACTION_UP) {
                MenuActivity act = (MenuActivity) getContext();

                if (act != null) {
                    act.resetScreen();
                }
                else {
                    // Without a hosting activity, only the view's own screen is reset.
                    screen = 0;
                }
                invalidate();
            }
            return true;
        }

        // The touch point is grown into a square of 30 scaled units each way so near misses still
        // hit; buttons are tested in order 1, 2, 3 and the first overlap wins.
        int padding = renderer.scale(30);
        Rect testRect = new Rect(x-padding, y-padding, x+padding, y+padding);
        int lastSelected = this.selectedButton;
        this.selectedButton = 0;
        if (Rect.intersects(getButtonRect(1), testRect)) {
            this.selectedButton = 1;
        }
        else if (Rect.intersects(getButtonRect(2), testRect)) {
            this.selectedButton = 2;
        }
        else if (Rect.intersects(getButtonRect(3), testRect)) {
            this.selectedButton = 3;
        }
        if (lastSelected != this.selectedButton) {
            // Redraws only when the highlighted button changed during a move.
            super.invalidate();
        }
        
        // Lifting the finger over a button triggers it; lifting anywhere else leaves no button
        // selected.
        if (action == MotionEvent.ACTION_UP) {
            if (this.selectedButton == 1) {
                playGame();
            }
            else if (this.selectedButton == 2) {
                openLevelSelect();
            }
            else if (this.selectedButton == 3) {
                openOptions();
            }
            else {
                this.selectedButton = 0;
            }
            super.invalidate();
        }
        return true;
    }

    /**
     * Method to set the screen.
     * @param screenId The id, 1 for intro and 2 for outro.
     */
    public void setScreen(int screenId) {
        this.screen = screenId;
        invalidate();
    }

    void setSelectedButton(int index) {
        selectedButton = index;
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }
}
