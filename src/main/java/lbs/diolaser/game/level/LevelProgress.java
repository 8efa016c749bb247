package lbs.diolaser.game.level;

import lbs.diolaser.game.application.DiolaserApplication;
import lbs.diolaser.game.application.ScoreSection;

public class LevelProgress {
   private LevelPosition LevelPosition = new LevelPosition();

   LevelProgress() {
   }
   
   public void reset() {
      LevelPosition.setPosition( 0, 0 );
   }
   
   public LevelPosition getPosition() {
      return LevelPosition;
   }
   
   /**
    * Stored in the section "levelmanager" under the keys "bundle" and "level".
    */
   public void saveProgress() {
      ScoreSection section = new ScoreSection( "levelmanager" );
      section.put( "bundle", LevelPosition.getBundle() );
      section.put( "level", LevelPosition.getLevel() );
      DiolaserApplication.getInstance().getPrefsStore().saveSection( section );
   }
   
   /**
    * Missing keys keep the current values. Stored values are cast to Integer.
    */
   public void restoreProgress() {
      ScoreSection section = new ScoreSection( "levelmanager" );
      DiolaserApplication.getInstance().getPrefsStore().loadSection( section );
      LevelPosition.setPosition(
         (Integer) section.getOrDefault( "bundle", LevelPosition.getBundle() ),
         (Integer) section.getOrDefault( "level", LevelPosition.getLevel() ) );
   }
}
