package org.zennenor.util.panes;

import javax.swing.tree.TreePath;

/**
 * Auxilliary class to pass parameters to callback for editing a DocumentElement.
 */
public final class TreePathEditTask implements Runnable {
    private TreePath path;
   	private final DocumentElementEditor editor;

    /**
     * Constructs a callback for an element edit action.
     */
     TreePathEditTask(DocumentElementEditor editor, TreePath path) {
    	this.editor = editor;
        this.path = path;
    }

    /**
     * Calls the edit method of the editor to edit the element of the tree path.
     * @see Runnable#run()
     */
     public final void run() {
        // Edits the path bound at construction, passing false as the second argument of edit.
        editor.edit(path,false);
    }
}
