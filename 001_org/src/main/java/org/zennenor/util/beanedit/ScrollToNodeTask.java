package org.zennenor.util.beanedit;

import javax.swing.tree.TreePath;

/**
 * Scrolls the JTree so that after node expansion
 * the first child of the given node is visible.
 */
final class ScrollToNodeTask implements Runnable {

	public ScrollToNodeTask(BeanTreeCustomizer owner0, BeanNode node0) {
		owner = owner0;
		node = node0;
	}

	public final void run() {

		// Does nothing if the node is null, has no children, or is no longer expanded when this
		// runs.
		if (node != null && node.getChildCount() > 0 && node.isExpanded()) {
			TreePath path = node.getChild(0).getTreePath();
			owner.getTree().makeVisible(path);
		}
	}

	private BeanNode node;
	private final BeanTreeCustomizer owner;
}
