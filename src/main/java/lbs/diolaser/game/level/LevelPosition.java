/*
 * Mutable pair of bundle and level indexes, both starting at 0; nextBundle restarts the level at
 * 0, and toString prints bundle.level, for example 1.3.
 */
package lbs.diolaser.game.level;

public class LevelPosition {
   private int bundle = 0;
   private int level = 0;
   
   public LevelPosition() {
      bundle = 0;
      level = 0;
   }
   
   public LevelPosition( int bundle_, int level_ ) {
      bundle = bundle_;
      level = level_;
   }
   
   public int getBundle() {
      return bundle;
   }
   
   public void setPosition( int bundle_, int level_ ) {
      bundle = bundle_;
      level = level_;
   }
   
   public int getLevel() {
      return level;
   }
   
   public int nextLevel() {
      level = level + 1;
      return level;
   }
   
   /**
    * Sets level back to 0 so the new bundle starts at its first level.
    */
   public int nextBundle() {
      bundle = bundle + 1;
      level = 0;
      return bundle;
   }
   
   public String toString() {
      return String.format( "%d.%d", bundle, level );
   }
}
