/*
 * Adapts a TreeTableModel and its JTree to a table model whose rows are the tree's currently
 * visible rows. Row numbers go through the tree to reach nodes, and column calls go straight to
 * the tree-table model. Expanding or collapsing tells the table at once that all data changed,
 * while changes to the model's nodes do so only after the events already queued.
 */
package org.zennenor.util.gadget.treetable;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/** Shows a TreeTableModel as a table: one row per row of the tree as it is expanded. */
public class TreeTableModelAdapter extends AbstractTableModel {
	JTree tree;
	TreeTableModel treeTableModel;

	public TreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree) {
		this.tree = tree;
		this.treeTableModel = treeTableModel;
		// Expanding or collapsing changes which nodes occupy which rows, so all rows are reported
		// as changed.
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent event) { fireTableDataChanged(); }
			public void treeCollapsed(TreeExpansionEvent event) { fireTableDataChanged(); }
		});
		// the tree updates itself first, so the table follows later
		treeTableModel.addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) { delayedFireTableDataChanged(); }
			public void treeNodesInserted(TreeModelEvent e) { delayedFireTableDataChanged(); }
			public void treeNodesRemoved(TreeModelEvent e) { delayedFireTableDataChanged(); }
			public void treeStructureChanged(TreeModelEvent e) { delayedFireTableDataChanged(); }
		});
	}

	public int getColumnCount() { return treeTableModel.getColumnCount(); }

	public String getColumnName(int column) { return treeTableModel.getColumnName(column); }

	public Class getColumnClass(int column) { return treeTableModel.getColumnClass(column); }

	/**
	 * Only rows the tree currently shows, so collapsed children are not counted.
	 */
	public int getRowCount() { return tree.getRowCount(); }

	protected Object nodeForRow(int row) {
		TreePath path = tree.getPathForRow(row);
		// A row with no path gives a null node, which is passed on to the model as it is.
		return path == null ? null : path.getLastPathComponent();
	}

	public Object getValueAt(int row, int column) {
		return treeTableModel.getValueAt(nodeForRow(row), column);
	}

	public boolean isCellEditable(int row, int column) {
		return treeTableModel.isCellEditable(nodeForRow(row), column);
	}

	public void setValueAt(Object value, int row, int column) {
		treeTableModel.setValueAt(value, nodeForRow(row), column);
	}

	protected void delayedFireTableDataChanged() {
		// Queued on the Swing event thread instead of firing at once.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { fireTableDataChanged(); }
		});
	}
}
