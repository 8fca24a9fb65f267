/*
 * Base for tree table models that stores the root and a listener list, derives leaf status and
 * child indices from the getChild and getChildCount methods subclasses supply, and sends the four
 * kinds of tree model events through one private fire method.
 */
package org.zennenor.util.gadget.tree;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Tree table model base: keeps the root and the listeners and fires the tree model events.
 */
public abstract class AbstractTreeModel implements TreeTableModel {
	protected Object root;
	protected EventListenerList listenerList = new EventListenerList();

	public AbstractTreeModel(Object root) {
		this.root = root;
	}

	public Object getRoot() {
		return root;
	}

	public boolean isLeaf(Object node) {
		// Any node with no children counts as a leaf, including an empty container.
		return getChildCount(node) == 0;
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public int getIndexOfChild(Object parent, Object child) {
		for (int i = 0; i < getChildCount(parent); i++) {
			// Matches by identity, not equals, and asks getChildCount again on each pass; a child
			// that is not found gives -1.
			if (getChild(parent, i) == child)
				return i;
		}
		return -1;
	}

	public void addTreeModelListener(TreeModelListener l) {
		listenerList.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listenerList.remove(TreeModelListener.class, l);
	}

	private static final int CHANGED = 0, INSERTED = 1, REMOVED = 2, STRUCTURE = 3;

	private void fire(int kind, Object source, Object[] path, int[] childIndices, Object[] children) {
		Object[] listeners = listenerList.getListenerList();
		TreeModelEvent e = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class) {
				// The event is built only once a listener is found, then shared by all listeners,
				// which are called from the last added to the first.
				if (e == null)
					e = new TreeModelEvent(source, path, childIndices, children);
				TreeModelListener l = (TreeModelListener) listeners[i + 1];
				// Any kind other than CHANGED, INSERTED or REMOVED is reported as a structure
				// change.
				if (kind == CHANGED)
					l.treeNodesChanged(e);
				else if (kind == INSERTED)
					l.treeNodesInserted(e);
				else if (kind == REMOVED)
					l.treeNodesRemoved(e);
				else
					l.treeStructureChanged(e);
			}
		}
	}

	public void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		fire(CHANGED, source, path, childIndices, children);
	}

	public void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
		fire(INSERTED, source, path, childIndices, children);
	}

	public void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
		fire(REMOVED, source, path, childIndices, children);
	}

	public void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		fire(STRUCTURE, source, path, childIndices, children);
	}
}
