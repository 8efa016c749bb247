/*
 * Groups all links leaving one source component; Graph keeps one Fanout per source, and the first
 * link's source identifies it.
 */
package lbs.diolaser.game.wiring;

import java.util.ArrayList;
import java.util.Iterator;

import lbs.diolaser.game.component.Component;

class Fanout {
   private ArrayList links = new ArrayList();
   
   Fanout( Component from, Component to, boolean power, int fromPort, int toPort ) {
      links.add( new Link( from, to, power, fromPort, toPort ) );
   }
   
   public Component getSource() {
      return ((Link) links.get( 0 )).from;
   }
   
   /**
    * A further link to a target already present is dropped, even with different ports or power, so
    * the first link to each target wins.
    */
   public void addLink( Component from, Component to, boolean power, int fromPort, int toPort ) {
      Iterator iterator = links.iterator();
      while( iterator.hasNext() ) {
         Link l = (Link) iterator.next();
         if( l.to == to ) {
            return;
         }
      }
      Link l = new Link( from, to, power, fromPort, toPort );
      links.add( l );
   }
   
   public ArrayList getLinks() {
      return links;
   }
}
