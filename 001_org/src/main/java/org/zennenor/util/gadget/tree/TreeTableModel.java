package org.zennenor.util.gadget.tree;

import javax.swing.tree.TreeModel;

/**
 * A tree model whose nodes also fill the columns of a table. Column 0 holds the tree; its column
 * class is TreeTableModel itself, so the tree renders it.
 */
public interface TreeTableModel extends TreeModel {
	public String getColumnName(int column);

	public Class getChildClass(int column);

	public boolean isChildTreeDataModel(int column);

	/** The value shown in the table cells of a tree node. */
	public Object toNode(Object value);
}
