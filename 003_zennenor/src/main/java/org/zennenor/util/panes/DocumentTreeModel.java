package org.zennenor.util.panes;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyChangeListener;
import org.zennenor.util.project.DocumentWithLibraries;

/**
* Tree model to allow access to the contained libraries and subdocuments,
* alongside the main document objects.
**/
final class DocumentTreeModel implements TreeModel, DeepPropertyChangeListener {

    /**
     * Also observed for deep changes so the tree can be rebuilt.
     */
    DocumentWithLibraries root;
    private ArrayList listeners;
   	private final DocumentElementEditor editor;

   	public DocumentTreeModel(DocumentElementEditor editor, DocumentWithLibraries root) {
   		this.editor = editor;
        listeners = new ArrayList();
        this.root = root;
        if (root != null) root.addDeepPropertyChangeListener(this);
    }
	
   /**
    * Returns whether the given document has at least one element or a library.
    *
    * @param doc the document or library to check
    * @return <code>true</code>, if and only if the document has an object list
    * 	with at least one entry or at least one library.
    */
    private boolean hasContent(DocumentWithLibraries doc) {
        List docList;
        // No content means a null object list, or an empty list and no libraries; the library list
        // must be non-null when the object list is empty.
        return !((docList = editor.getObjectsList(doc)) == null || (docList.size() <= 0 && doc.getLibrarys().size() <= 0));
    }

   /*
    * Returned element is the final document root element.
    * @see javax.swing.tree.TreeModel#getRoot()
    */
    public final Object getRoot() {
        return root;
    }

   /**
    * Returns the library document at the given index among the libraries
    * of the document that have content.
    *
    *  @param doc the top document or library to search
    *  @param index the index among the nonempty libraries
    *
    *  @return the library document, or null if there is none at that index
    */
    private DocumentWithLibraries getLibraryChild(DocumentWithLibraries doc, int index) {
        // Libraries without content are skipped in the count; index 0 is the first library that
        // has content.
        int currentCount;
        DocumentWithLibraries res;
        List libs;
        if((libs=doc.getLibrarys()) == null) return null;
        currentCount = -1;
        for(int i=0; i<libs.size(); i++) {
            res = doc.getLibrary(i).getDocument();
            if ((res!=null) && hasContent(res)) currentCount++;
            if (currentCount == index) return res;
        }
        return null;
    }

    /*
    * Returned element is the element at the index-th position in the tree.
    * @see javax.swing.tree.TreeModel#getChild(java.lang.Object,int)
    */
    public final Object getChild(Object parent, int index) {
        List objectList;
        int depth;
        if (!(parent instanceof DocumentWithLibraries)) return null;
        objectList = editor.getObjectsList((DocumentWithLibraries) parent);
        // Children are the document's objects first, then the nonempty libraries in reverse order.
        // Example: 3 objects and nonempty libraries A, B give B at index 3 and A at index 4.
        // getObjectsList must not return null here.
        if(index < objectList.size()) return objectList.get(index);
        // now the indezes to libraries follow.
        depth = index - objectList.size();
        return getLibraryChild((DocumentWithLibraries) parent,
                               countLibraryChildren((DocumentWithLibraries) parent) - 1 - depth);
    }

   /**
    * Returns how many library children are available at a document root.
    *
    * @param doc the root document.
    * @return the number of library documents that have content
    */
    private int countLibraryChildren(DocumentWithLibraries doc) {
        int depth;
        DocumentWithLibraries res;
        List libs;
        if((libs=doc.getLibrarys()) == null) return 0;
        depth = 0;
        for(int i=0; i<libs.size(); i++) {
            res = doc.getLibrary(i).getDocument();
            if ((res!=null) && hasContent(res)) depth++;
        }
        return depth;
    }

    /*
     * Returns the total number of children of the given element,
     * if it is a document (library). It is equal to the number of contained
     * objects plus the number of libraries that have content.
     *
     * Non-documents have no children. Returned is 0.
     *
     * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
     */
    public final int getChildCount(Object parent) {
        if(parent instanceof DocumentWithLibraries) {
            return editor.getObjectsList((DocumentWithLibraries) parent).size()
                   + countLibraryChildren((DocumentWithLibraries) parent);
        }
        return 0;
    }

