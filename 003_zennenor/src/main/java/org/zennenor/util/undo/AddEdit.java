package org.zennenor.util.undo;

import org.zennenor.util.DocumentUndoManager;
import javax.swing.tree.TreePath;

import org.zennenor.util.ClassHelper;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.beans.ContainerNode;
import org.zennenor.util.beans.DeepPropertyChangeEvent;

/**
 * Undoable addition to a container bean. Redo re-adds the new value under the path's last
 * component, and undo removes that index.
 */
public final class AddEdit extends IndexedEdit {
	public AddEdit(DocumentUndoManager owner, DeepPropertyChangeEvent change) {
		super(owner, change);		
	}
	
	/**
	 * applies new value
	 * 
	 * it gets the owner bean and adds the new value. 
	 */
	protected final void applyNewValue() {
		TreePath path = change.getPath();
		// The last path component names the index, and the parent path locates the container.
		String indexName = path.getLastPathComponent().toString();
		BeanNode bean = owner.getEditorState().
			getByPath(change.getParentPath());
				
		if (bean instanceof ContainerNode) {
			ContainerNode ibean = (ContainerNode)bean;
			ibean.addAttribute(indexName, change.getNewValue());
			return;
		} else {
			// When the parent is not a container, the edit only logs and changes nothing.
			System.err.println("error: bean is not indexed " + bean);
		}
	}
	
	/**
	 * applies old value
	 * 
	 * it gets the owner bean and removes the added index. 
	 * this version handles indexed (array or collection) beans.
	 */
	protected final void applyOldValue() {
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
	 * generates the presentation name
	 * 
	 * uses resource templates
	 */
	public final String getPresentationName() {
		// change where null can be passed in
		if (change.newValue == null)
			return getActionPrefix() + "null";
		
		Class cls = change.newValue.getClass();
		String className = ClassHelper.getClassName(cls);
		String classLabel = ClassHelper.getBundle(cls).getString(className);
		
		// When the bundle gives back the dotted name unchanged, only the part after the last dot
		// is shown, so "a.b.Foo" becomes "Foo".
		if (className.equals(classLabel) && classLabel.lastIndexOf('.') > 0)
			classLabel = classLabel.substring(classLabel.lastIndexOf('.') + 1);
		return getActionPrefix() + classLabel;
	}
	
	protected final String getActionPrefix() {
		return resources.getString("add "); 
	}	
}
