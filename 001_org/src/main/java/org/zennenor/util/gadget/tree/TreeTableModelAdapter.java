/*
 * Adapts a JTree and its TreeTableModel to a table: the row count and each row's node come from
 * the tree's currently visible paths, while column names, classes and editability come from the
 * model. Expanding or collapsing refreshes the table at once, while any model event refreshes it
 * later on the event thread.
 */
package org.zennenor.util.gadget.tree;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Shows the visible rows of the tree as the rows of a table with two columns, both holding the
 * row's node.
 */
public class TreeTableModelAdapter extends AbstractTableModel {
	private JTree tree;
	private TreeTableModel model;

	public TreeTableModelAdapter(TreeTableModel model, JTree tree) {
		this.tree = tree;
		this.model = model;
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent event) {
				// Expansion changes the tree's visible rows right away, so the table data is
				// refreshed immediately.
				fireTableDataChanged();
			}

			public void treeCollapsed(TreeExpansionEvent event) {
				fireTableDataChanged();
			}
		});
		model.addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) {
				delayedFireTableDataChanged();
			}

			public void treeNodesInserted(TreeModelEvent e) {
				delayedFireTableDataChanged();
			}

			public void treeNodesRemoved(TreeModelEvent e) {
				delayedFireTableDataChanged();
			}

			public void treeStructureChanged(TreeModelEvent e) {
				delayedFireTableDataChanged();
			}
		});
	}

	public int getColumnCount() {
		return 2;
	}

	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	public Class getColumnClass(int column) {
		return model.getChildClass(column);
	}

	public int getRowCount() {
		return tree.getRowCount();
	}

	protected Object nodeForRow(int row) {
		TreePath treePath = tree.getPathForRow(row);
		// A row with no path, such as one past the last visible row, gives null, which is handed
		// to toNode as is.
		return treePath == null ? null : treePath.getLastPathComponent();
	}

	public Object getValueAt(int row, int column) {
		// The column is ignored: both columns receive the same toNode value for the row's node.
		return model.toNode(nodeForRow(row));
	}

	public boolean isCellEditable(int row, int column) {
		return model.isChildTreeDataModel(column);
	}

	public void setValueAt(Object value, int row, int column) {
	}

	/** Model events may come while the tree is still updating, so the table follows later. */
	protected void delayedFireTableDataChanged() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fireTableDataChanged();
			}
		});
	}
}
