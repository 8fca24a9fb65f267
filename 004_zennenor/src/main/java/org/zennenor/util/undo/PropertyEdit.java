/*
 * Undoable record of one deep property change in a document bean. Undo writes oldValue and redo
 * writes newValue back to the bean at the change's path, inside beginUpdating and endUpdating on
 * the undo manager, then reports the new state through updateUndoState. AddEdit and RemoveEdit
 * override the change and naming hooks for collection items. Once change is null, after die or
 * after being merged into an earlier edit, the edit can neither undo nor redo.
 */
package org.zennenor.util.undo;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.tree.TreePath;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import org.zennenor.util.AppContext;
import org.zennenor.util.ClassCache;
import org.zennenor.util.DocumentUndoManager;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.DeepPropertyChangeEvent;

public class PropertyEdit extends AbstractUndoableEdit {
    protected static ResourceBundle bundle = AppContext.getBundle(PropertyEdit.class);

    /**
     * Gives access to the document bean and brackets each replay.
     */
    DocumentUndoManager context;
    /**
     * Path, key and old and new values of the recorded change; null after die or after being
     * absorbed by another edit.
     */
    DeepPropertyChangeEvent change;



    public PropertyEdit(DocumentUndoManager dc, DeepPropertyChangeEvent change) {
	context = dc;
	this.change = change;
    }



    public void undo() {
	if (change == null) {
	    // Thrown for an edit that was killed or merged away.
	    throw new CannotUndoException();
	}

	context.beginUpdating();
	try {
	    undoChange();
	} finally {
	    context.endUpdating();
	}
	context.updateUndoState(this);
    }



    public void redo() {
	if (change == null) {
	    throw new CannotRedoException();
	}

	context.beginUpdating();
	try {
	    redoChange();
	} finally {
	    context.endUpdating();
	}
	context.updateUndoState(this);
    }



    protected void undoChange() {
	// Resolves the bean by the full path and restores the value from before the change.
	context.getDocumentBean().getBean(change.path).setValue(change.oldValue);
    }

    protected void redoChange() {
	context.getDocumentBean().getBean(change.path).setValue(change.newValue);
    }




    protected String getActionPrefix() {
	// Placed in front of the property label.
	return bundle.getString("set ");
    }



    public boolean canUndo() {
	if (change != null) {
	    return true;
	}

	return false;
    }



    public boolean canRedo() {
	if (change != null) {
	    return true;
	}

	return false;
    }


    public String getPresentationName() {
	// Builds the label from the last path component; it falls back to that raw name when there is
	// no parent path, no parent bean, or the parent type is null, an array or a primitive.
	String propertyName = change.path.getLastPathComponent().toString();

	TreePath parent = (change.path).getParentPath();

	if (parent == null) {
	    return getActionPrefix() + propertyName;
	}

	Bean b = context.getDocumentBean().getBean(parent);

	if (b == null) {
	    return getActionPrefix() + propertyName;
	}

	Class propertyClass = b.getBeanType();

	if ((propertyClass == null) || propertyClass.isArray() || propertyClass.isPrimitive()) {
	    return getActionPrefix() + propertyName;
	}

	// The property name is looked up in the parent type's bundle; an untranslated dotted name such
	// as "shape.width" is cut to "width".
	ResourceBundle rc = ClassCache.getBundle(b.getBeanType());
	String value = rc.getString(propertyName);

	if (propertyName.equals(value) && value.lastIndexOf('.') > 0) {
	    value = value.substring(value.lastIndexOf('.') + 1);
	}

	return getActionPrefix() + value;
    }



     /** Returns the undo presentation name of the edit.
      * @see javax.swing.undo.UndoableEdit 
      */
     public String getUndoPresentationName() {
	 // Inserts the presentation name into the pattern, for example "Undo set width".
	 return MessageFormat.format(bundle.getString("Undo {0}"), getPresentationName());
     }



     /** Returns the redo presentation name of the edit.
      * @see javax.swing.undo.UndoableEdit 
      */
     public String getRedoPresentationName() {
	 return MessageFormat.format(bundle.getString("Redo {0}"), getPresentationName());
     }


     public void die() {
	 // Clearing change makes canUndo and canRedo false and makes undo and redo throw.
	 change = null;
	 context = null;
     }



     public boolean isSignificant() {
	 return true;
     }



     /**
      * merges a following change of the same property into this edit; additions and removals
      * stay separate, so each one undoes on its own
      */
     public boolean addEdit(UndoableEdit anEdit) {
	 // The exact class test means subclasses never merge, whether they offer or receive the edit.
	 if (getClass() != PropertyEdit.class || anEdit.getClass() != PropertyEdit.class) {
	     return false;
	 }

	 PropertyEdit ca = (PropertyEdit) anEdit;

	 if (ca.change != null && ca.change.path != null && ca.change.path.equals(change.path) && ca.change.key.equals(change.key)) {
	     // This edit keeps its own oldValue and takes the later newValue, so the changes 1→2 and
	     // then 2→3 merge into 1→3 and one undo returns to 1.
	     change.newValue = ca.change.newValue;
	     ca.change = null;
	     return true;
	 }

	 return false;
     }



     public boolean replaceEdit(UndoableEdit anEdit) {
	 // Never replaces earlier edits; merging happens only through addEdit.
	 return false;
     }

}
