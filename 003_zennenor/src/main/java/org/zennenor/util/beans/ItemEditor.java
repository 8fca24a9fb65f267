package org.zennenor.util.beans;

import java.util.Collection;

/**
 * Offers the values that the items of a list may take.
 */
public interface ItemEditor {
	public Collection getChoices();
}
