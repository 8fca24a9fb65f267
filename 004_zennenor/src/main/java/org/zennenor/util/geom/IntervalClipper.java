/*
 * Clips polygon edges against the rectangle from x0,y0 to x1,y1. clipSegment expects each edge
 * with y0 <= y1 and returns true once the edge reaches into the rectangle; edges outside the band
 * or wholly right of it return false. An edge lying left of the rectangle is cut to the band and
 * its Y span handed to the subclass's addInterval, which stores spans in intervals as pairs, with
 * count holding the number of doubles used.
 */
package org.zennenor.util.geom;

import java.util.Vector;

public abstract
  class IntervalClipper
{
  int count = 0;
  double[] intervals = new double[10];

  private double x0, y0, x1, y1;

  public abstract void addInterval(
    final double  y0,
    final double  y1
  );

  public
  IntervalClipper(
    final double  x0,
    final double  y0,
    final double  x1,
    final double  y1
  )
  {
    new Vector();
    this.x0 = x0;
    this.y0 = y0;
    this.x1 = x1;
    this.y1 = y1;
  }

  public abstract
  boolean contains(
    final double  y0,
    final double  y1
  );

  public final
  boolean clipSegment(
    double  x0,
    double  y0,
    double  x1,
    double  y1,
    final int dir
  )
  {
    double dx, dy;

    if (this.y1 <= y0 || this.y0 >= y1) return false;
    if (x0 >= this.x1 && x1 >= this.x1) return false;
    if (y0 == y1)
    {
      if (x0 >= this.x0 || x1 >= this.x0)
        return true;
      return false;
    }

    dx = x1 - x0;
    dy = y1 - y0;

    // Both ends are cut from the original segment start.
    final double startX = x0;
    final double startY = y0;

    // Example: band 0..10, edge (-5,-10)-(-5,20) is cut to (-5,0)-(-5,10), which lies left of x0=0
    // and so adds the span 0..10.
    if (y0 < this.y0)
    {
      x0 += (this.y0 - y0) * dx / dy;
      y0 = this.y0;
    }
    if (this.y1 < y1)
    {
      x1 = startX + (this.y1 - startY) * dx/dy;
      y1 = this.y1;
    }

    if (x0 >= this.x1 && x1 >= this.x1)
      return false;
    if (x0 > this.x0 || x1 > this.x0)
      return true;

    addInterval(y0,y1);

    return false;
}
}
