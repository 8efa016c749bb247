/*
 * Pairs a level component with its grid position, which layoutComponents maps to screen bounds.
 */
package lbs.diolaser.game.level;

import android.graphics.Point;

import lbs.diolaser.game.component.Component;

class Placement {
   public Component component;
   public Point position;

   Placement( Component component_, Point position_ ) {
      component = component_;
      position = position_;
   }
}
