package org.zennenor.util.beans.io;

import java.util.Comparator;

/**
 * Comparator used to sort in date desc order
 */
final class DateDescComparator implements Comparator
{
    /**
     * Compares two objects
     */
    public final int compare(Object arg0, Object arg1)
    {
        VersionedEntry v1 = (VersionedEntry) arg0;
        VersionedEntry v2 = (VersionedEntry) arg1;
        // Later dates come first: with dates 10 and 30, compare gives 30 - 10 = 20, a positive
        // result, so the entry dated 30 is ordered before the one dated 10.
        return (int) (v2.versionDate - v1.versionDate);
    }
}
