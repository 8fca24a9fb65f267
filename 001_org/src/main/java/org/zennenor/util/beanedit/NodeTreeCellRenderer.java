/*
 * Renders JTree labels without icons and, for unselected nodes, shades the background by editor
 * level, depth-1 nodes using the customizer's plain background.
 */
package org.zennenor.util.beanedit;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

final class NodeTreeCellRenderer extends DefaultTreeCellRenderer {

	public NodeTreeCellRenderer() {
		super();
		setIcon(null);
		setLeafIcon(null);
		setClosedIcon(null);
		setOpenIcon(null);
	}

	public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

		Component ret = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

		if (!selected) {
	
			BeanNode node = (BeanNode) value;
	
			if (node.getDepth() == 1) {
				setBackground(BeanTreeCustomizer.background);
				// DefaultTreeCellRenderer paints unselected labels with its non-selection
				// background color, so it is set along with the plain background.
				setBackgroundNonSelectionColor(BeanTreeCustomizer.background);
			} else {
				int level = node.getLevel();
				setBackground(BeanTreeCustomizer.grayColor(level));
				setBackgroundNonSelectionColor(BeanTreeCustomizer.grayColor(level));
			}
		}

		return ret;
	}
}
