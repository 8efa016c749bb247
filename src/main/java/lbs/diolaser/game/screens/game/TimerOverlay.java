/*
 * Shows the completion screen. A dim panel covers the view, with the final time and two icons laid
 * out on a 3 by 5 grid. GameView calls start with the time and record flag, passes touch points to
 * findHitState, and on release either calls setFinished for zone 2 or restarts the level for zone
 * 3. Once finished, advanceGame asks GameView for the next level or, failing that, returns to the
 * menu. Zone 2 shows a chevron and zone 3 a bracket, and each is highlighted while it is the
 * current hit state.
 */
package lbs.diolaser.game.screens.game;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.SparseArray;

import java.util.concurrent.TimeUnit;

import lbs.diolaser.game.R;
import lbs.diolaser.game.animation.Animation;
import lbs.diolaser.game.animation.GlowPainter;
import lbs.diolaser.game.animation.PointMapper;
import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.application.FontProvider;

public class TimerOverlay extends Animation {

    GameView gameView;
    Rect bounds = new Rect();
    long elapsedMillis = 0;
    boolean highScore = false;
    /**
     * Maps grid cells to pixels over bounds. Cell (1,1) holds the time, and cells (1,2) and (1,3)
     * hold the two hit zones.
     */
    PointMapper viewport = new PointMapper();
    /**
     * 0 means nothing is chosen, 2 is the zone that advances and 3 the zone that restarts. Only
     * start sets it back to 0.
     */
    int hitState = 0;

    public TimerOverlay(GameView gameView) {
        super(3000, false);
        this.gameView = gameView;
        this.viewport.setGridSize(3, 5);
    }

    /**
     * advanceLevel decides between opening a level and leaving to the menu. A redraw is requested
     * either way.
     */
    private void advanceGame() {
        if (this.gameView.advanceLevel()) {
            this.gameView.loadLevel();
        } else {
            this.gameView.exitToMenu();
        }
        this.gameView.requestRedraw();
    }

    public int findHitState(GlowPainter drawContext, SparseArray touchPoints) {
        // Returns 0 before the animation has started, without touching hitState.
        if (isStarted()) {
            Rect restartZone = getHitZone(3);
            Rect continueZone = getHitZone(2);
            int previous = this.hitState;
            int count = touchPoints.size();
            for (int index = 0; index < count; index++) {
                Point contentPosition = (Point) touchPoints.valueAt(index);
                // Each point counts as a square reaching 30 scaled units out on each side. The
                // restart zone is checked first, and the first point that hits either zone
                // decides.
                int searchDistance = drawContext.scale(30);
                Rect zone = new Rect(
                        contentPosition.x - searchDistance, contentPosition.y - searchDistance,
                        contentPosition.x + searchDistance, contentPosition.y + searchDistance
                );
                if (Rect.intersects(zone, restartZone)) {
                    this.hitState = 3;
                    break;
                } else if (Rect.intersects(zone, continueZone)) {
                    this.hitState = 2;
                    break;
                }
            }
            // With nothing chosen yet, once more than a fifth of the frames have passed, zone 2 is
            // chosen by default, so a release anywhere then advances. Example: if getFrameCount
            // returns 3000, this applies after frame 600.
            if ((this.hitState == 0) && (getFrame() > getFrameCount() / 5)) {
                this.hitState = 2;
            }
            // Invalidates only on a change, so the newly highlighted icon is redrawn.
            if (previous != this.hitState) {
                this.gameView.invalidate();
            }
            return this.hitState;
        } else {
            return 0;
        }
    }

    @Override
    public void onFrame() {
        // Advances the game on any frame where the animation reports finished.
        if (isFinished()) {
            advanceGame();
        }
    }

