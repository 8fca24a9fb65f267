package org.zennenor.util.beans.compat;

import org.zennenor.util.Version;
import org.zennenor.util.misc.ObjectList;

public abstract class VersionedRule
{
    long date;
    
    protected VersionedRule(long date) { this.date = date; }

    /**
     * Sorts the rules held by the given list with a
     * {@link DescendingDateComparator} and refills the list in the reverse of
     * that order, oldest first, so that every rule after the first newer one is newer too.
     * 
     * @param objectList    The list of rules to be sorted.
     */
    static void sortByDate(ObjectList objectList)
    {
        Object[] rules, scratch;
        // Refilling the list from the sorted array keeps the same rules, only reordered.
        ObjectList.sort(rules = objectList.toArray(),
                        scratch = new Object[rules.length],
                        new DescendingDateComparator());
        objectList.clear();
        for (int i = rules.length - 1; i >= 0; i--) objectList.add(rules[i]);
    }
    
    /**
     * Returns the first rule dated after version, or the size when there is none, which leaves
     * callers' loops empty.
     */
    static int indexOfFirstNewer(ObjectList objectList, Version version)
    {
        for (int i = 0; i < objectList.size(); i++)
            if (((VersionedRule)objectList.get(i)).date > version.date())
                return i;
        return objectList.size();
    }
}
