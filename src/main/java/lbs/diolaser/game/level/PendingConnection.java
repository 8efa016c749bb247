package lbs.diolaser.game.level;

class PendingConnection {
   final LevelDefinition owner;
   String target;
   int localPort;
   int remotePort; 

   PendingConnection( LevelDefinition owner_, String target_ ) {
      owner = owner_;
      target = target_;
      localPort = 0;
      // -1 means no remote_port was given; parse then picks the target's first free input.
      remotePort = -1;
   }
}
