/*
 * Visits every link of a Graph, one fanout at a time in insertion order, passing each link to a
 * LinkVisitor together with the given painter.
 */
package lbs.diolaser.game.wiring;

import java.util.ArrayList;
import java.util.Iterator;

import lbs.diolaser.game.animation.GlowPainter;

public class GraphWalker {
   private Graph graph;
   
   public GraphWalker() {
   }
   
   public GraphWalker( Graph graph_ ) {
      graph = graph_;
   }
   
   public void walk( GlowPainter painter, LinkVisitor visitor ) {
      // With no graph set, as after the no-argument constructor, walk does nothing.
      if( graph == null ) {
         return;
      }
      ArrayList fanouts = graph.getFanouts();
      Iterator iters;
      for( iters = fanouts.iterator(); iters.hasNext(); ) {
         Fanout fanout = (Fanout) iters.next();
         ArrayList links = fanout.getLinks();
         Iterator iterl;
         for( iterl = links.iterator(); iterl.hasNext(); ) {
            Link link = (Link) iterl.next();
            visitor.visit( painter, link );
         }
      }
      
   }
   
   public void setGraph( Graph graph_ ) {
      graph = graph_;
   }
}
