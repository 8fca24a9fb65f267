package org.zennenor.util.gadget.treetable;

import javax.swing.tree.TreeModel;

/** A tree whose nodes have values in columns; the column of class TreeTableModel shows the tree. */
public interface TreeTableModel extends TreeModel {
	public int getColumnCount();

	public String getColumnName(int column);

	public Class getColumnClass(int column);

	public Object getValueAt(Object node, int column);

	public boolean isCellEditable(Object node, int column);

	public void setValueAt(Object aValue, Object node, int column);
}
