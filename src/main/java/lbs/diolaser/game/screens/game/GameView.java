/*
 * Renders a level and turns taps into rule changes and animations. An offscreen bitmap caches the
 * background and is repainted only while the dirty flag is set. Each onDraw copies that bitmap to
 * the screen, blurred or not, and then draws the timer and the LAYER_RAYS to LAYER_TIMER layers on
 * top. On ACTION_UP, links near the touched points are selected and levelState propagates the
 * change. The result is queued as beam, pulse and glow animations on the shared AnimationRunner.
 * When a level completes, blur is switched on and TimerOverlay takes the input until it advances
 * or restarts.
 */
package lbs.diolaser.game.screens.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import lbs.diolaser.game.R;
import lbs.diolaser.game.animation.Animation;
import lbs.diolaser.game.animation.AnimationRunner;
import lbs.diolaser.game.animation.CallbackAnimation;
import lbs.diolaser.game.animation.FpsCounter;
import lbs.diolaser.game.animation.GlowPainter;
import lbs.diolaser.game.animation.SequenceAnimation;
import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.application.FontProvider;
import lbs.diolaser.game.application.GameConfig;
import lbs.diolaser.game.application.NotLoadedException;
import lbs.diolaser.game.level.Level;
import lbs.diolaser.game.level.LevelState;
import lbs.diolaser.game.level.NearestQueue;
import lbs.diolaser.game.overlay.BeamLayer;
import lbs.diolaser.game.overlay.ChainLayer;
import lbs.diolaser.game.overlay.ComponentDots;
import lbs.diolaser.game.overlay.RectGlow;
import lbs.diolaser.game.overlay.RectPulse;
import lbs.diolaser.game.overlay.RingPulse;
import lbs.diolaser.game.screens.options.OptionsPrefs;
import lbs.diolaser.game.solver.Solver;
import lbs.diolaser.game.wiring.Graph;

public class GameView extends View {

    // Layer order constants
    final static int LAYER_RAYS = 1;
    final static int LAYER_EMITTER = 3;
    final static int LAYER_DECALS = 4;
    final static int LAYER_TIMER = 5;

    /**
     * Holds every active animation and layer. drawFrame and onDraw draw through it, and
     * reloadLevel rewinds all of its animations at once.
     */
    final AnimationRunner animator = new AnimationRunner(this);

    // Level areas
    Rect playBounds  = new Rect();
    /**
     * Covers the whole view from 0,0. playBounds is this area minus margins. TimerOverlay keeps a
     * reference to this same Rect through getViewBounds.
     */
    Rect viewBounds = new Rect();

    // Game model
    LevelState levelState = null;

    // Input event handling
    SparseArray touchPoints = new SparseArray();

    // Level state layers
    ChainLayer rayLayer = new ChainLayer(3000, true);

    // Frame rate counter
    FpsCounter fpsCounter = new FpsCounter();

    /**
     * Set from OptionsPrefs by setOptions. It gates every playSound call here, but stopAll in
     * startLevel runs even when it is false.
     */
    boolean soundsEnabled = true;

    /**
     * Reused by drawTimer on each screen draw to measure the timer text with zeroed digits. That
     * width right-aligns the timer.
     */
    Rect timerBounds = new Rect();
    boolean vibrateEnabled = true;
    /**
     * getSystemService may return null, so onTouchEvent checks this before vibrating.
     */
    Vibrator vibrator;
    /**
     * Added to the animator only when a level is completed. Its layer is LAYER_TIMER, the top of
     * the range that onDraw draws.
     */
    TimerOverlay timerOverlay = new TimerOverlay(this);
    ComponentDots componentDots = new ComponentDots();

    // Draw and blur buffers
    Bitmap buffer = null;
    Canvas bufferCanvas = null;
    /**
     * drawFrame repaints the buffer only while this is true and clears it afterwards, even if
     * painting threw.
     */
    boolean dirty = true;
    /**
     * When true, onDraw shows a downscaled copy of the buffer and gives blurFilter to the paint
     * used for the overlay layers.
     */
    boolean blurEnabled = false;
    BlurMaskFilter blurFilter = null;
    Bitmap blurBitmap = null;
    /**
     * Scaled blur size in pixels. It is also the divisor, times two, used to shrink the buffer for
     * the blur copy.
     */
    int blurRadius = 1;

