package org.zennenor.util.panes;

import javax.swing.tree.TreePath;

/**
 * Edits the given tree path when run, so that the edit
 * can be deferred until later.
 */
public final class DeferredTreeEdit implements Runnable {
	
	private javax.swing.tree.TreePath path;
	private final DocumentElementEditor editor;
	
    /**
     * Holds the editor and path until run() is called, so the edit can be queued.
     */
    DeferredTreeEdit(DocumentElementEditor editor, javax.swing.tree.TreePath path) {
    	this.editor = editor;
    	this.path = path;
	}

	public final void run() {
		editor.edit (path, false);
	}   
}
