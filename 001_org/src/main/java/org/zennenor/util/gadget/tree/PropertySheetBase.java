package org.zennenor.util.gadget.tree;

import javax.swing.JTable;
import javax.swing.JTree;

/**
 * A table whose first column shows a tree: each row is one visible node of the tree.
 */
public class PropertySheetBase extends JTable {
	/** The tree that renders the first column. */
	protected TreeTableRenderer table;
	protected TreeTableModel treeTableModel;

	public PropertySheetBase(TreeTableModel model) {
		treeTableModel = model;
	}

	public JTree getTree() {
		return table;
	}

	/** Keeps the tree's rows as high as the table's. */
	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		if (table != null && table.getRowHeight() != rowHeight)
			table.setRowHeight(rowHeight);
	}

	/** The tree column is edited by the tree itself, so that it can open and close nodes. */
	public int getEditingRow() {
		return getColumnClass(editingColumn) == TreeTableModel.class ? -1 : editingRow;
	}
}
