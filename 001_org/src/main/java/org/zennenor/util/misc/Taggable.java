package org.zennenor.util.misc;

import java.util.List;

/** An item carrying a list of tags (words). */
public interface Taggable {
	public int getTagCount();

	public String getTag(int i);

	public List getTags();

	public boolean hasTag(String tag);
}
