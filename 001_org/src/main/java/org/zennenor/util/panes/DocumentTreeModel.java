/*
 * Presents a DocumentWithLibraries as a Swing tree. Each document node lists the editor's object
 * list first, then its libraries that have content, in reverse library order. getChild,
 * getChildCount and getIndexOfChild must keep this same layout, where a library's visible index
 * counts only libraries whose document is non-null and has content. The model also listens to deep
 * property changes of the root. When the bean list or the libraries change, it tells every
 * listener that the structure changed and re-expands the tree.
 */
package org.zennenor.util.panes;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.zennenor.util.beans.DeepPropertyListener;
import org.zennenor.util.beans.TreePathEvent;
import org.zennenor.util.project.DocumentWithLibraries;

final class DocumentTreeModel implements TreeModel, DeepPropertyListener {
    
    public DocumentTreeModel(DocumentElementEditor documentelementeditor, 
			     DocumentWithLibraries documentwithlibraries) {
	editor = documentelementeditor;
	listeners = new ArrayList();
	root = documentwithlibraries;
	if (documentwithlibraries != null)
	    documentwithlibraries.addDeepPropertyChangeListener(this);
    }
    
    /**
     * A library has content when the editor gives it an object list and either that list or its
     * own library list is non-empty; a null object list counts as empty.
     */
    private boolean hasContent(DocumentWithLibraries documentwithlibraries) {
	List list;
	if ((list = editor.getObjectsList(documentwithlibraries)) == null)
	    return false;
	if (list.size() > 0 || documentwithlibraries.getLibrarys().size() > 0)
	    return true;
	return false;
    }
    
    public final Object getRoot() {
	return root;
    }
    
    /**
     * Returns the library with visible index i, or null when i is out of range; libraries without
     * content leave the counter unchanged, so they are skipped.
     */
    private DocumentWithLibraries childLibraryAt(DocumentWithLibraries documentwithlibraries, int i) {
	List list;
	if ((list = documentwithlibraries.getLibrarys()) == null)
	    return null;
	int visibleIndex = -1;
	for (int libraryIndex = 0; libraryIndex < list.size(); libraryIndex++) {
	    DocumentWithLibraries library;
	    if ((library = (documentwithlibraries.getLibrary(libraryIndex)).getDocument()) != null)
		if (hasContent(library))
		    visibleIndex++;
	    if (visibleIndex == i)
		return library;
	}
	return null;
    }
    
    public final Object getChild(Object object, int i) {
	if (object instanceof DocumentWithLibraries) {
	    DocumentWithLibraries documentwithlibraries;
	    List list;
	    if (i < (list = editor.getObjectsList(documentwithlibraries = (DocumentWithLibraries) object)).size())
		return list.get(i);
	    // Library children are reversed: with 2 objects and 3 visible libraries, child 2 is
	    // visible library 2 and child 4 is visible library 0.
	    return childLibraryAt(documentwithlibraries, visibleLibraryCount(documentwithlibraries) -1 - (i - list.size()));
	}
	return null;
    }
    
    private int visibleLibraryCount(DocumentWithLibraries documentwithlibraries) {
	List list;
	if ((list = documentwithlibraries.getLibrarys()) == null)
	    return 0;
	int i = 0;
	for (int libraryIndex = 0; libraryIndex < list.size(); libraryIndex++) {
	    DocumentWithLibraries library;
	    if ((library = (documentwithlibraries.getLibrary(libraryIndex)).getDocument()) != null)
		if (hasContent(library))
		    i++;
	}
	return i;
    }
    
    public final int getChildCount(Object object) {
	if (object instanceof DocumentWithLibraries)
	    return editor.getObjectsList((DocumentWithLibraries) object).size() + visibleLibraryCount((DocumentWithLibraries) object);
	return 0;
    }
    
