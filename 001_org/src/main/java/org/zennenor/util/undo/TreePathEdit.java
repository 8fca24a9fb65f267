/*
 * Undoable edit that records one TreePathEvent and replays it on the document bean of a
 * DocumentUndoManager. Undo writes the old value at the event's path and redo writes the new
 * value. Both run inside markBusy/clearBusy and then call updateActions. Consecutive plain edits
 * on the same path merge into one. die clears the shared state, so canUndo and canRedo turn false.
 */
package org.zennenor.util.undo;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.tree.TreePath;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import org.zennenor.util.DocumentUndoManager;
import org.zennenor.util.HighCContext;
import org.zennenor.util.ResourceLocator;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.beans.TreePathEvent;

public class TreePathEdit extends AbstractUndoableEdit {

	/**
	 * Both fields are set to null by die; change is also set to null when another edit absorbs
	 * this one.
	 */
	DocumentUndoManager model;
	TreePathEvent change;
	protected static ResourceBundle bundle =
		HighCContext.getBundle(TreePathEdit.class);

	public TreePathEdit(DocumentUndoManager model, TreePathEvent change) {
		this.model = model;
		this.change = change;
	}

	public void undo() {
		if (change == null) {
			throw new CannotUndoException();
		} else {
			// clearBusy sits in a finally block, so the busy mark is cleared even if the setter
			// throws. updateActions is reached only when the setter returns normally.
			model.markBusy();
			try {
				setOldValue();
			} finally {
				model.clearBusy();
			}
			model.updateActions(this);
		}
	}

	public void redo() {
		if (change == null) {
			throw new CannotRedoException();
		} else {
			model.markBusy();
			try {
				setNewValue();
			} finally {
				model.clearBusy();
			}
			model.updateActions(this);
		}
	}

	/**
	 * Overridden by the add and remove edits, which change a collection instead of setting a value
	 * by path.
	 */
	protected void setOldValue() {
		model.getDocumentBean().setByPath(
			change.path,
			change.oldValue);
	}

	protected void setNewValue() {
		model.getDocumentBean().setByPath(
			change.path,
			change.newValue);
	}

	protected String getVerb(){
		return bundle.getString("set ");
	}


	public boolean canUndo() {
		// True exactly while change is non-null. die and absorption by addEdit both clear it.
		return change != null ? true : false;
	}

	public boolean canRedo() {
		return change != null ? true : false;
	}

	/**
	 * Label is the verb plus the last path component. When the parent bean is found and its class
	 * is a non-array, non-primitive class, the component is looked up in that class's bundle. For
	 * example, a last component "color" with no translation gives "set color".
	 */
	public String getPresentationName() {
		String name =
			change.path.getLastPathComponent().toString();
		TreePath parentPath = change.path.getParentPath();
		if (parentPath == null) {
			return getVerb() + name;
		}
		BeanNode parentBean =
			model.getDocumentBean().getDescendant(parentPath);
		if (parentBean == null) {
			return getVerb() + name;
		}
		Class component;
		// Arrays and primitives have no bundle of their own, so their raw component name is used.
		if ((component= parentBean.getBeanClass()) != null && !component.isArray() 
				&&!component.isPrimitive()){
			ResourceBundle parentBundle =
				ResourceLocator.getBundle(parentBean.getBeanClass());
			String propertyName =
				parentBundle.getString(name);
			// A label equal to its key that contains a dot after index 0 is cut to the part after
			// the last dot.
			if (name.equals(propertyName) && propertyName.lastIndexOf('.') > 0) {
				propertyName =
					propertyName.substring(propertyName.lastIndexOf('.') + 1);
			}
			return getVerb() + propertyName;
		}
		return getVerb() + name;

	}

	public String getUndoPresentationName() {
		return
			MessageFormat
				.format(
					bundle.getString("Undo {0}"),
					getPresentationName());
	}

	public String getRedoPresentationName() {
		return
			MessageFormat
				.format(
					bundle.getString("Redo {0}"),
					getPresentationName());
	}

	/**
	 * After this, canUndo and canRedo return false and undo or redo throws.
	 */
	public void die() {
		change = null;
		model = null;
	}

	public boolean isSignificant() {
		return true;
	}

	/**
	 * Absorbs a later plain edit on the same path and name; additions and removals stay separate,
	 * so each one undoes on its own. This edit keeps its old value and takes the other's new
	 * value, and the other is emptied so it can no longer undo.
	 */
	public boolean addEdit(UndoableEdit anEdit) {
		if(getClass() == TreePathEdit.class && anEdit.getClass() == TreePathEdit.class){
			TreePathEdit anotherEdit = (TreePathEdit)anEdit;
			if(anotherEdit.change != null
				&& anotherEdit.change.path != null
				&& anotherEdit.change.path.equals(change.path)
				&& anotherEdit.change.name.equals(change.name)){
				// For example, edits a→b and then b→c on one path merge into a→c: undo restores a
				// and redo sets c.
				change.newValue = anotherEdit.change.newValue;
				anotherEdit.change = null;
				return true;
			}
		}
		return false;
	}

	/**
	 * A new edit never replaces an earlier one; merging happens only through addEdit.
	 */
	public boolean replaceEdit(UndoableEdit anEdit){
		return false;
	}

}
