/*
 * Wraps a straight line between two points in a PathMeasure, so callers can read its length and
 * sample positions along it.
 */
package lbs.diolaser.game.wiring;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;

public class PathSegment {
   private PathMeasure measure;
   private float[] position;
      
   PathSegment( Point from, Point to ) {
      Path p = new Path();
      p.moveTo( from.x, from.y );
      p.lineTo( to.x, to.y );
      measure = new PathMeasure( p, false );
   }
   
   public float getLength() {
      return measure.getLength();
   }
   
   /**
    * The first call allocates the position array and also fetches a tangent; later calls overwrite
    * the same array, so getPosition returns null until the first sample.
    */
   public void sampleAt( float currentLength ) {
      if( position == null ) {
         float[] tan = new float[2];
         position = new float[2];
         measure.getPosTan( currentLength, position, tan );
      } else {
         measure.getPosTan( currentLength, position, null );
      }
   }
   
   public float[] getPosition() {
      return position;
   }
};
