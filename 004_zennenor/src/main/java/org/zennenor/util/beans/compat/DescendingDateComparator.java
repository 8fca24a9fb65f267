package org.zennenor.util.beans.compat;

import java.util.Comparator;

/**
 * Orders versioned rules by date, newest first.
 * 
 */
final class DescendingDateComparator implements Comparator
{
    public final int compare(Object a, Object b)
    {
        // Subtracting a from b puts larger dates first, so 20070910 against 20070210 gives 700.
        return (int)(((VersionedRule)b).date - ((VersionedRule)a).date);
    }
}
