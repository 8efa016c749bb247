/*
 * Builds a Level from one level element of a bundle XML in two passes. The first pass reads the
 * element stream: a grid element sets the grid size, and every other element must be a type the
 * ComponentFactory knows. Each such element's attributes and nested connect elements become a
 * PendingComponent keyed by id. The second pass walks those entries in id order, resolves each
 * connection's target by id, links ports through Component.connect and adds the component to the
 * level. Reading starts at the parser's current position, which must be inside the level element.
 */
package lbs.diolaser.game.level;

import android.util.SparseArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import lbs.diolaser.game.application.AssetXmlParser;
import lbs.diolaser.game.application.NotLoadedException;
import lbs.diolaser.game.component.Component;
import lbs.diolaser.game.component.ComponentFactory;
import lbs.diolaser.game.component.StateStore;

public class LevelDefinition  {
   private String title = "";
   /**
    * Shared by all definitions; creates components from element names and reports which names are
    * component types.
    */
   private static final ComponentFactory registry = new ComponentFactory();
   
   public LevelDefinition( String title_ ) {
      title = title_;
   }
   
   /**
    * Returns the smallest non-negative key not yet in ports; for example, keys 0, 1 and 3 give 2.
    */
   private int findFreeIndex( SparseArray ports ) {
      int i = 0;
      
      while( ports.indexOfKey( i ) >= 0 ) {
         i++;
      }
      return i;
   }
   
   /**
    * Consumes events up to the end tag named parentTag, so the caller resumes after the component
    * element; only connect elements may appear inside.
    */
   private void parseConnections( AssetXmlParser parser, String parentTag, PendingComponent parent ) throws IOException, NotLoadedException, XmlPullParserException {
      XmlPullParser xpp = parser.getParser();
      SparseArray usedPorts = new SparseArray();
      
      for( ;; ) {
         int next = xpp.next();
         if( next == XmlPullParser.END_DOCUMENT ) {
            throw new NotLoadedException( "Unexpected end of levels xml" );
         }
         // Only start and end tags reach the name checks below, since every other event type
         // leaves the loop iteration first.
         String name = xpp.getName();
         
         if( next == XmlPullParser.END_TAG ) {
            if( name.equals( parentTag ) ) {
               break;
            }
            if( name.equals( "connect" ) ) {
               continue;
            }
         } else if( next != XmlPullParser.START_TAG ) {
            continue;
         }
         if( !name.equals( "connect" ) ) {
            throw new NotLoadedException( "Unexpected component tag name=" + name );
         }

         String targetId = xpp.getAttributeValue( null, "to" );
         if( targetId == null ) {
            throw new NotLoadedException( "Missing to attribute in connect node" );
         }
         PendingConnection connection = new PendingConnection( targetId );
         String srcPortStr = xpp.getAttributeValue( null, "local_port" );
         String dstPortStr = xpp.getAttributeValue( null, "remote_port" );
         if( srcPortStr != null ) {
            connection.localPort = Integer.parseInt( srcPortStr );
         } else {
            // Without local_port, the lowest local index not yet used in this component is taken.
            // Explicit ports are recorded as well, so later automatic ports skip them.
            connection.localPort = findFreeIndex( usedPorts );
         }
         usedPorts.put( connection.localPort, null );

         if( dstPortStr != null ) {
            // Stays -1 when remote_port is absent, which makes the second pass pick the target
            // port.
            connection.remotePort = Integer.parseInt( dstPortStr );
         }
         parent.addConnection( connection );
         continue;
      }
   }
   
   /**
    * Every attribute except id, including x and y, must parse as an int, and all of them go to the
    * component in one StateStore.
    */
   private void parseAttributes( XmlPullParser xpp, Component component ) throws NotLoadedException {
      // read all attribute nodes & pass themself to object -- extremenly generic solution.
      StateStore values = new StateStore();
      
      for( int i = 0; i < xpp.getAttributeCount(); i++ ) {
         String loadPropertyName = xpp.getAttributeName( i );
         int value;
         
         if( loadPropertyName.equals( "id" ) ) {
            continue;
         }
         try {
            value = Integer.parseInt( xpp.getAttributeValue( i ) );
         }
         catch( Exception e ) {
            throw new NotLoadedException( "Bad component attribute id=" + component.getName() + " attribute=" + loadPropertyName );
         }
         values.putInt( loadPropertyName, value );
      }
      component.loadState( values );
   }
   
