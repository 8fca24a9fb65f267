package org.zennenor.util.misc;

import java.util.List;

/**
 * Represents objects that can be tagged with text labels.
 */
public interface Tagged {
    /**
     * @return a List object with the tags for this object
     */
    public List getTags();
    /**
     * @param tagNumber the index of the tag required
     * @return the desired tag
     */
    public String getTag(int tagNumber);
    /**
     * @return the number of tags for this object
     */
    public int getTagCount();
    /**
     * @param tag the name of the tag to search for
     * @return true if this Tagged instance has the specified tag
     */
    public boolean hasTag(String tag);
}
