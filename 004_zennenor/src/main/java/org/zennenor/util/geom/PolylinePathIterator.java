/*
 * Walks a PolylineShape's points in order as a PathIterator: the first point is a move and every
 * later one a line, each mapped through the transform when one is given, under the even-odd
 * winding rule. No closing segment is reported before isDone turns true.
 */
package org.zennenor.util.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

final class PolylinePathIterator
  implements PathIterator
{
  private PolylineShape shape;
  private AffineTransform transform;
  private int index;

  public
  PolylinePathIterator(
    final PolylineShape s,
    final PolylineShape p,
    final AffineTransform t
  )
  {
    // Only the second argument is iterated; the first is not stored.
    this.shape = p;
    this.transform = t;
  }

  public final
  int getWindingRule()
  {
    return WIND_EVEN_ODD;
  }

  public final
  boolean isDone()
  {
    if ( this.index >= this.shape.size() )
      return true;
    else
      return false;
  }

  public final
  void next()
  {
    ++index;
  }

  public final
  int currentSegment( final float[] ret )
  {
    // Past the end a call reports SEG_CLOSE without writing coordinates.
    if ( this.index >= this.shape.size() ) return PathIterator.SEG_CLOSE;

    final Point2D pt = this.shape.getPoint( this.index );
    ret[0] = ( float ) pt.getX();
    ret[1] = ( float ) pt.getY();
    // A null transform leaves the coordinates as stored; the float form casts them down first.
    if ( this.transform != null  )
      transform.transform( ret, 0, ret, 0, 1 );

    return ( this.index == 0 ? PathIterator.SEG_MOVETO : PathIterator.SEG_LINETO );
  }

  public final
  int currentSegment( final double[] ret )
  {
    if ( this.index >= this.shape.size() ) return PathIterator.SEG_CLOSE;

    Point2D pt = this.shape.getPoint( this.index );
    ret[0] = pt.getX();
    ret[1] = pt.getY();
    if ( this.transform != null )
      this.transform.transform( ret, 0, ret, 0, 1 );

    return ( this.index == 0
      ? PathIterator.SEG_MOVETO
      : PathIterator.SEG_LINETO
    );
  }
}
