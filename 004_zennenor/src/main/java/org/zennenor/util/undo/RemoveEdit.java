/*
 * Undoable record of an item removed from a collection bean. The last path component is the
 * removed item's key within the parent CollectionNode: undo adds oldValue back under that key, and
 * redo removes it again. The label names the class of the removed value.
 */
package org.zennenor.util.undo;

import java.util.ResourceBundle;

import org.zennenor.util.ClassCache;
import org.zennenor.util.DocumentUndoManager;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.CollectionNode;
import org.zennenor.util.beans.DeepPropertyChangeEvent;

public final class RemoveEdit extends PropertyEdit {
    public RemoveEdit(DocumentUndoManager dc, DeepPropertyChangeEvent change) {
	super(dc, change);
    }
    


    protected final void undoChange() {
	// The key is the text of the last path component, and the target is the bean at the parent
	// path.
	String value = change.path.getLastPathComponent().toString();
	Bean b = context.getDocumentBean().getBean(change.getParentPath());

	if (b instanceof CollectionNode) {
	    ((CollectionNode) b).addItem(value, change.oldValue);
	} else {
	    // When the parent is not a CollectionNode, nothing is restored and only a message is
	    // printed.
	    System.err.println("error: bean is not indexed " + b);
	}
    }
    


    protected final void redoChange() {

	String value = change.path.getLastPathComponent().toString();
	Bean b = context.getDocumentBean().getBean(change.getParentPath());

	if (b instanceof CollectionNode) {
	    ((CollectionNode) b).removeItem(value);
	} else {
	    System.err.println("error: bean is not indexed " + b);
	}
    }



    public final String getPresentationName() {
	if (change.oldValue == null) {
	    return getActionPrefix() + "null";
	}

	// The label uses the removed value's class key from that class's bundle; an untranslated
	// dotted key keeps only its last segment.
	Class c = change.oldValue.getClass();
	String valueKey = ClassCache.getResourceKey(c);
	ResourceBundle bundle = ClassCache.getBundle(c);
	String value = bundle.getString(valueKey);

	if (valueKey.equals(value) && value.lastIndexOf('.') > 0) {
	    value = value.substring(value.lastIndexOf('.') + 1);
	}

	return getActionPrefix() + value;
    }


    protected final String getActionPrefix() {
	// Looked up in this package's bundle and placed in front of the value label.
	return bundle.getString("remove ");
    }
}
