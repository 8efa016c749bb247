/*
 * One connect element: the target id, the local port, and the remote port, where -1 means it is
 * chosen later.
 */
package lbs.diolaser.game.level;

class PendingConnection {
   String target;
   int localPort;
   int remotePort; 

   PendingConnection( String target_ ) {
      target = target_;
      localPort = 0;
      remotePort = -1;
   }
}
