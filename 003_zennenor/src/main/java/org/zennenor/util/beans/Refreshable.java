package org.zennenor.util.beans;

/**
 * A node that can read its value again.
 */
public interface Refreshable {
	public void refresh();
}
