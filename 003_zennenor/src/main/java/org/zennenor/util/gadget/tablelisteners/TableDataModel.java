package org.zennenor.util.gadget.tablelisteners;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * A table model over a tree: a change of the tree refreshes the table later, on the event thread.
 */
public abstract class TableDataModel extends AbstractTableModel {
	private final TreeModelListener treeListener = new TreeChangeForwarder(this);

	/** The listener to add to the tree model whose changes the table follows. */
	public final TreeModelListener getTreeListener() {
		return treeListener;
	}

	public void treeChanged() {
		SwingUtilities.invokeLater(new TableRefreshTask(this));
	}
}
