/*
 * Collects wires as one Fanout per source component, kept in the order sources first appear.
 */
package lbs.diolaser.game.wiring;

import java.util.ArrayList;
import java.util.Iterator;

import lbs.diolaser.game.application.NotLoadedException;
import lbs.diolaser.game.component.Component;

public class Graph {
   private ArrayList fanouts = new ArrayList();
   
   public ArrayList getFanouts() {
      return fanouts;
   }
   
   /**
    * Finds the source's Fanout by identity with a linear scan and creates one on first use; a null
    * end throws NotLoadedException.
    */
   public void connect( Component from, Component to, boolean power, int fromPort, int toPort ) throws NotLoadedException {
      if( from == null || to == null ) {
         throw new NotLoadedException( "From or To component is null while compiling graph" );
      }
      Iterator iterator = fanouts.iterator();
      while( iterator.hasNext() ) {
         Fanout f = (Fanout) iterator.next();
         if( f.getSource() == from ) {
            f.addLink( from, to, power, fromPort, toPort );
            return;
         }
      }
      Fanout f = new Fanout( from, to, power, fromPort, toPort );
      fanouts.add( f );
   }
}
