/*
 * Renders tree-column table cells with a background set by the node's editor level; depth-1 nodes
 * and null values get the customizer's plain background, and selected cells go to the superclass
 * renderer.
 */
package org.zennenor.util.beanedit;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.tree.TreeModel;

import org.zennenor.util.gadget.tree.TreeTableRenderer;

/**
 * Renders the background color depending on
 * the editor level.
 */
final class NodeCellRenderer extends TreeTableRenderer {

	public NodeCellRenderer(BeanTreeCustomizer owner0, TreeModel model) {

		super(owner0, model);
	}

	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		if (!isSelected) {

			BeanNode node = (BeanNode) value;
	
			if (node == null || node.getDepth() == 1) {
				setBackground(BeanTreeCustomizer.background);
			} else {
				setBackground(BeanTreeCustomizer.grayColor(node.getLevel()));
			}

			// Unselected rows skip the superclass call; only the row index and background are
			// updated before this renderer is returned.
			rowIndex = row;
			return this;
		}

		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
