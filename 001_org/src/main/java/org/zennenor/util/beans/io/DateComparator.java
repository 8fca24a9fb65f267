/*
 * Orders versioned entries by date, newest first; sortByDate reverses this so the list runs oldest
 * first.
 */
package org.zennenor.util.beans.io;

import java.util.Comparator;

final class DateComparator implements Comparator
{
  public final int compare(Object firstObject, Object secondObject)
  {
    final VersionedEntry firstEntry = (VersionedEntry) firstObject;
    final VersionedEntry secondEntry = (VersionedEntry) secondObject;
    // A later second date gives a positive result, so the later entry sorts first.
    final int result = (int) (secondEntry.date - firstEntry.date);
    return result;
  }
}