   public String getTitle() {
      return title;
   }
   
   public Level parse( AssetXmlParser parser, LevelPosition levelPos ) throws IOException, NotLoadedException, XmlPullParserException {
      XmlPullParser xpp = parser.getParser();
      TreeMap pendingById = new TreeMap();
      Level level = new Level( title, levelPos );
      
      for( ;; ) {
         int next = xpp.next();
         if( next == XmlPullParser.END_DOCUMENT ) {
            throw new NotLoadedException( "Unexpected end of level xml" );
         }
         String name = xpp.getName();
         
         if( next == XmlPullParser.END_TAG ) {
            if( name.equals( "level" ) ) {
               break;
            }
            // End tags of grid and component elements are passed over; any other end tag falls
            // through to the checks below and raises an error.
            if( name.equals( "grid" ) || registry.isKnownType( name ) ) {
               continue;
            }
         } else if( next != XmlPullParser.START_TAG ) {
            continue;
         }
         if( name.equals( "grid" ) ) {
            try {
               int width = Integer.parseInt( xpp.getAttributeValue( null, "width" ) );
               int height = Integer.parseInt( xpp.getAttributeValue( null, "height" ) );
               
               level.setGridSize( width, height );
               continue;
            }
            catch( Exception e ) {
               // A missing or non-numeric width or height stops loading.
               throw new NotLoadedException( e.getMessage() );
            }
         }
         Component component = registry.createByType( name );
         if( component == null ) {
            throw new NotLoadedException( "Unexpected levels element name=" + name );
         }
         
         String componentId = xpp.getAttributeValue( null, "id" );
         try {
            component.setName( componentId );
            parseAttributes( xpp, component );
   
            int x = Integer.parseInt( xpp.getAttributeValue( null, "x" ) );
            int y = Integer.parseInt( xpp.getAttributeValue( null, "y" ) );
            
            PendingComponent pending = new PendingComponent( component, x, y );
            parseConnections( parser, name, pending );
            // A repeated id replaces the earlier pending entry, so only the last component with
            // that id is placed.
            pendingById.put( componentId, pending );
         }
         catch( Exception e ) {
            // Any failure here, including bad x or y values or a bad connect element, is rethrown
            // as NotLoadedException with its message.
            throw new NotLoadedException( e.getMessage() );
         }
         continue;
      }
      
      // process connections.
      int totalComponents = 0;
      // TreeMap iteration is sorted by id, so components are connected and placed in id order, not
      // file order.
      for( Iterator iterator = pendingById.entrySet().iterator(); iterator.hasNext(); ) {
         Map.Entry entry = (Map.Entry) iterator.next();
         PendingComponent pending = (PendingComponent) entry.getValue();
         Component source = pending.component;
         ArrayList connections = pending.connections;
         
         for( Iterator connectionIterator = connections.iterator(); connectionIterator.hasNext(); ) {
            PendingConnection connection = (PendingConnection) connectionIterator.next();
            PendingComponent targetPending = (PendingComponent) pendingById.get( connection.target );

            if( targetPending == null ) {
               throw new NotLoadedException( "Component not found when compiling level source name=" + connection.target );
            }
            Component target = targetPending.component;

            int remotePort = connection.remotePort;
            // The free input index is looked up when this connection is made, from the target's
            // inputs as they are at that moment.
            if( remotePort == -1 ) {
               remotePort = findFreeIndex( target.getInputs() );
            }
            Component.connect( source, connection.localPort, target, remotePort );
         }
         // The total is the sum of each component's getPhase value, not a count of components.
         totalComponents += source.getPhase();
         level.addComponent( source, pending.posX, pending.posY );
      }
      level.setTotalComponents( totalComponents );
      return level;
   }
}
