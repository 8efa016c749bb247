/*
 * Keeps the player's current LevelPosition and stores it as bundle and level values in the
 * levelmanager preferences section.
 */
package lbs.diolaser.game.level;

import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.application.ScoreSection;

public class LevelProgress {
   private LevelPosition position = new LevelPosition();

   LevelProgress() {
   }
   
   /**
    * Resets in place, so anything holding the object from getPosition sees 0.0.
    */
   public void reset() {
      position.setPosition( 0, 0 );
   }
   
   public LevelPosition getPosition() {
      return position;
   }
   
   public void saveProgress() {
      ScoreSection section = new ScoreSection( "levelmanager" );
      section.put( "bundle", position.getBundle() );
      section.put( "level", position.getLevel() );
      DiolaserApplication.getInstance().getPrefsStore().saveSection( section );
   }
   
   /**
    * The current bundle and level are passed as the defaults to getOrDefault.
    */
   public void restoreProgress() {
      ScoreSection section = new ScoreSection( "levelmanager" );
      DiolaserApplication.getInstance().getPrefsStore().loadSection( section );
      position.setPosition(
         (Integer) section.getOrDefault( "bundle", position.getBundle() ),
         (Integer) section.getOrDefault( "level", position.getLevel() ) );
   }
}
