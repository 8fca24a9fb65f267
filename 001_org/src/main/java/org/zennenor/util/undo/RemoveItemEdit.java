/*
 * Undoable edit for removing one item from a collection bean, mirroring the add edit. Undo puts
 * change.oldValue back under the last path component in the bean found at the dotted path. Redo
 * removes it again. The label comes from the removed value's class.
 */
package org.zennenor.util.undo;

import org.zennenor.util.DocumentUndoManager;
import org.zennenor.util.ResourceLocator;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.beans.CollectionBean;
import org.zennenor.util.beans.TreePathEvent;

public final class RemoveItemEdit
	extends TreePathEdit {
	
	public RemoveItemEdit(DocumentUndoManager model, TreePathEvent change){
		super(model, change);
	}

	/**
	 * Called by TreePathEdit.undo. It restores the removed item under its original key.
	 */
	protected final void setOldValue() {
		String propertyName =
			change.path.getLastPathComponent().toString();
		BeanNode bean =
			model
				.getDocumentBean()
				.getProperty(change.getDottedPath());
		if (bean instanceof CollectionBean) {
			((CollectionBean) bean).addAttribute(propertyName, change.oldValue);
		} else {
			// A bean that is not a CollectionBean, null included, is left unchanged, with only a
			// message written to standard error.
			System.err.println("error: bean is not indexed "+bean);
		}
	}

	protected final void setNewValue() {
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
		// With no removed value there is no class to label, so the verb is followed by "null".
		if(change.oldValue == null) return getVerb()+"null";
		String categoryName = ResourceLocator.keyOf(change.oldValue.getClass());
		String categoryLabel = ResourceLocator.getBundle(change.oldValue.getClass()).getString(categoryName);
		// If the bundle has no label and returns the key itself, the key is trimmed after its last
		// dot. For example, "x.Shape" gives "remove Shape".
		if (categoryName.equals(categoryLabel) && categoryLabel.lastIndexOf('.') > 0){
			categoryLabel = categoryLabel.substring(
									categoryLabel.lastIndexOf('.')+1);
		}
		return getVerb()+categoryLabel;
	}
	
	protected final String getVerb(){
		return bundle.getString("remove ");
	}
}
