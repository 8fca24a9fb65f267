/*
 * Undoable edit for adding one item to a collection bean. The bean is found by the event's dotted
 * path, and the item's key is the last component of the event path. Redo adds change.newValue
 * under that key and undo removes the key. The menu label is built from the added value's class.
 */
package org.zennenor.util.undo;

import org.zennenor.util.DocumentUndoManager;
import org.zennenor.util.ResourceLocator;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.beans.CollectionBean;
import org.zennenor.util.beans.TreePathEvent;

public final class AddItemEdit
	extends TreePathEdit {
	
	public AddItemEdit(DocumentUndoManager model, TreePathEvent change){
		super(model, change);
	}

	/**
	 * Called by TreePathEdit.redo between markBusy and clearBusy.
	 */
	protected final void setNewValue() {
		String propertyName =
			change.path.getLastPathComponent().toString();
		BeanNode bean =
			model
				.getDocumentBean()
				.getProperty(change.getDottedPath());
		if (bean instanceof CollectionBean) {
			((CollectionBean) bean).addAttribute(propertyName, change.newValue);
		} else {
			// Any bean that is not a CollectionBean, null included, is left unchanged. The message
			// goes to standard error and no exception is thrown.
			System.err.println("error: bean is not indexed "+bean);
		}
	}

	protected final void setOldValue() {
		String propertyName =
			change.path.getLastPathComponent().toString();
		BeanNode bean =
			model
				.getDocumentBean()
				.getProperty(change.getDottedPath());
		if (bean instanceof CollectionBean) {
			((CollectionBean) bean).removeAttribute(propertyName);
		} else {
			System.err.println("error: bean is not indexed "+bean);
		}
	}

	public final String getPresentationName() {
		// A null value has no class to label, so the name becomes the verb followed by the literal
		// text "null".
		if(change.newValue == null) return getVerb()+"null";
		String categoryName = ResourceLocator.keyOf(change.newValue.getClass());
		String categoryLabel = ResourceLocator.getBundle(change.newValue.getClass()).getString(categoryName);
		// When the bundle returns the key unchanged and the key has a dot after index 0, only the
		// text after the last dot is kept. For example, "a.b.Item" becomes "Item", giving "add
		// Item".
		if (categoryName.equals(categoryLabel) && categoryLabel.lastIndexOf('.') > 0){
			categoryLabel = categoryLabel.substring(
									categoryLabel.lastIndexOf('.')+1);
		}
		return getVerb()+categoryLabel;
	}
	
	protected final String getVerb(){
		return bundle.getString("add ");
	}
}
