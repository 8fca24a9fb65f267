package org.zennenor.util.undo;

import org.zennenor.util.DocumentUndoManager;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.tree.TreePath;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import org.zennenor.util.ClassHelper;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.beans.DeepPropertyChangeEvent;

/**
 * Undoable change at one bean path. Undo writes oldValue back and redo writes newValue, and
 * subclasses override the two apply methods for container edits.
 */
public class IndexedEdit extends AbstractUndoableEdit {

	protected static ResourceBundle resources = ObfuscatedContext.
		getBundleFor(IndexedEdit.class);

	public IndexedEdit(DocumentUndoManager owner, DeepPropertyChangeEvent change) {
		this.owner = owner;
		this.change = change;
	}

	DocumentUndoManager owner;
	DeepPropertyChangeEvent change;

	public void undo() {
		if (change == null)
			throw new CannotUndoException();

		// The value is applied inside the owner's update bracket, and updateUndoState runs only
		// after that bracket closes.
		owner.beginUpdate();
		try {
			applyOldValue();
		} finally {
			owner.endUpdate();
		}

		owner.updateUndoState(this);
	}

	public void redo() {
		if (change == null)
			throw new CannotRedoException();

		owner.beginUpdate();
		try {
			applyNewValue();
		} finally {
			owner.endUpdate();
		}
		owner.updateUndoState(this);
	}

	/** applies old value */
	protected void applyOldValue() {
		owner.getEditorState().setByPath(change.getPath(), change.oldValue);
	}

	/** applies new value */	
	protected void applyNewValue() {
		owner.getEditorState().setByPath(change.getPath(), change.newValue);
	}

	/** "set ", default behavior */
	protected String getActionPrefix() {
		return resources.getString("set ");
	}

	public boolean canUndo() {
		if (change != null)
			return true;
		else
			return false;
	}

	public boolean canRedo() {
		if (change != null)
			return true;
		else
			return false;
	}

	/** generates presentation name of edit */
	public String getPresentationName() {
		String lastPathName = change.path.getLastPathComponent().toString();

		TreePath parentPath = change.getPath().getParentPath();
		if (parentPath == null) {
			return getActionPrefix() + lastPathName;
		}

		BeanNode parentBean = owner.getEditorState().
			getByPath(parentPath);
		if (parentBean == null)
			return getActionPrefix() + lastPathName;

		Class pclass = parentBean.getValueType();

		// Arrays, primitives and unknown types get no bundle lookup, so the raw path name is
		// shown.
		if (pclass == null || pclass.isArray() || pclass.isPrimitive()) {
			return getActionPrefix() + lastPathName;
		}

		ResourceBundle targetRes = ClassHelper.getBundle(parentBean.getValueType());
		String label = targetRes.getString(lastPathName);
		if (lastPathName.equals(label) &&
				label.lastIndexOf('.') > 0)
			label = label.substring(label.lastIndexOf('.') + 1);

		return getActionPrefix() + label;
	}

	/** generates the undo description */
	public String getUndoPresentationName() {
		return MessageFormat.format(resources.getString("Undo {0}"),
			getPresentationName());
	}

	/** generates the redo description */
	public String getRedoPresentationName() {
		return MessageFormat.format(resources.getString("Redo {0}"),
			getPresentationName());
	}

	/**
	 * Once change is cleared, canUndo and canRedo report false, and undo or redo throw.
	 */
	public void die() {
		change = null;
		owner = null;
	}

	public boolean isSignificant() {
		return true;
	}

	public boolean addEdit(UndoableEdit edit) {
		// Merges a plain value edit of this class on the same path and property; subclass
		// container edits stay separate. This edit
		// keeps its oldValue and takes the newer newValue, so setting 1 to 2 and then 2 to 3
		// undoes as one step from 3 to 1. The absorbed edit loses its change and can no longer
		// undo.
		if (getClass() == IndexedEdit.class && edit.getClass() == IndexedEdit.class) {
			IndexedEdit e = (IndexedEdit)edit;
			if (e.change == null || e.change.getPath() == null)
				return false;

			if (e.change.getPath().equals(this.change.getPath()) &&
					e.change.propertyName.equals(this.change.propertyName)) {
				change.newValue = e.change.newValue;							
				e.change = null;
				return true;
			}
		}
		return false;
	}

	public boolean replaceEdit(UndoableEdit edit) {
		return false;
	}

}
