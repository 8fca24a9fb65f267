package org.zennenor.util.gadget.tree;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * The tree of a tree table, painted as the renderer of the tree column: for each row it paints
 * itself shifted so that only that row shows.
 */
public class TreeTableRenderer extends JTree implements TableCellRenderer {
	protected PropertySheetBase owner;
	/** The row being painted. */
	protected int rowIndex;

	public TreeTableRenderer(PropertySheetBase owner, TreeModel model) {
		super(model);
		this.owner = owner;
	}

	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, 0, w, owner.getHeight());
	}

	public void paint(Graphics g) {
		g.translate(0, -rowIndex * getRowHeight());
		super.paint(g);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		rowIndex = row;
		return this;
	}
}
