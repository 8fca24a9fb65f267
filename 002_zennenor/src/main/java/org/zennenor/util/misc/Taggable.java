package org.zennenor.util.misc;

import java.util.List;

/** An object carrying a list of text tags. */
public interface Taggable {
	List getTags();

	String getTag(int i);

	int getTagCount();

	boolean hasTag(String tag);
}
