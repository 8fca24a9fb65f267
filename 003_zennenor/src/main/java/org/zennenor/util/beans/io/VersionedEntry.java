package org.zennenor.util.beans.io;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.zennenor.util.Version;

/**
 * An entry of the compatibility mapper, registered with the date of the version that introduced it.
 */
public abstract class VersionedEntry
{
    /** The version this entry was added */
    long versionDate;

    /**
     * Creates a <code>VersionedEntry</code> with the specified date.
     * @param versionDate date of the entry has been created
     */
    protected VersionedEntry(long versionDate)
    {
        this.versionDate = versionDate;
    }

    /**
     * Sorts an array of <code>VersionedEntry</code>s in asc order
     * The array must contain only instances of <code>VersionedEntry</code>.
     */
    static void sortByDate(ArrayList list)
    {
        // Sorting a copy and refilling the list keeps the same list object, which the static
        // fields of CompatibilityMapper hold.
        Object[] array = list.toArray();
        Arrays.sort(array, Collections.reverseOrder(new DateDescComparator()));
        list.clear();
        for (int i = 0; i < array.length; i++)
        {
            list.add(array[i]);
        }
    }

    /**
     * Finds the start index of entries to use in a list starting from a specific version.<br>
     * The list must be previously sorted and contain only instances of<br>
     * <code>VersionedEntry</code>.
     * @param array The array sorted in date asc order
     * @param version The version id to start from
     * @return The index of the first entry newer than the version, or the size of the list
     */
    static int findStartIndex(ArrayList array, Version version)
    {
        for (int i = 0; i < array.size(); i++)
        {
            VersionedEntry versionedEntry = (VersionedEntry) array.get(i);
            // Strictly greater: an entry with the same date as the version does not count as
            // newer.
            if (versionedEntry.versionDate > version.date())
            {
                return i;
            }
        }
        // The list size means no entry is newer, so loops that start here run zero times.
        return array.size();
    }
}