    /**
     * Rearms the overlay for a new result. It clears the hit state and the finished flag, rebinds
     * bounds through reset, and marks it not started, so findHitState returns 0 until it starts
     * again.
     */
    public void start(long elapsed, boolean highScore) {
        this.hitState = 0;
        super.setFinished(false);
        reset();
        super.setStarted(false);
        this.elapsedMillis = elapsed;
        this.highScore = highScore;
    }

    @Override
    public void draw(GlowPainter drawContext) {
        drawContext.paint.setMaskFilter(null);
        drawContext.paint.setStrokeWidth(1);
        drawContext.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        drawContext.paint.setColor(DiolaserApplication.getInstance().getResources().getColor(R.color.bg_black));
        drawContext.paint.setAlpha(210);
        drawContext.canvas.drawRect(this.bounds, drawContext.paint);
        // Display timer with short format
        drawContext.paint.setStyle(Paint.Style.FILL);
        drawContext.paint.setTypeface(DiolaserApplication.getInstance().getFonts().getTypeface(FontProvider.fontCount));
        drawContext.paint.setTextSize(drawContext.scale(50));
        drawContext.paint.setFakeBoldText(false);
        String elapsed = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(this.elapsedMillis),
                TimeUnit.MILLISECONDS.toSeconds(this.elapsedMillis) % 60, (this.elapsedMillis / 10) % 100);
        if (this.highScore) {
            drawContext.paint.setColor(DiolaserApplication.getInstance().getResources().getColor(R.color.score_high));
            drawContext.paint.setShadowLayer(drawContext.scale(5), 0, 0, DiolaserApplication.getInstance().getResources().getColor(R.color.score_high));
        } else {
            drawContext.paint.setColor(DiolaserApplication.getInstance().getResources().getColor(R.color.score_normal));
            drawContext.paint.setShadowLayer(drawContext.scale(5), 0, 0, DiolaserApplication.getInstance().getResources().getColor(R.color.score_normal));
        }
        Point timerPosition = this.viewport.mapPoint(new Point(1, 1));
        Rect textbounds = new Rect();
        drawContext.paint.getTextBounds(elapsed, 0, elapsed.length(), textbounds);
        // The baseline is the row center plus half the text height, which centers the digits
        // vertically on the row.
        drawContext.canvas.drawText(elapsed, this.bounds.centerX() - textbounds.width() / 2, timerPosition.y + textbounds.height() / 2, drawContext.paint);

        drawContext.paint.clearShadowLayer();

