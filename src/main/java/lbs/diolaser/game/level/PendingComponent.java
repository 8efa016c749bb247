/*
 * Holds a component parsed from level XML, with its grid position and the outgoing connections
 * from its connect elements, until every id is known and the connections can be resolved.
 */
package lbs.diolaser.game.level;

import java.util.ArrayList;

import lbs.diolaser.game.component.Component;

class PendingComponent {
   ArrayList connections;
   Component component;
   int posX;
   int posY;

   PendingComponent( Component component_, int posX_, int posY_ ) {
      connections = new ArrayList();
      component = component_;
      posX = posX_;
      posY = posY_;
   }
   
   public void addConnection( PendingConnection connection ) {
      connections.add( connection );
   }
};
