package org.zennenor.util.misc;

/**
 * An object carrying tags.
 */
public interface TaggedItem {
	public String getTag(int i);
	public int getTagCount();
	public java.util.List getTags();
}