    /*
     * Returned is the index of the given child in its document.
     * @see javax.swing.tree.TreeModel#getIndexOfChild(java.lang.Object,java.lang.Object)
     */
    public final int getIndexOfChild(Object parent, Object child) {
        List itemList;
        int pos;
        List libs;
        // The parent is cast without a check, so it must be a DocumentWithLibraries.
        DocumentWithLibraries docParent = (DocumentWithLibraries) parent, docChild, libDoc;
        if(child instanceof DocumentWithLibraries) {
            docChild = (DocumentWithLibraries) child;
            pos = -1;
            if ((libs = docParent.getLibrarys()) != null) {
                int current = -1;
                for(int i=0; i<libs.size(); i++) {
                    libDoc = docParent.getLibrary(i).getDocument();
                    if ((libDoc != null) && hasContent(libDoc)) current++;
                    if (libDoc == docChild) {
                        pos = current;
                        break;
                    }
                }
            }// if there are libraries
            // A library not found among the parent's libraries gives -1.
            if (pos<0) return -1;
            // Mirrors the reversed order of getChild: with 3 objects and nonempty libraries A, B,
            // library A has pos 0 and index 2 - 1 - 0 + 3 = 4.
            return countLibraryChildren(docParent)-1-pos+
                   editor.getObjectsList(docParent).size();
        }
        itemList = editor.getObjectsList((DocumentWithLibraries) parent);
        for(pos=0; pos < itemList.size(); pos++) {
            if(itemList.get(pos) == child) return pos;
        }
        return -1;
    }

    /*
    * Non-documents never have children.
    * @see javax.swing.tree.TreeModel#isLeaf(java.lang.Object)
    */
    public final boolean isLeaf(Object node) {
        // Every document is a branch, even with no children.
        if (! (node instanceof DocumentWithLibraries))
            return true;
        return false;
    }

    /*
    * Notifies all listeners that the structure below the path changed.
    * @see javax.swing.tree.TreeModel#valueForPathChanged(javax.swing.tree.TreePath,java.lang.Object)
    */
    public final void valueForPathChanged(TreePath path, Object newValue) {
        // newValue is ignored; every listener gets a structure change for the whole subtree below
        // the path.
        TreeModelEvent evt = new TreeModelEvent(this, path);
        for(int i=0; i<listeners.size(); i++)
            ((TreeModelListener) listeners.get(i)).treeStructureChanged(evt);
    }

    /*
    * Event Listeners are used and notified.
    * @see javax.swing.tree.TreeModel#addTreeModelListener(javax.swing.event.TreeModelListener)
    */
    public final void addTreeModelListener(TreeModelListener tml) {
        // Duplicates are allowed; each remove call drops one occurrence.
        listeners.add(tml);
    }

    /*
    * Removes the listener.
    * @see javax.swing.tree.TreeModel#removeTreeModelListener(javax.swing.event.TreeModelListener)
    */
    public final void removeTreeModelListener(TreeModelListener tml) {
        listeners.remove(tml);
    }

    /*
     * Refreshes all elements in the beanlist of the document.
     * Or the libraries
     * @see org.zennenor.util.beans.DeepPropertyChangeListener#deepPropertyChanged(org.zennenor.util.beans.DeepPropertyChangeEvent)
     */
    public final void deepPropertyChanged(DeepPropertyChangeEvent evt) {
        // A model the tree no longer shows ignores changes.
        if (editor.tree.getModel() != this)
            return;
        // && binds tighter than ||: rebuild for a change under the bean list at path depth 1, or
        // at depth 2 when the type is not 1, or for any change under "librarys". Other changes
        // leave the tree as it is.
        String stringPath = evt.getFullPath();
        // refresh all, if a root element property of type other than 1 changes, or the libraries change.
        if ( stringPath.startsWith(editor.getBeanListName())
            && (
            evt.getPath().getPathCount() <= 1
                    || evt.getPath().getPathCount() == 2 && evt.getType() != 1 )
                || stringPath.startsWith("librarys")) {
            // After rebuilding from the root, the first nonempty library is expanded if there is
            // one, else the root.
            valueForPathChanged(new TreePath(root), root);

            if( countLibraryChildren(root) > 0 && getLibraryChild(root, 0)!=null)
                editor.tree.expandPath( new TreePath( new Object[]{root,getLibraryChild(root,0)} ) );
            else editor.tree.expandPath( new TreePath( root ) );
        }
    }
}