    // Drawing context
    GlowPainter drawContext = new GlowPainter(getResources().getDisplayMetrics().density);

    /**
     * drawContext is built by its field initializer before this body runs, so scale() can already
     * be used here.
     */
    public GameView(Context context, AttributeSet attrs) {
        super (context, attrs);
        this.vibrator = (Vibrator) getContext().getSystemService(Context .VIBRATOR_SERVICE);
        rayLayer.setLayer(LAYER_RAYS);
        timerOverlay.setLayer(LAYER_TIMER);
        componentDots.setLayer(LAYER_EMITTER);
        blurRadius = drawContext.scale(4);
        blurFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
    }

    /**
     * Margins are 55 scaled units left and right, 65 at the top and 40 at the bottom. The buffer
     * is resized first, then components are laid out in the new play area, and only then is the
     * level compiled into rayLayer.
     */
    private void updateBounds(int width, int height) {
        int layoutMargin = drawContext.scale(55);
        this.viewBounds.set(0, 0, width, height);
        this.playBounds.set(layoutMargin, drawContext.scale(65), width - layoutMargin, height - drawContext.scale(40));
        // recreateBuffer sizes the bitmap from viewBounds, so viewBounds must be set on the line
        // above first.
        recreateBuffer();
        layoutLevel();
        syncLevelData();
    }

