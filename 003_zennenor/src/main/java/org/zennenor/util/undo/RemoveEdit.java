package org.zennenor.util.undo;

import org.zennenor.util.DocumentUndoManager;
import javax.swing.tree.TreePath;

import org.zennenor.util.ClassHelper;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.beans.ContainerNode;
import org.zennenor.util.beans.DeepPropertyChangeEvent;

/**
 * Undoable removal from a container bean, the inverse of AddEdit. Redo removes the index named by
 * the path's last component, and undo re-inserts oldValue under that same name.
 */
public final class RemoveEdit extends IndexedEdit {
	public RemoveEdit(DocumentUndoManager owner, DeepPropertyChangeEvent change) {
		super(owner, change);
	}
		
	protected final void applyOldValue() {
		// re-insert the removed value
		TreePath path = change.getPath();
		String indexName = path.getLastPathComponent().toString();
		BeanNode bean = owner.getEditorState().
			getByPath(change.getParentPath());

		if (bean instanceof ContainerNode) {
			ContainerNode ibean = (ContainerNode)bean;
			ibean.addAttribute(indexName, change.getOldValue());
			return;
		} else {
			// As in applyNewValue, a parent that is not a container leaves the bean untouched.
			System.err.println("error: bean is not indexed " + bean);
		}
	}
	
	/**
	 * applies new value
	 * 
	 * it gets the owner bean and removes the index. 
	 * this version handles indexed (array or collection) beans.
	 */
	protected final void applyNewValue() {
		TreePath path = change.getPath();
		String indexName = path.getLastPathComponent().toString();
		BeanNode bean = owner.getEditorState().
			getByPath(change.getParentPath());
				
		if (bean instanceof ContainerNode) {
			ContainerNode ibean = (ContainerNode)bean;
			ibean.removeAttribute(indexName);
			return;
		} else {
			System.err.println("error: bean is not indexed " + bean);
		}
	}
	
	/**
	 * Returns a sensible description depending on the type of Object being
	 * removed. This is overridden (adapted) from IndexedEdit
	 */	
	public final String getPresentationName() {
		// change where null can be passed in
		if (change.oldValue == null)
			return getActionPrefix() + "null";
		
		// The label comes from the removed value's class, since oldValue holds what was taken out.
		Class cls = change.oldValue.getClass();
		String className = ClassHelper.getClassName(cls);
		String classLabel = ClassHelper.getBundle(cls).getString(className);
		
		if (className.equals(classLabel) && classLabel.lastIndexOf('.') > 0)
			classLabel = classLabel.substring(classLabel.lastIndexOf('.') + 1);
		return getActionPrefix() + classLabel;
	}	
	
	protected final String getActionPrefix() {
		return resources.getString("remove ");
	}	
}
