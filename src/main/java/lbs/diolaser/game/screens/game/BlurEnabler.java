/*
 * Animation callback that switches on the blur of its GameView when triggered.
 */
package lbs.diolaser.game.screens.game;

import lbs.diolaser.game.animation.Callback;

class BlurEnabler extends Callback {

    final GameView view;

    BlurEnabler(GameView view) {
        this.view = view;
    }

    @Override
    public void onTrigger() {
        this.view.setBlur(true);
    }
}
