/*
 * Callback queued after a non-completing beam: it rewinds the level and animations, recompiles the
 * graph and marks the view for repaint.
 */
package lbs.diolaser.game.screens.game;

import lbs.diolaser.game.animation.Callback;

class ResumeAction extends Callback {

    final GameView view;

    ResumeAction(GameView view) {
        this.view = view;
    }

    @Override
    public void onTrigger() {
        this.view.reloadLevel();
        this.view.syncLevelData();
        this.view.dirty = true;
    }
}
