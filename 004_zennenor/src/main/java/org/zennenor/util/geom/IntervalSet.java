/*
 * Keeps Y spans as sorted, disjoint pairs and merges each new span by symmetric difference, so a
 * span added twice cancels out. contains is true only for a single stored span (count 2) covering
 * the whole query.
 */
package org.zennenor.util.geom;

public final
  class IntervalSet
  extends IntervalClipper
{
  public
  IntervalSet(
    final double x0,
    final double y0,
    final double x1,
    final double y1
  )
  {
    super( x0, y0, x1, y1 );
  }

  public final boolean contains(
    final double y0,
    final double y1
  )
  {
    if ( this.count == 2 && this.intervals[0] <= y0
      && this.intervals[1] >= y1 )
      return true;
    else
      return false;
  }

  public final void addInterval( double y0, double y1 )
  {
    double a0, a1, b0, b1;

    int i = 0;

    if ( y0 >= y1 ) return;

    // Skips stored spans that end before the new one starts; j then marks where rewritten spans
    // go.
    while ( i < this.count && y0 > this.intervals[i + 1] )
      i += 2;

    int j = i;

    while ( i < this.count )
    {
      a0 = this.intervals[i++];
      a1 = this.intervals[i++];

      // The new span lies wholly before this one: write it out and carry the stored span forward
      // in its place.
      if ( y1 < a0 )
      {
        this.intervals[j++] = y0;
        this.intervals[j++] = y1;
        y0 = a0;
        y1 = a1;
        continue;
      }

      if ( y0 < a0 )
      {
        b0 = y0;
        b1 = a0;
      }
      else
      {
        b0 = a0;
        b1 = y0;
      }

      if ( y1 < a1 )
      {
        a0 = y1;
        a1 = a1;
      }
      else
      {
        a0 = a1;
        a1 = y1;
      }

      // b runs between the two starts and a between the two ends. Example: stored 0..10 plus added
      // 5..15 gives b=0..5 and a=10..15, so 0..5 is written and 10..15 carried on; adding 0..10 to
      // 0..10 leaves nothing. Touching spans (b1 == a0) join into one.
      if ( b1 == a0 )
      {
        y0 = b0;
        y1 = a1;
      }
      else
      {
        if ( b1 > a0 )
        {
          final double tmp = a0;
          a0 = b1;
          b1 = tmp;
        }

        if ( b0 != b1 )
        {
          this.intervals[j++] = b0;
          this.intervals[j++] = b1;
        }

        y0 = a0;
        y1 = a1;
      }

      if ( y0 >= y1 )
        break;
    }

    // Closes the gap left by consumed spans by shifting the untouched tail down.
    if ( j < i )
      if ( i < this.count )
        System.arraycopy(
          this.intervals,
          i,
          this.intervals,
          j,
          this.count - i
        );

    j += ( this.count - i );
    i = j;

    if ( y0 < y1 )
    {
      if ( i >= this.intervals.length )
      {
        final double[] newarr;
        newarr = new double[i + 10];
        System.arraycopy( this.intervals, 0, newarr, 0, i );
        this.intervals = newarr;
      }

      this.intervals[i++] = y0;
      this.intervals[i++] = y1;
    }

    this.count = i;
  }
}
