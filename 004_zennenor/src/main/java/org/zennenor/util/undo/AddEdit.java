/*
 * Undoable record of an item added to a collection bean. The last path component is the item's key
 * within the parent CollectionNode: redo adds newValue again under that key, and undo removes the
 * key. The label names the class of the added value, using the undo and redo wording that
 * PropertyEdit provides.
 */
package org.zennenor.util.undo;

import java.util.ResourceBundle;

import org.zennenor.util.ClassCache;
import org.zennenor.util.DocumentUndoManager;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.CollectionNode;
import org.zennenor.util.beans.DeepPropertyChangeEvent;

public final class AddEdit extends PropertyEdit {
    public AddEdit(DocumentUndoManager dc, DeepPropertyChangeEvent change) {
	super(dc, change);
    }
    


    protected final void redoChange() {
	// The key is the text of the last path component, for example "2", and the target is the bean
	// at the parent path.
	String value = change.path.getLastPathComponent().toString();
	Bean b = context.getDocumentBean().getBean(change.getParentPath());

	if (b instanceof CollectionNode) {
	    ((CollectionNode) b).addItem(value, change.newValue);
	} else {
	    // When the parent is not a CollectionNode, nothing changes and only a message is printed.
	    System.err.println("error: bean is not indexed " + b);
	}
    }
    


    protected final void undoChange() {
	String value = change.path.getLastPathComponent().toString();
	Bean b = context.getDocumentBean().getBean(change.getParentPath());

	if (b instanceof CollectionNode) {
	    ((CollectionNode) b).removeItem(value);
	} else {
	    System.err.println("error: bean is not indexed " + b);
	}
    }



    public final String getPresentationName() {
	if (change.newValue == null) {
	    return getActionPrefix() + "null";
	}

	// The label comes from the value's class: its resource key is looked up in that class's
	// bundle, and an untranslated dotted key is cut to its last segment, so "a.b.Shape" gives
	// "Shape".
	Class c = change.newValue.getClass();
	String valueKey = ClassCache.getResourceKey(c);
	ResourceBundle bundle = ClassCache.getBundle(c);
	String value = bundle.getString(valueKey);

	if (valueKey.equals(value) && value.lastIndexOf('.') > 0) {
	    value = value.substring(value.lastIndexOf('.') + 1);
	}

	return getActionPrefix() + value;
    }


    /**
     * Looked up in this package's bundle and placed in front of the value label.
     */
    protected final String getActionPrefix() {
	return bundle.getString("add ");
    }
}