    /**
     * Replaces the buffer with a bitmap the size of viewBounds. On failure, buffer stays null and
     * the hosting GameActivity's back action leaves the game.
     */
    private void recreateBuffer() {
        // Invalidate current buffers
        if (buffer != null) {
            // The old bitmap is recycled before the new one is allocated, so both are not held at
            // once.
            buffer.recycle();
            buffer = null;
        }
        // Create new drawing canvas
        try {
            // An empty viewBounds gives a zero width or height, which makes createBitmap throw and
            // lands in the catch below.
            buffer = Bitmap.createBitmap(this.viewBounds.width(), this.viewBounds.height(), Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
        } catch (Exception error) {
            buffer = null;
            error.printStackTrace();
            // Abort game and return to main menu
            GameActivity context = (GameActivity) getContext();
            if (context != null) {
                context.onBackPressed();
            }
        }
    }

    private void layoutLevel() {
        if (this.levelState != null) {
            Level level = this.levelState.getLevel();
            if (level != null) {
                // A null levelState or level skips layout, leaving components where they were.
                level.layoutComponents(this.drawContext, this.playBounds);
            }
        }
    }

    /**
     * On NotLoadedException the error is only logged, and rayLayer keeps its previous target.
     */
    final void syncLevelData() {
        if (this.levelState != null && this.levelState.getLevel() != null) {
            try {
                // On success, rayLayer is pointed at a freshly compiled graph of the level as it
                // is now.
                this.rayLayer.setGraph(this.levelState.getLevel().compile());
            } catch (NotLoadedException error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * Without a levelState this does nothing. Otherwise it reverts the level through levelState
     * and rewinds every animation in the runner together.
     */
    final void reloadLevel() {
        if (this.levelState != null) {
            this.levelState.reloadLevel();
            this.animator.resetAll();
        }
    }

    /**
     * Repaints the offscreen buffer only while dirty. It first clears to the background color,
     * then draws the runner's layers with both layer arguments 0, unlike onDraw, which passes
     * LAYER_RAYS and LAYER_TIMER. Exceptions are logged and dirty is still cleared, so a failed
     * frame is not retried until something sets dirty again.
     */
    public void drawFrame() {
        if (this.dirty) {

            // Draw on the bitmap canvas
            this.drawContext.attachCanvas(this.bufferCanvas);
            try {
                // Clear previous contents of buffer
                this.clearBuffer(drawContext);
                if (this.levelState != null) {
                    // Draw the buffered layers into the bitmap
                    this.animator.drawLayers(this.drawContext, 0, 0);
                }
            } catch (Exception error) {
                error.printStackTrace();
            }
            // Detached even after an exception, so drawContext does not keep pointing at the
            // buffer canvas.
            this.drawContext.detachCanvas();

            this.dirty = false;
        }
    }

    /**
     * Fills all of viewBounds with the lvl_b_01 color. Antialiasing is off only for this fill and
     * is switched back on afterwards.
     */
    void clearBuffer(GlowPainter painter) {
        painter.paint.setAntiAlias(false);
        painter.paint.clearShadowLayer();
        painter.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        painter.paint.setStrokeWidth(1);
        painter.paint.setColor(getResources().getColor(R.color.lvl_b_01));
        painter.canvas.drawRect(this.viewBounds, painter.paint);
        painter.paint.setAntiAlias(true);
    }

    /**
     * Order matters here. The blur is dropped and the model restarted first. Then every sequence,
     * pulse and timer animation is removed, so the old completion sequence cannot fire again. What
     * remains is rewound, the graph is recompiled, and only then does the timer resume and a
     * redraw get requested.
     */
    public void restartLevel() {
        if (this.levelState != null) {
            setBlur(false);
            this.levelState.restartLevel();
            removeFinishedAnimations();
            reloadLevel();
            syncLevelData();
            this.levelState.resumeTimer();
            this.dirty = true;
            invalidate();
        }
    }

    /**
     * While paused or completed, the stored elapsed value is shown as is. While running, the time
     * shown is now minus the value getElapsed returns. Example for 83450 ms: toMinutes gives 1,
     * toSeconds gives 83 % 60 = 23, and 8345 % 100 gives 45, so the text is 01:23:45.
     */
    void drawTimer(GlowPainter painter) {
        long timeNow;
        if (this.levelState.isPaused() || this.levelState.isCompleted()) {
            timeNow = this.levelState.getElapsed();
        } else {
            timeNow = System.currentTimeMillis() - this.levelState.getElapsed();
        }
        painter.paint.setStyle(Paint.Style.FILL);
        painter.paint.setStrokeWidth(0);
        painter.paint.setAntiAlias(true);
        painter.paint.setTypeface(DiolaserApplication.getInstance().getFonts().getTypeface(FontProvider.fontCount));
        int fontSize = painter.scale(18);
        int timerInset = painter.scale(20);
        painter.paint.setTextSize(fontSize);
        String timeText = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(timeNow), TimeUnit.MILLISECONDS.toSeconds(timeNow) % 60, (timeNow / 10) % 100);
        // Measured with every digit as 0 so the right-aligned timer does not shift as the digits
        // change.
        painter.paint.getTextBounds(timeText.replaceAll("[0-9]", "0"), 0, timeText.length(), this.timerBounds);
        painter.paint.setColor(getResources().getColor(R.color.comp_outline));
        painter.paint.setFakeBoldText(false);
        painter.paint.setShadowLayer(painter.scale(3), 0, 0, getResources().getColor(R.color.comp_outline));
        // The baseline sits one text height plus one font size below the top edge. The timer is
        // right-aligned timerInset from the right edge, and the level title is left-aligned at the
        // same inset.
        int top = this.timerBounds.height() + fontSize;
        painter.canvas.drawText(timeText, this.viewBounds.width() - timerInset - this.timerBounds.width(), top, painter.paint);
        painter.canvas.drawText(this.levelState.getLevel().getTitle(), timerInset, top, painter.paint);
        // With debug logging on, the frame counter and the component count are drawn centered on
        // the same baseline. fpsCounter.tick() is called once per screen draw from here.
        if (GameConfig.getInstance().debugLogging) {
            // DEBUG: Frames per second and total components
            String message = String.format("%d %d", this.fpsCounter.tick(), this.levelState.getLevel().getTotalComponents());
            Rect textBounds = new Rect();
            painter.paint.getTextBounds(message, 0, message.length(), textBounds);
            int centerX = this.viewBounds.centerX() - textBounds.width() / 2;
            painter.canvas.drawText(message, centerX, top, painter.paint);
        }
        // The shadow is cleared so later drawing with this shared paint does not pick up the timer
        // glow.
        painter.paint.clearShadowLayer();
    }

    /**
     * With blur on, a new downscaled copy of the buffer is made on every screen draw and stretched
     * back over viewBounds with bitmap filtering, which smears it. Example: blurRadius 8 and a
     * 1280x720 buffer give an 80x45 copy. With blur off, any cached copy is freed and the buffer
     * is drawn unscaled at 0,0.
     */
    public void drawBlurLayer(GlowPainter painter) {
        if (this.blurEnabled) {
            // Blur framebuffer
            if (this.blurBitmap != null) {
                this.blurBitmap.recycle();
                this.blurBitmap = null;
            }
            try {
                // A buffer narrower or shorter than twice blurRadius gives a zero dimension, so
                // createScaledBitmap throws and the unblurred buffer is drawn instead.
                this.blurBitmap = Bitmap.createScaledBitmap(this.buffer,
                        this.buffer.getWidth() / (this.blurRadius * 2),
                        this.buffer.getHeight() / (this.blurRadius * 2),
                        true
                );

            } catch (Exception error) {
                this.blurBitmap = null;
            }
        } else {
            // Free memory used by cached blur buffer
            if (this.blurBitmap != null) {
                this.blurBitmap.recycle();
                this.blurBitmap = null;
            }
        }
        if (this.blurBitmap != null) {
            painter.paint.setAlpha(255);
            painter.paint.clearShadowLayer();
            // The mask filter and shadow are cleared so that only the scaling softens this draw.
            painter.paint.setMaskFilter(null);
            painter.paint.setFilterBitmap(true);
            painter.canvas.drawBitmap(this.blurBitmap, null, this.viewBounds, painter.paint);
            painter.paint.setFilterBitmap(false);
        } else {
            painter.canvas.drawBitmap(this.buffer, 0, 0, null);
        }
    }

    /**
     * Returns the result of GameActivity.advanceLevel(), or false without a context. The view must be
     * hosted by a GameActivity or the cast fails.
     */
    public boolean advanceLevel() {
        GameActivity context = (GameActivity) getContext();
        return (context != null) && context.advanceLevel();
    }

    public void loadLevel() {
        GameActivity context = (GameActivity) getContext();
        if (context != null) {
            context.loadLevel();
        }
    }

    public void exitToMenu() {
        // The runner is emptied before control passes to the activity's returnToMenu.
        this.animator.clearAnimations();
        GameActivity context = (GameActivity) getContext();
        if (context != null) {
            context.returnToMenu();
        }
    }

    /**
     * Needs a levelState with a level. It rebuilds the whole animation set from scratch. If the
     * view has not been sized yet, viewBounds is read from the drawing rect, and updateBounds then
     * does the buffer, layout and compile. If that rect is still empty, layout waits for
     * onSizeChanged.
     */
    public void startLevel() {
        if (this.levelState != null && this.levelState.getLevel() != null) {
            this.animator.clearAnimations();
            if (this.viewBounds.isEmpty()) {
                super.getDrawingRect(this.viewBounds);
                if (!this.viewBounds.isEmpty()) {
                    this.updateBounds(this.viewBounds.width(), this.viewBounds.height());
                }
            } else {
                // Lay out level components before animations start
                this.layoutLevel();
                this.syncLevelData();
            }
            try {
                // A reset failure is only logged, and the animations below are still added.
                this.levelState.getLevel().reset();
            } catch (NotLoadedException error) {
                error.printStackTrace();
            }
            // Start new animations
            this.animator.addAll(this.levelState.getLevel().getComponentPositions());
            this.animator.add(this.rayLayer);
            this.componentDots.setComponents(this.levelState.getLevel().getComponents());
            this.animator.add(this.componentDots);
            // A level that opens already completed goes straight to the blurred timer overlay,
            // showing its stored time and record flag.
            if (this.levelState.isCompleted()) {
                setBlur(true);
                this.timerOverlay.start(this.levelState.getElapsed(), this.levelState.hasRecord());
                this.animator.add(this.timerOverlay);
            } else {
                setBlur(false);
            }
            // reloadLevel resets every animation just added, so they start from their beginning.
            reloadLevel();
            // Sound 4 plays only for bundle 0, level 0 with sounds on. Every other case stops all
            // sounds, including when sounds are off.
            if ((this.levelState.getLevel().getPosition().getBundle() == 0) && (this.levelState.getLevel().getPosition().getLevel() == 0) && this.soundsEnabled) {
                DiolaserApplication.getInstance().getSounds().playSound(4);
            } else {
                DiolaserApplication.getInstance().getSounds().stopAll();
            }
            // Request screen redraw
            this.dirty = true;
        }
    }

    /**
     * onDraw recreates and repaints the buffer on the next draw while a levelState is set.
     */
    public void releaseBuffer() {
        if (buffer != null) {
            buffer.recycle();
            buffer = null;
            dirty = true;
        }
    }

    public AnimationRunner getAnimator() {
        return this.animator;
    }

    public LevelState getLevelState() {
        return levelState;
    }

    public Rect getViewBounds() {
        return this.viewBounds;
    }

    /**
     * Removes every SequenceAnimation, RectPulse and TimerOverlay, whether finished or not. It
     * removes them through the iterator, so the loop stays valid. Other kinds, such as RectGlow,
     * RingPulse, rayLayer and componentDots, are left in place.
     */
    public void removeFinishedAnimations() {
        Iterator<Animation> iterator = this.animator.getAnimations().iterator();
        while (iterator.hasNext()) {
            Animation animation = iterator.next();
            if (SequenceAnimation.class.isInstance(animation) || RectPulse.class.isInstance(animation) || TimerOverlay.class.isInstance(animation)) {
                iterator.remove();
            }
        }
    }

    public void requestRedraw() {
        // Only the change from clean to dirty calls invalidate here. If dirty is already set, this
        // issues no invalidate.
        if (!this.dirty) {
            this.dirty = true;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.levelState != null) {

            if (this.buffer == null) {
                this.recreateBuffer();
            }

            // Update buffer contents
            this.drawContext.paint.setMaskFilter(null);
            this.drawContext.paint.clearShadowLayer();
            this.drawFrame();

            this.drawContext.attachCanvas(canvas);
            try {

                // Draw buffer to screen canvas
                this.drawBlurLayer(this.drawContext);

                this.drawContext.paint.setMaskFilter(this.blurEnabled ? this.blurFilter : null);
                if (this.levelState != null) {
                    this.drawTimer(this.drawContext);
                    this.animator.drawLayers(this.drawContext, LAYER_RAYS, LAYER_TIMER);
                }

            } catch (Exception error) {
                error.printStackTrace();
            }
            this.drawContext.detachCanvas();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Every resize redoes bounds, buffer, layout and compile, then forces the buffer to
        // repaint.
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        updateBounds(width, height);
        this.dirty = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.levelState != null) {
            // Get event type
            int action = motionEvent.getActionMasked();
            // Handle multi-touch input
            int pointerCount = motionEvent.getPointerCount();
            for (int id = 0; id < pointerCount; id++) {
                MotionEvent.PointerCoords pointerCoordinates = new MotionEvent.PointerCoords();
                // Get touched pointer coordinates
                motionEvent.getPointerCoords(id, pointerCoordinates);
                this.touchPoints.put(motionEvent.getPointerId(id), new Point((int) pointerCoordinates.x, (int) pointerCoordinates.y));
            }
            boolean touchEnded = (action == MotionEvent.ACTION_UP);
            // While the completion overlay is up, a release acts only on hit state 2 (finish and
            // advance) or 3 (restart). The touch points are cleared on release either way.
            if (this.levelState.isCompleted()) {
                // Game over overlay
                int hitState = this.timerOverlay.findHitState(this.drawContext, this.touchPoints);
                if (touchEnded) {
                    if (hitState == 2) {
                        this.timerOverlay.setFinished(true);
                    } else if (hitState == 3) {
                        restartLevel();
                    }
                    this.touchPoints.clear();
                }

            } else {
                if (touchEnded) {
                    Level level = this.levelState.getLevel();
                    if (level == null) {
                        this.touchPoints.clear();
                    } else {
                        // Find all objects near screen tap position
                        int searchDistance = this.drawContext.scale(25);
                        NearestQueue activeSelection = new NearestQueue();
                        int count = this.touchPoints.size();
                        for (int index = 0; index < count; index++) {
                            Point contentPosition = (Point) this.touchPoints.valueAt(index);
                            // Find components near tap position
                            activeSelection.merge(
                                    level.findLinks(
                                            new Rect(
                                                    contentPosition.x - searchDistance,
                                                    contentPosition.y - searchDistance,
                                                    contentPosition.x + searchDistance,
                                                    contentPosition.y + searchDistance
                                            )
                                    )
                            );
                        }
                        // Get list of nearby components
                        ArrayList selection = activeSelection.takeNearest(this.touchPoints.size());
                        // Cleared only after takeNearest has been given the pointer count.
                        this.touchPoints.clear();
                        // Toggle all selected nodes
                        if (!selection.isEmpty()) {
                            Solver changes;
                            try {
                                // Reload level state and rebuild graph
                                this.reloadLevel();
                                this.syncLevelData();
                                changes = this.levelState.propagate(selection, 1);
                                // A null result consumes the tap, with no sound, vibration or
                                // animation.
                                if (changes == null) {
                                    return true;
                                }
                            } catch (NotLoadedException error) {
                                error.printStackTrace();
                                return true;
                            }
                            // Start ray propagation animation with calculated modified components
                            Graph playChanges = changes.getPropagator();
                            if (this.soundsEnabled) {
                                DiolaserApplication.getInstance().getSounds().playSound(0);
                            }
                            ArrayList switchedPositive = null;
                            // Vibration and RectPulse happen only when propagation reports changed
                            // ids. Those ids are mapped back to components for the pulse.
                            if (!changes.getIds().isEmpty()) {
                                if (this.vibrateEnabled && (this.vibrator != null)) {
                                    this.vibrator.vibrate(500);
                                }
                                switchedPositive = this.levelState.getLevel().findComponents(changes.getIds());
                            }
                            // Default list of switched up components
                            ArrayList switchedUp = null;
                            if (!changes.getSwitchedUp().isEmpty()) {
                                // Queue up list of components to animate
                                switchedUp = changes.getSwitchedUp();
                            }
                            // Default list of switched down components
                            ArrayList switchedDown = null;
                            if (!changes.getSwitchedDown().isEmpty()) {
                                // Queue up list of components to animate
                                switchedDown = changes.getSwitchedDown();
                            }
                            // Clear previous animations
                            removeFinishedAnimations();
                            // Begin new animation sequence
                            this.dirty = true;
                            // If the level is now completed, the BeamLayer (700) is followed by a
                            // CallbackAnimation (200) that enables blur, and then by the timer
                            // overlay with the final time. Otherwise the beam is followed by
                            // ResumeAction, which rewinds and recompiles for the next tap.
                            if (this.levelState.isCompleted()) {
                                SequenceAnimation sequence = new SequenceAnimation();
                                sequence.enqueue(new BeamLayer(2, 700, false, playChanges));
                                sequence.enqueue(new CallbackAnimation(200, new BlurEnabler(this)));
                                // Started here, before the sequence reaches it, so its hit state
                                // and finished flag are already cleared.
                                this.timerOverlay.start(this.levelState.getElapsed(), this.levelState.hasRecord());
                                sequence.enqueue(this.timerOverlay);
                                this.animator.add(sequence);
                                if (switchedPositive != null) {
                                    this.animator.add(new RectPulse(LAYER_DECALS, this.drawContext, switchedPositive));
                                }
                                if (switchedUp != null) {
                                    this.animator.add(new RectGlow(LAYER_DECALS, this.drawContext, switchedUp));
                                }
                                if (switchedDown != null) {
                                    this.animator.add(new RingPulse(LAYER_DECALS, this.drawContext, switchedDown));
                                }
                            } else {
                                SequenceAnimation sequence = new SequenceAnimation();
                                sequence.enqueue(new BeamLayer(2, 700, false, playChanges));
                                sequence.enqueue(new CallbackAnimation(0, new ResumeAction(this)));
                                this.animator.add(sequence);
                                if (switchedPositive != null) {
                                    this.animator.add(new RectPulse(LAYER_DECALS, this.drawContext, switchedPositive));
                                }
                                if (switchedUp != null) {
                                    this.animator.add(new RectGlow(LAYER_DECALS, this.drawContext, switchedUp));
                                }
                                if (switchedDown != null) {
                                    this.animator.add(new RingPulse(LAYER_DECALS, this.drawContext, switchedDown));
                                }
                            }
                            // Render our changes
                            this.invalidate();
                        }
                    }
                }
            }
        }
        return true;
    }
    
    public void setBlur(boolean enabled) {
        this.blurEnabled = enabled;
    }

    public void setLevelState(LevelState levelState) {
        // Only stores the reference. startLevel must run afterwards to lay out the level and build
        // its animations.
        this.levelState = levelState;
    }

    public void setOptions(OptionsPrefs options) {
        // Null options keep the current flags. Each option counts as on only when it equals 1.
        if (options != null) {
            this.soundsEnabled = options.getOption(OptionsPrefs.SOUNDS) == 1;
            this.vibrateEnabled = options.getOption(OptionsPrefs.VIBRATE) == 1;
        }
    }
}
