/*
 * Walks the points of a TimeFunction with one forward-only index, which next() and valueAt both
 * advance. Because valueAt never moves the index back, queries must come at non-decreasing times.
 * nextTimeAfter looks ahead without moving the index. The class also holds static helpers for
 * relative URL paths and slash separators.
 */
package org.zennenor.upic.model;

import java.io.File;
import java.net.URL;

/**
 * Iterates through a {@link TimeFunction} 
 */
public class TimePointCursor
{
    private TimeFunction timeFunction;

    private int index;

    public TimePointCursor(TimeFunction tf)
    {
        this.timeFunction = tf;
        index = 0;
    }

    public final boolean hasNext()
    {
        return (index < timeFunction.points.size());
    }

    public final TimePoint next()
    {
        TimePoint tp = null;

        if (hasNext())
        {
            tp = (TimePoint) timeFunction.points.get(index);
            index++;
        }

        return tp;
    }


    public final double valueAt(double p)
    {
        TimePoint atOrBefore;
        TimePoint atOrAfter;

        // Moves to the first point strictly later than p. With points at times 0, 1 and 2 and p =
        // 1.5, index ends at 2.
        while (hasNext() && ((TimePoint) timeFunction.points.get(index)).time <= p)
            index++;

        // Before the first point returns startval(), after the last endval(), instead of
        // interpolating.
        if (hasNext() && index>0)
        {
            atOrBefore = ((TimePoint) timeFunction.points.get(index-1));
            atOrAfter = (TimePoint) timeFunction.points.get(index);

            int backRef = 2;
            while (atOrBefore.time >= atOrAfter.time && index - backRef >= 0)
            {
                atOrBefore = ((TimePoint) timeFunction.points.get(index - backRef));
                backRef--;
            }

            if (atOrBefore.time >= atOrAfter.time)
            {
                return atOrBefore.value;
            }

            // linear interpolation between the two points
            double m = (p - atOrBefore.time) / (atOrAfter.time - atOrBefore.time);
            return atOrBefore.value * (1.0 - m) + atOrAfter.value * m;
        }
        else if (hasNext())
        {
            // Points remain but index is still 0, so p lies before the first point.
            return timeFunction.startval();
        }
        else
        {
            // No point lies after p, or the function has no points, so the end value is used.
            return timeFunction.endval();
        }
    }

    public final double nextTimeAfter(double p)
    {
        // Scans from a copy of the index, so the cursor does not move. If no point is later than
        // p, the function's end is returned.
        int i = index;

        while (i < timeFunction.points.size() && ((TimePoint) timeFunction.points.get(i)).time <= p)
            i++;

        if (i < timeFunction.points.size())
            return ((TimePoint) timeFunction.points.get(i)).time;

        return timeFunction.getEnd();
    }

    public TimePointCursor()
    {
        super();
    }

    /**
     * Returns the path of ref relative to base, or null if there is none.
     */
    public static String relativePath(URL base, URL ref)
    {
      String baseProd = base.getProtocol();
      String refProd = ref.getProtocol();
      // Protocols must match, with two nulls counting as equal; otherwise null is returned. The
      // host check below uses the same rule.
      if ( (baseProd != null)?
            (!baseProd.equals(refProd)):(baseProd != refProd) )
        return null;
      
      String baseHost = base.getHost();
      String refHost = ref.getHost();
      if ( (baseHost != null)?
            (!baseHost.equals(refHost)):(baseHost != refHost) )
        return null;
      
      if (base.getPort() != ref.getPort())
        return null;

      // Parse the part
      String basePart = base.getFile();
      String refPart = ref.getFile();
      
      int segLevel = 0; // counts compared segments

      int L1, L2;
    
      int sidx = 0;
      // Compares the two paths one slash-separated segment at a time from a shared offset. Each
      // matching segment moves sidx past its slash.
      while (sidx <= basePart.length() && sidx <= refPart.length())
      {
        L1 = basePart.indexOf('/', sidx);
        if (L1 < 0)
          L1 = basePart.length();
        L2 = refPart.indexOf('/', sidx);
        if (L2 < 0)
          L2 = refPart.length();

        // both paths must be absolute or both relative
        if ( (++segLevel == 1) &&
             ((L1 == 0) != (L2 == 0)) )
          return null;

        // A leading slash on both paths is skipped, so the first named segment is compared next.
        if (segLevel == 1 && L1 == 0 && L2 == 0)
        {
          sidx = 1;
          continue;
        }

        // common segment
        if (L1 == L2 && basePart.regionMatches(sidx, refPart, sidx, L2 - sidx))
        {
          sidx = L1 + 1;
          continue;
        }

        // file URLs without a common directory
        if (segLevel == 2 && "file".equals(ref.getProtocol()))
          return null;

        break;
      }

      if (sidx < 0)
        return null;  // no result
      
      String result = sidx > refPart.length() ?
                      "" : refPart.substring(sidx);
      
      // one "../" for each remaining directory of the base
      int slash;
      // Example: base /a/b/c.html and ref /a/d/e.html share segment a, which leaves the tail
      // d/e.html. The one slash left in the base after b adds a single ../, giving ../d/e.html.
      for (; (sidx <= basePart.length()) && ((slash = basePart.indexOf('/', sidx)) >= 0); sidx = slash + 1)
      {
        result = "../" + result;
      }
      return result;
    }
    
    
    
    public static String normalizeSeparators(String s)
    {
      String file_s = s;
      
      // Backslashes become slashes only where the file separator is a backslash; on other
      // platforms the string is returned as is.
      if (File.separatorChar == '\\')
      {
        file_s=s.replace('\\', '/');
      }
      
      return file_s;
    }
}
