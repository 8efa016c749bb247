/*
 * Holds a loaded level's components with their grid positions and runs passes over them in the
 * order they were added. addComponent stores each component and also records the names of those
 * whose port 1 is powered. compile gathers the components' wires into a fresh Graph, and update
 * and reset refresh each component. layoutComponents turns grid positions into screen bounds
 * through the viewport, so setGridSize has to be called first. Saved state moves in and out by
 * component name through collectComponents and applyProperties.
 */
package lbs.diolaser.game.level;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import lbs.diolaser.game.animation.GlowPainter;
import lbs.diolaser.game.animation.PointMapper;
import lbs.diolaser.game.application.NotLoadedException;
import lbs.diolaser.game.component.Component;
import lbs.diolaser.game.component.StateStore;
import lbs.diolaser.game.wiring.Graph;

public class Level {
   String title = "";
   LevelPosition position = new LevelPosition();
   int totalComponents = 0;
   /**
    * Placement entries in the order addComponent received them; every loop in this class walks
    * this order.
    */
   ArrayList placements = new ArrayList();
   PointMapper viewport = new PointMapper();
   /**
    * Names of components whose port 1 was powered when added; getNamedIds returns this set itself,
    * not a copy.
    */
   HashSet namedIds = new HashSet();
   
   public Level( String title_, LevelPosition levelPos_ ) {
      title = title_;
      position = levelPos_;
   }
   
   public String getTitle() {
      return title;
   }
   
   /**
    * Matches by name only, so a component is returned once for each placement whose name is in the
    * set; an empty set gives an empty list.
    */
   public ArrayList findComponents( HashSet names ) {
      ArrayList list = new ArrayList();
      
      for( Iterator iterator = placements.iterator(); iterator.hasNext(); ) {
         Placement p = (Placement) iterator.next();
         if( names.contains( p.component.getName() ) ) {
            list.add( p.component );
         }
      }
      return list;
   }
   
   /**
    * Only components with port 0 powered and bounds overlapping loc are queued; NearestQueue
    * receives loc and each area so it can rank them.
    */
   public NearestQueue findLinks( Rect loc ) {
      NearestQueue queue = new NearestQueue();
      
      for( Iterator iterator = placements.iterator(); iterator.hasNext(); ) {
         Placement p = (Placement) iterator.next();
         if( p.component.isPortPowered( 0 ) ) {
            Rect area = p.component.getBounds();
            if( Rect.intersects( area, loc ) ) {
               queue.enqueue( loc, area, p.component );
            }
         }
      }
      return queue;
   }
   
   public void addComponent( Component component, int x, int y ) {
      if( component.isPortPowered( 1 ) ) {
         namedIds.add( component.getName() );
      }
      Placement placement = new Placement( component, new Point( x, y ) );
      placements.add( placement );
   }
  
   public LevelPosition getPosition() {
      return position;
   }

   /**
    * Adds an entry only when saveState returns true, so components with nothing to save are
    * absent; a name already in the map is overwritten.
    */
   public void collectComponents( HashMap states ) {
      for( Iterator iterator = placements.iterator(); iterator.hasNext(); ) {
         Placement p = (Placement) iterator.next();
         StateStore state = new StateStore();
         
         if( p.component.saveState( state ) ) {
            states.put( p.component.getName(), state );
         }
      }
   }
   
   /**
    * A component with no entry in the map is passed null by loadState.
    */
   public void applyProperties( HashMap properties ) {
      for( Iterator iterator = placements.iterator(); iterator.hasNext(); ) {
         Placement p = (Placement) iterator.next();
         StateStore state = (StateStore) properties.get( p.component.getName() );
         p.component.loadState( state );
      }
   }
   
   public int getTotalComponents() {
      return totalComponents;
   }
   
   public void setTotalComponents( int total ) {
      totalComponents = total;
   }
   
   public void setGridSize( int width, int height ) {
      viewport.setGridSize( width, height );
   }
   
   /**
    * Each call builds a new Graph and lets every component add its own wires; merging per source
    * and dropping repeated targets happen in Graph and Fanout.
    */
   public Graph compile() throws NotLoadedException {
      Graph graph = new Graph();
      
      for( Iterator iterator = placements.iterator(); iterator.hasNext(); ) {
         Placement p = (Placement) iterator.next();
         p.component.addWires( graph );
      }
      return graph;
   }
   
   public void reset() throws NotLoadedException {
      for( Iterator iterator = placements.iterator(); iterator.hasNext(); ) {
         Placement p = (Placement) iterator.next();
         p.component.updateDrawable();
      }
   }

   public void update() {
      for( Iterator iterator = placements.iterator(); iterator.hasNext(); ) {
         Placement p = (Placement) iterator.next();
         p.component.updatePowered();
      }
   }

   /**
    * Each node gets a square size: its scaled node size, shrunk so that it plus the scaled 10-unit
    * margin fits the cell on each axis. For example, with scale(10)=10, a node scaled to 60 and a
    * 50x40 cell, width becomes 40 and height 30, so the bounds are 30x30 at the mapped point.
    */
   public void layoutComponents( GlowPainter painter, Rect available ) {
      int edgeSpaceNeeded = painter.scale( 10 );
      
      viewport.setBounds( available );
      for( Iterator iterator = placements.iterator(); iterator.hasNext(); ) {
         Placement p = (Placement) iterator.next();

         Point point = viewport.mapPoint( p.position );
         int width = painter.scale( p.component.getNodeSize() );
         int height = painter.scale( p.component.getNodeSize() );
         
         Point unitSize = viewport.getUnitSize();
         if( width + edgeSpaceNeeded > unitSize.x ) {
            width = unitSize.x - edgeSpaceNeeded;
         }
         if( height + edgeSpaceNeeded > unitSize.y ) {
            height = unitSize.y - edgeSpaceNeeded;
         }
         int dxy = Math.min( width, height );
         p.component.setBounds( point.x, point.y, dxy, dxy );
      }
   }

   /**
    * Despite the name, this collects each component's drawable, in placement order.
    */
   public ArrayList getComponentPositions() {
      ArrayList array = new ArrayList();

      for( Iterator iterator = placements.iterator(); iterator.hasNext(); ) {
         Placement p = (Placement) iterator.next();
         array.add( p.component.getDrawable() );
      }
      return array;
   }

   public HashSet getNamedIds() {
      return namedIds;
   }
   
   public ArrayList getComponents() {
      ArrayList array = new ArrayList();
      
      for( Iterator iterator = placements.iterator(); iterator.hasNext(); ) {
         Placement p = (Placement) iterator.next();
         array.add( p.component );
      }
      return array;
   }
}