        drawSourceBeam(drawContext, getHitZone(2), this.hitState == 2);
        drawTargetBeam(drawContext, getHitZone(3), this.hitState == 3);
    }

    /**
     * Draws a chevron pointing right, from top-left through middle-right to bottom-left. The
     * stroke is a fourteenth of the width, at least 1. Example: a 56-wide zone gives a stroke of 4
     * and a glow of 8. The glow stays laser_01 even when highlighted.
     */
    void drawSourceBeam(GlowPainter painter, Rect rect, boolean clicked) {
        int color = clicked ? R.color.beam_01 : R.color.laser_01;
        int beamWidth = Math.max(1, rect.width() / 14);
        Path path = new Path();
        path.moveTo(rect.left, rect.top);
        path.lineTo(rect.right, rect.centerY());
        path.lineTo(rect.left, rect.bottom);
        painter.paint.setStyle(Paint.Style.STROKE);
        painter.paint.setStrokeCap(Paint.Cap.SQUARE);
        painter.paint.setStrokeWidth(beamWidth);
        painter.paint.setColor(gameView.getResources().getColor(color));
        painter.paint.setShadowLayer(beamWidth * 2, 0, 0, gameView.getResources().getColor(R.color.laser_01));
        painter.canvas.drawPath(path, painter.paint);
        painter.paint.clearShadowLayer();
    }

    @Override
    public void setFinished(boolean flag) {
        if (!flag) {
            super.setFinished(flag);
        } else if (!isFinished()) {
            super.setFinished(true);
            advanceGame();
        }
    }

    @Override
    public void reset() {
        // bounds becomes the view's own viewBounds Rect, not a copy, so it follows later resizes
        // of that object. The viewport is pointed at it too.
        this.bounds = this.gameView.getViewBounds();
        this.viewport.setBounds(this.bounds);
    }

    /**
     * Draws the bottom, left and top sides of the zone plus the upper part of the right side,
     * ending in a small downward-pointing triangle on the right edge at mid-height.
     */
    void drawTargetBeam(GlowPainter painter, Rect rect, boolean clicked) {

        int bracketWidth = Math.max(1, rect.width() / 16);
        int color = clicked ? R.color.beam_01 : R.color.laser_01;
        // Integer division runs before widening to float, so a 50-wide zone gives 4, not 4.17.
        float forkWidth = rect.width() / 12;
        // 3 * forkHeight is half the height when the height divides by 6. Example: 60 gives 10, so
        // the right side stops 30 above the bottom.
        float forkHeight = rect.height() / 6;

        Path path = new Path();
        path.moveTo(rect.right, rect.bottom);
        path.lineTo(rect.left, rect.bottom);
        path.lineTo(rect.left, rect.top);
        path.lineTo(rect.right, rect.top);
        path.lineTo(rect.right, rect.bottom - 3 * forkHeight);
        path.lineTo(rect.right - forkWidth, rect.bottom - 3 * forkHeight);
        path.lineTo(rect.right, rect.bottom - 3 * forkHeight + forkHeight);
        path.lineTo(rect.right + forkWidth, rect.bottom - 3 * forkHeight);
        path.lineTo(rect.right, rect.bottom - 3 * forkHeight);
        path.lineTo(rect.right, rect.bottom - 3 * forkHeight + forkHeight / 2);

        painter.paint.setStyle(Paint.Style.STROKE);
        painter.paint.setStrokeCap(Paint.Cap.SQUARE);
        painter.paint.setStrokeWidth(bracketWidth);
        painter.paint.setColor(gameView.getResources().getColor(color));
        // A 1-pixel stroke gets no glow.
        if (bracketWidth <= 1) {
            painter.paint.clearShadowLayer();
        } else {
            painter.paint.setShadowLayer(bracketWidth * 2, 0, 0, gameView.getResources().getColor(R.color.laser_01));
        }
        painter.canvas.drawPath(path, painter.paint);
        painter.paint.clearShadowLayer();
    }

    /**
     * Centers a square of getTargetSize on cell (1,index). Zone 2 grows by an eighth of the size
     * on every side, and any other zone shrinks by the same amount. Example: a size of 48 gives a
     * pad of 6, so zone 2 is 60 by 60 and zone 3 is 36 by 36.
     */
    Rect getHitZone(int index) {
        Point contentPosition = this.viewport.mapPoint(new Point(1, index));
        Point hitSize = getTargetSize();
        int padX = hitSize.y / 8;
        if (index == 2) {
            return new Rect(
                    contentPosition.x - hitSize.x / 2 - padX, contentPosition.y - hitSize.y / 2 - padX,
                    contentPosition.x + hitSize.x / 2 + padX, contentPosition.y + hitSize.y / 2 + padX
            );
        } else {
            return new Rect(
                    contentPosition.x - hitSize.x / 2 + padX, contentPosition.y - hitSize.y / 2 + padX,
                    contentPosition.x + hitSize.x / 2 - padX, contentPosition.y + hitSize.y / 2 - padX
            );
        }
    }

    Point getTargetSize() {
        // Square of half the unit height
        Point hitSize = this.viewport.getUnitSize();
        // Unit height minus its integer half rounds the half up, and the unit width is ignored.
        // Example: height 101 gives 101 - 50 = 51, so the square is 51 by 51.
        hitSize.set(hitSize.y - hitSize.y / 2, hitSize.y - hitSize.y / 2);
        return hitSize;
    }

}
