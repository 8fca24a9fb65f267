package org.zennenor.util.beans;

import java.util.List;

/**
 * When the editor for an array needs to be a combo box with a special item list, then the 
 * class named in the array editor's options has to implement this interface
 * and return the list of items in getItems()
 * 
 *
 */
public interface ItemProvider {
	/**
	 * Called once, when the array editor is built. The items become the combo entries in list
	 * order.
	 */
	List getItems();
}
