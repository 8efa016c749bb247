/*
 * Reads one bundle XML asset under levels/ and keeps a LevelDefinition for each level element,
 * keyed by its order in the file. The constructor reads that list right away. loadLevel reopens
 * the same file, walks to the chosen level element and hands the parser, still positioned there,
 * to that level's definition to build a Level. Both passes count only level elements, so an index
 * from the first pass matches the one the second pass looks for.
 */
package lbs.diolaser.game.level;

import android.util.SparseArray;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import lbs.diolaser.game.application.AssetXmlParser;
import lbs.diolaser.game.application.NotLoadedException;

public class LevelBundle {
   SparseArray levels = new SparseArray();
   String title;
   String path;
   int index;
   
   LevelBundle( AssetXmlParser parser, String title_, String path_, int index_ ) {
      title = title_;
      path = path_;
      index = index_;

      loadLevels( parser, true );
   }
   
   /**
    * With reload true the list is always cleared and rebuilt; returns false if parsing failed, in
    * which case levels read before the error remain.
    */
   private boolean loadLevels( AssetXmlParser parser, boolean reload ) {
      boolean result = true;

      if( levels.size() == 0 || reload ) {
         levels.clear();
         try {
            parser.open( "levels/" + path );
            XmlPullParser xpp = parser.getParser();
            parser.requireTag( "bundle" );
            
            int counter = 0;

            while( xpp.next() != XmlPullParser.END_DOCUMENT )  {
               if( xpp.getEventType() != XmlPullParser.START_TAG ) {
                  continue;
               }
               if( xpp.getName().equals( "level" ) ) {
                  String title = xpp.getAttributeValue( null, "title" );
                  LevelDefinition def = new LevelDefinition( title );
                  // Keys run 0, 1, 2 and so on in document order; elements with other names are
                  // skipped whole by skipElement.
                  levels.put( counter++, def );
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
   
   public int getLevelCount() {
      return levels.size();
   }
   
   /**
    * Throws when no level list was read; parse, IO and load errors are printed and yield null, as
    * does an index past the last level.
    */
   public Level loadLevel( AssetXmlParser parser, int levelSelected ) throws NotLoadedException {
      if( levels.size() == 0 ) {
         throw new NotLoadedException( "_levels.size() == 0" );
      }
      int counter = 0;
      try {
         parser.open( "levels/" + path );
         XmlPullParser xpp = parser.getParser();
         parser.requireTag( "bundle" );
         
         while( xpp.next() != XmlPullParser.END_DOCUMENT )  {
            if( xpp.getEventType() != XmlPullParser.START_TAG ) {
               continue;
            }
            if( xpp.getName().equals( "level" ) ) {
               if( counter == levelSelected ) {
                  LevelDefinition def = (LevelDefinition) levels.get( levelSelected );
                  // The parser sits on this level's start tag, so parse reads only this level's
                  // contents up to its end tag.
                  Level level = def.parse( parser, new LevelPosition( index, levelSelected ) );
                  // Computes powered state once before the level is returned.
                  level.update();
                  return level;
               }
               counter++;
            } else {
               parser.skipElement();
            }
         }
         
      }
      catch( XmlPullParserException e ) {
         e.printStackTrace();
      }
      catch( IOException e ) {
         e.printStackTrace();
      }
      catch( NotLoadedException e ) {
         e.printStackTrace();
      }
      return null;
   }
   
   public LevelDefinition getLevelDefinition( int levelIndex ) {
      return (LevelDefinition) levels.get( levelIndex );
   }
   
   public String getTitle() {
      return title;
   }
}