    public final int getIndexOfChild(Object object, Object child) {
	DocumentWithLibraries documentwithlibraries = (DocumentWithLibraries) object;
	if (child instanceof DocumentWithLibraries) {
	    int i;
	    if ((i = getVisibleLibraryIndexOfChild(documentwithlibraries, (DocumentWithLibraries) child)) < 0)
		return -1;
	    // Inverts getChild: with 2 objects and 3 visible libraries, visible index 0 gives 3 - 1 -
	    // 0 + 2 = 4.
	    return visibleLibraryCount(documentwithlibraries) - 1 - i + editor.getObjectsList(documentwithlibraries).size();
	}
	List list = editor.getObjectsList(documentwithlibraries);
	for (int i = 0; i < list.size(); i++) {
	    // Objects are matched by identity, not equals, and a child found in neither part gives -1.
	    if (list.get(i) == child)
		return i;
	}
	return -1;
    }
    
    private int getVisibleLibraryIndexOfChild(DocumentWithLibraries documentwithlibraries, DocumentWithLibraries child) {
	List list;
	if ((list = documentwithlibraries.getLibrarys()) == null)
	    return -1;
	int i = -1;
	for (int libraryIndex = 0; libraryIndex < list.size(); libraryIndex++) {
	    DocumentWithLibraries library;
	    if ((library = (documentwithlibraries.getLibrary(libraryIndex)).getDocument()) != null)
		if (hasContent(library))
		    i++;
	    if (library == child)
		return i;
	}
	return -1;
    }
    
    /**
     * Every DocumentWithLibraries is a branch, even one with no children.
     */
    public final boolean isLeaf(Object object) {
	if (!(object instanceof DocumentWithLibraries))
	    return true;
	return false;
    }
    
    /**
     * The new value is ignored; every listener gets a treeStructureChanged for the given path.
     */
    public final void valueForPathChanged(TreePath treepath, Object object) {
	TreeModelEvent treemodelevent = new TreeModelEvent(this, treepath);
	for (int i = 0; i < listeners.size(); i++)
	    ((TreeModelListener) listeners.get(i)).treeStructureChanged(treemodelevent);
    }
    
    public final void addTreeModelListener(TreeModelListener treemodellistener) {
	listeners.add(treemodellistener);
    }
    
    public final void removeTreeModelListener(TreeModelListener treemodellistener) {
	listeners.remove(treemodellistener);
    }
    
    public final void deepPropertyChanged(TreePathEvent treepathevent) {
	// A model the tree no longer shows ignores changes.
	if (editor.tree.getModel() != this)
	    return;
	String pathString;
	if (treepathevent.path == null)
	    pathString = "";	
	else {                      /* join the path components with dots */
	    // Components are cast to String and joined from the last to the first, so a path a, b, c
	    // becomes "a.b.c".
	    TreePath treepath = treepathevent.path;
	    String joined = null;
	    for (; treepath != null; treepath = treepath.getParentPath()) {
		if (joined == null)
		    joined = (String) treepath.getLastPathComponent();
		else
		    joined = (String) treepath.getLastPathComponent() + "." + joined;
	    }			     
	    pathString = joined;
	}
	// A bean-list change counts only at depth one, or at depth two when the event kind is not 1;
	// any path starting with "librarys" also triggers a rebuild.
	boolean beanListChanged = pathString.startsWith(editor.getBeanListName())
	    && (treepathevent.path.getPathCount() <= 1
		|| (treepathevent.path.getPathCount() == 2 && treepathevent.kind != 1));
	if (!beanListChanged && !pathString.startsWith("librarys"))
	    return;
	// The whole tree is rebuilt from the root, then the first visible library is expanded, or the
	// root if there is none.
	valueForPathChanged(new TreePath(root), root);
	if (visibleLibraryCount(root) > 0 && childLibraryAt(root, 0) != null) {
	    editor.tree.expandPath(new TreePath(new Object[]{ root, childLibraryAt(root, 0) }));
	} else
	    editor.tree.expandPath(new TreePath(root));
    }
    
    /**
     * Package-visible, fixed at construction; it is the only document whose deep changes this
     * model receives.
     */
    DocumentWithLibraries root;
    private ArrayList listeners;
    private final DocumentElementEditor editor;
}
