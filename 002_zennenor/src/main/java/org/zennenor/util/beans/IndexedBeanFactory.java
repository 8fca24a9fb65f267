package org.zennenor.util.beans;

import java.util.List;

/**
 * Supplies the choices and handles edits for the combo box of an IndexedBeanBox.
 */
public interface IndexedBeanFactory {
	
	/**
	 * Returns the values offered in the selection box of the given bean.
	 */
	public List getValues(IndexedBean bean);

	/**
	 * Called when the user edits the value in the selection box of the given bean.
	 */
	public Object valueEdited(String value,IndexedBean bean);

}
