/*
 * One directed wire from a source component to a target, with its ports, a power flag and a
 * straight path between the two anchors that is built when first asked for.
 */
package lbs.diolaser.game.wiring;

import android.graphics.Point;

import lbs.diolaser.game.component.Component;

public class Link {
   Component from;
   Component to;
   boolean powered = false;
   int fromPort = 0;
   int toPort = 0;
   PathSegment segment = null;

   Link( Component from_, Component to_, boolean powered_, int fromPort_, int toPort_ ) {
      from = from_;
      to = to_;
      powered = powered_;
      fromPort = fromPort_;
      toPort = toPort_;
   }

   /**
    * Asks the source for its output anchor toward this particular target.
    */
   public Point getFromPoint() {
      return from.getOutputAnchor( to );
   }

   public Point getToPoint() {
      return to.getInputAnchor( from );
   }

   public Component getFrom() {
      return from;
   }

   public Component getTo() {
      return to;
   }

   public boolean isPowered() {
      return powered;
   }

   public PathSegment getSegment() {
      // Built on the first call from the anchor points at that time; later calls reuse it without
      // reading the anchors again.
      if( segment == null ) {
         segment = new PathSegment( getFromPoint(), getToPoint() );
      }
      return segment;
   }

   public int getFromPort() {
      return fromPort;
   }

   public int getToPort() {
      return toPort;
   }
}
