/*
 * Reads levels/levels.xml into LevelBundles and chooses the level to play, either from GameConfig
 * overrides or from saved progress. loadBundles has to run before the other calls, because
 * currentBundle looks bundles up by key and returns null for a missing key. advance moves the
 * progress position through levels and then bundles, but only when neither override is set.
 */
package lbs.diolaser.game.level;

import android.content.Context;
import android.util.SparseArray;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import lbs.diolaser.game.application.AssetXmlParser;
import lbs.diolaser.game.application.GameConfig;
import lbs.diolaser.game.application.NotLoadedException;

public class LevelCatalog {
   /**
    * Bundles keyed by their order in levels.xml, which is also the bundle index stored in
    * LevelPosition.
    */
   SparseArray<LevelBundle> bundles = new SparseArray<LevelBundle>();
   LevelProgress progress = new LevelProgress();
   Context context;

   public LevelCatalog( Context context_ ) {
      context = context_;
   }
   
   /**
    * When selectedBundle is not -1, it is used as the bundle key and overrides saved progress.
    */
   private LevelBundle currentBundle() {
      if( GameConfig.getInstance().selectedBundle != -1 ) {
         return bundles.get( GameConfig.getInstance().selectedBundle );
      } else {
         return bundles.get( progress.getPosition().getBundle() );
      }
   }
   
   /**
    * When selectedLevel is not -1, it is used as the level index inside the chosen bundle. The
    * result is null whenever loadLevel returns null.
    */
   public Level loadCurrentLevel() throws NotLoadedException {
      LevelBundle bundle = currentBundle();
      AssetXmlParser parser = new AssetXmlParser( context );

      if( GameConfig.getInstance().selectedLevel != -1 ) {
         // The override level index is used with whichever bundle currentBundle chose, whether
         // saved or overridden.
         return bundle.loadLevel( parser, GameConfig.getInstance().selectedLevel );
      } else {
         return bundle.loadLevel( parser, progress.getPosition().getLevel() );
      }
   }
   
   /**
    * Without reload, an already filled catalog is kept. Each bundle gets its own parser and reads
    * its level list while it is being constructed. On error the result is false and any bundles
    * already read stay.
    */
   public boolean loadBundles( boolean reload ) {
      boolean result = true;

      if( bundles.size() == 0 || reload ) {
         bundles.clear();
         try {
            AssetXmlParser parser = new AssetXmlParser( context );
            parser.open( "levels/levels.xml" );
            XmlPullParser xpp = parser.getParser();
            parser.requireTag( "bundles" );
            
            int counter = 0;
            while( xpp.next() != XmlPullParser.END_DOCUMENT )  {
               if( xpp.getEventType() != XmlPullParser.START_TAG ) {
                  continue;
               }
               if( xpp.getName().equals( "bundle" ) ) {
                  String title = xpp.getAttributeValue( null, "title" );
                  String path = xpp.getAttributeValue( null, "path" );
                  LevelBundle bundle = new LevelBundle( new AssetXmlParser( context ), title, path, counter );
                  bundles.put( counter++, bundle );
               } else {
                  parser.skipElement();
               }
            }
         }
         catch( XmlPullParserException e ) {
            e.printStackTrace();
            result = false;
         }
         catch( IOException e ) {
            e.printStackTrace();
            result = false;
         }
         catch( NotLoadedException e ) {
            e.printStackTrace();
            result = false;
         }
      }
      return result;
   }
   
   /**
    * Example: at position 0.4, in a bundle of 5 levels with 3 bundles, 5 is not below 5 but 1 is
    * below 3, so the position becomes 1.0. At the last level of the last bundle the position stays
    * and false is returned; with an override set nothing moves and true is returned.
    */
   public boolean advance() {
      boolean result = true;
      
      if( GameConfig.getInstance().selectedBundle == -1 && GameConfig.getInstance().selectedLevel == -1 ) {
         if( progress.getPosition().getLevel() + 1 < currentBundle().getLevelCount() ) {
            progress.getPosition().nextLevel();
         } else if( progress.getPosition().getBundle() + 1 < bundles.size() ) {
            progress.getPosition().nextBundle();
         } else {
            result = false;
         }
      }
      return result;
   }

   public LevelProgress getProgress() {
      return progress;
   }
   
   public SparseArray<LevelBundle> getBundles() {
      return bundles;
   }
}
