/*
 * Models a Shape built from a list of points that hit tests treat as a closed polygon, with bounds
 * cached lazily and dropped whenever points are added or cleared. Point tests use an even-odd ray
 * count. Rectangle tests run every edge through an IntervalSet that either reports an edge
 * entering the rectangle or collects the Y spans of edges lying to its left, which then decide
 * whether the rectangle is inside. Drawing goes through PolylinePathIterator.
 */
package org.zennenor.util.geom;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import org.zennenor.util.Introspectable;

/**
 * A shape made of a list of points.
 */
public class PolylineShape
  implements Shape, Introspectable
{
  /**
   * Holds Point2D objects; addPoint(Point2D) stores the caller's instance itself.
   */
  private ArrayList points = new ArrayList();
  /**
   * Returned by getWidth; the hit tests here never read it.
   */
  private float strokeWidth = .01f;

  /**
   * Cached bounds; null means stale, so every mutator clears it and the next getter recomputes it.
   */
  private java.awt.geom.Rectangle2D bounds;

  public PolylineShape()
  {
  }

  public PolylineShape( final float strokeWidth )
  {
    this.strokeWidth = strokeWidth;
  }

  /**
   * Returns a shallow copy; the point list and cached bounds are shared.
   * 
   * @throws CloneNotSupportedException
   */
  public Object clone()
    throws CloneNotSupportedException
  {
    return ( super.clone() );
  }

  public void computeBounds()
  {
    if ( this.bounds != null )
      return;

    double minx = Float.MAX_VALUE;
    double miny = Float.MAX_VALUE;
    double maxx = Double.NEGATIVE_INFINITY;
    double maxy = Double.NEGATIVE_INFINITY;

    Point2D point;
    final int len = this.points.size();
    for ( int i = 0; i < len; ++i )
    {
      point = ( Point2D ) points.get( i );
      if ( point.getX() < minx )
        minx = point.getX();
      if ( point.getX() > maxx )
        maxx = point.getX();
      if ( point.getY() < miny )
        miny = point.getY();
      if ( point.getY() > maxy )
        maxy = point.getY();
    }

    bounds = new Rectangle2D.Double( minx, miny, maxx - minx, maxy - miny );
  }


  /**
   * Adds a point 'p' to the polygon
   */
  public void addPoint( final Point2D p )
  {
    points.add( p );
    bounds = null;
  }

  public void addPoint( final double x, final double y )
  {
    this.points.add( new Point2D.Double( x, y ) );
    this.bounds = null;
  }

  public void clear()
  {
    this.points.clear();
    this.bounds = null;
  }

  public int size()
  {
    return ( this.points.size() );
  }

  public Point2D getPoint( final int i )
  {
    return ( Point2D ) this.points.get( i );
  }

  public float getWidth()
  {
    return strokeWidth;
  }

  public Rectangle getBounds()
  {
    computeBounds();
    return this.bounds.getBounds();
  }

  public Rectangle2D getBounds2D()
  {
    computeBounds();
    return this.bounds;
  }


  /**
   * Even-odd point-in-polygon test.
   */
  public boolean contains( final double x, final double y )
  {
    // The bounds check gives a quick reject before walking the edges; fewer than three points
    // never contain anything.
    computeBounds();

    if ( size() <= 2 || !bounds.contains( x, y ) )
      return false;

    int hits = 0;

    Point2D lastPoint = ( Point2D ) points.get( size() - 1 );
    Point2D thisPoint;

    double lx, ly;
    double cx, cy;

    // Each edge runs from the previous point to this one, starting with the closing edge from the
    // last point. A hit is an edge crossing the ray from (x,y) toward +x.
    for ( int i = 0 ; i < size() ; lastPoint = thisPoint, i++ )
    {
      thisPoint = ( Point2D ) points.get( i );
      cx = thisPoint.getY();
      cy = lastPoint.getY();
      // cx and cy hold the edge's two Y values here; horizontal edges never cross the ray.
      if ( cx == cy )
        continue;
      // An edge whose right end is at or left of x cannot cross the ray; lx becomes its left end.
      if ( thisPoint.getX() < lastPoint.getX() )
      {
        if ( x >= lastPoint.getX() )
          continue;
        lx = thisPoint.getX();
      }
      else
      {
        if ( x >= thisPoint.getX() )
          continue;
        lx = lastPoint.getX();
      }
      if ( thisPoint.getY() < lastPoint.getY() )
      {
        // Y ranges are half-open, so a vertex shared by two edges counts once.
        if ( y < thisPoint.getY() || y >= lastPoint.getY() )
          continue;
        if ( x < lx )
        {
          hits++;
          continue;
        }
        cx = x - thisPoint.getX();
        cy = y - thisPoint.getY();
      }
      else
      {
        if ( y < lastPoint.getY() || y >= thisPoint.getY() )
          continue;
        if ( x < lx )
        {
          hits++;
          continue;
        }
        cx = x - lastPoint.getX();
        cy = y - lastPoint.getY();
      }
      // Compares the point's X offset from the edge's lower-Y end with the edge's X offset at
      // height y; a smaller value means the edge lies to the right, a crossing.
      if ( cx < ( cy / ( lastPoint.getY() - thisPoint.getY() ) ) * ( lastPoint
        .getX() - thisPoint.getX() ) )
        hits++;
    }

    return ( ( ( hits & 1 ) != 0 ) ? true : false );
  }

  public boolean contains( final Point2D p )
  {
    return contains( p.getX(), p.getY() );
  }

  /**
   * Clips each edge against the given rectangle and collects the covered Y
   * intervals. Returns null as soon as an edge crosses the rectangle.
   */
  private IntervalClipper clipToRect(
    final double x0,
    final double y0,
    final double x1,
    final double y1
  )
  {
    // Like contains(x,y), the walk starts with the closing edge, so at least one point is
    // required; callers check size first.
    final IntervalClipper inside = new IntervalSet( x0, y0, x1, y1 );

    Point2D lastpoint = getPoint( size() - 1 );
    Point2D nextpoint;
    for ( int i = 0; i < size(); i++ )
    {
      nextpoint = getPoint( i );
      final double lx = lastpoint.getX();
      final double ly = lastpoint.getY();
      final double nx = nextpoint.getX();
      final double ny = nextpoint.getY();
      // Edges are passed top to bottom with their direction.
      if ( ly <= ny
        ? inside.clipSegment( lx, ly, nx, ny, 1 )
        : inside.clipSegment( nx, ny, lx, ly, -1 ) )
        return ( ( IntervalClipper ) null );
      lastpoint = nextpoint;
    }

    return ( inside );
  }

  public boolean intersects(
    final double x,
    final double y,
    final double w,
    final double h
  )
  {
    if ( size() <= 0 )
      return false;

    if ( !getBounds2D().intersects( x, y, w, h ) )
      return false;

    final IntervalClipper intervals = clipToRect( x, y, x + w, y + h );
    // The rectangle touches the shape if an edge enters it, or if the spans to its left are
    // non-empty, meaning part of its height lies inside the polygon.
    if ( intervals == null || !( intervals.count == 0 ) )
      return true;

    return false;
  }

  public boolean intersects( final Rectangle2D r )
  {
    return intersects( r.getX(), r.getY(), r.getWidth(), r.getHeight() );
  }

  public boolean contains(
    final double x,
    final double y,
    final double w,
    final double h
  )
  {
    if ( size() <= 0 )
      return false;

    if ( !getBounds2D().intersects( x, y, w, h ) )
      return false;

    final IntervalClipper intervals = clipToRect( x, y, x + w, y + h );

    // Full containment needs no edge inside the rectangle and exactly one left-side span covering
    // its entire height.
    if ( intervals == null || !intervals.contains( y, y + h ) )
      return false;

    return true;
  }

  public boolean contains( final Rectangle2D rec )
  {
    return contains( rec.getX(), rec.getY(), rec.getWidth(), rec.getHeight() );
  }

  public PathIterator getPathIterator( final AffineTransform tx )
  {
    return getPathIterator( tx, 0 );
  }

  public PathIterator getPathIterator( final AffineTransform tx, final double d )
  {
    // The flatness value plays no part; the iterator walks this shape's points.
    return new PolylinePathIterator( this, this, tx );
  }
}
