/*
 * Supplies the root, the listener list and the event firing of a tree-table model, leaving the
 * children and column values to subclasses. The root is set once at construction. Each fire method
 * builds one TreeModelEvent and passes it to every registered listener, from the last added to the
 * first.
 */
package org.zennenor.util.gadget.treetable;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/** The listeners and defaults of a TreeTableModel. */
public abstract class AbstractTreeTableModel implements TreeTableModel {
	protected Object root;
	protected EventListenerList listenerList = new EventListenerList();

	public AbstractTreeTableModel(Object root) {
		this.root = root;
	}

	public Object getRoot() {
		return root;
	}

	/**
	 * Linear search comparing with equals; getChildCount is asked again each round, and -1 means
	 * the child was not found.
	 */
	public int getIndexOfChild(Object parent, Object child) {
		for (int i = 0; i < getChildCount(parent); i++)
			if (getChild(parent, i).equals(child))
				return i;
		return -1;
	}

	public void addTreeModelListener(TreeModelListener l) {
		listenerList.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listenerList.remove(TreeModelListener.class, l);
	}

	/**
	 * The listeners registered at the moment of the call, so listeners added or removed during a
	 * fire do not change that round.
	 */
	TreeModelListener[] listeners() {
		return listenerList.getListeners(TreeModelListener.class);
	}

	/**
	 * The same event object goes to every listener.
	 */
	public void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
		TreeModelListener[] l = listeners();
		for (int i = l.length - 1; i >= 0; i--) l[i].treeNodesChanged(e);
	}

	public void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
		TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
		TreeModelListener[] l = listeners();
		for (int i = l.length - 1; i >= 0; i--) l[i].treeNodesInserted(e);
	}

	public void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
		TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
		TreeModelListener[] l = listeners();
		for (int i = l.length - 1; i >= 0; i--) l[i].treeNodesRemoved(e);
	}

	public void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
		TreeModelListener[] l = listeners();
		for (int i = l.length - 1; i >= 0; i--) l[i].treeStructureChanged(e);
	}
}
