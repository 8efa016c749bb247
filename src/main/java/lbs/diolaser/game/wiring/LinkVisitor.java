/*
 * Callback that GraphWalker calls once for each link, with the painter it was given.
 */
package lbs.diolaser.game.wiring;

import lbs.diolaser.game.animation.GlowPainter;

public interface LinkVisitor {
   void visit( GlowPainter painter, Link link );
}
