package org.zennenor.util.beans.io;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.zennenor.util.Version;

public abstract class VersionedEntry
{
  long date;

  protected VersionedEntry(long date)
  {
    this.date = date;
  }

  /**
   * Sorts an ArrayList by increasing date, most revised entries are located last.
   */
  static void sortByDate(ArrayList list)
  {
    // Arrays.sort on objects is stable, so entries with equal dates keep their registration order.
    Object[] array = list.toArray();
    Arrays.sort(array, Collections.reverseOrder(new DateComparator()));
    list.clear();
    for (int i = 0; i < (array.length); i++)
      list.add(array[i]);
  }

  /**
   * Returns the index of the first entry dated after the version's date, or the list size.
   */
  static int findInsertIndex(ArrayList list, Version version)
  {
    VersionedEntry entry;
    // Expects a list already ordered by sortByDate. Returns the list size when no entry is newer
    // than the version.
    for (int i = 0; i < list.size(); i++)
      if ((entry = (VersionedEntry) list.get(i)).date > version.date())
        return i;
    return list.size();
  }

}
