package org.zennenor.util.view;

import javax.swing.tree.TreePath;

/**
 * Cursor to iterate through graphic node of an hierarchy of nodes
 */
public final class GraphicCursor {

	private GraphicNode graphic;
	private TreePath path;

	/**
	 * Starts at the first leaf reached through child links. A null graphic leaves no path, so
	 * hasPath returns false.
	 */
	public GraphicCursor(GraphicNode graphic) {
		this.graphic = graphic;
		if (graphic != null) {
			path = new TreePath(this.graphic);
			//descend to leaf
			path = descendToLeaf(path);
		}
	}

	/**
	 * Follows first-child links until it reaches a node without a child.
	 */
	private static TreePath descendToLeaf(TreePath path) {
		for (GraphicNode node; ; path = path.pathByAddingChild(node.child)) {
            if ((node = ((GraphicNode) path.getLastPathComponent())).child == null) {
                return path;
            }
        }
	}

	/**
	 * Returns the current leaf node and moves to the next one.
	 */
	public final GraphicNode next() {
		GraphicNode current = ((GraphicNode) this.path.getLastPathComponent());
		GraphicNode node = current;
		TreePath found, p = path;
		// Climbs to the nearest ancestor with a sibling, then descends to that sibling's first
		// leaf. Siblings of the root are never visited. When none is found the path becomes null
		// and hasPath returns false, and next must not be called again.
		for (found = null; p != null; p = p.getParentPath()) {
			node = ((GraphicNode) p.getLastPathComponent());
			//look for next node
			if (node.sibling != null && p.getParentPath() != null) {
				found = p.getParentPath().pathByAddingChild(node.sibling);
				break;
			}
		}
		if (found != null) {
			found = descendToLeaf(found);
		}
		path = found;
		return current;
	}

	public final boolean hasPath() {
		return (path != null && path.getLastPathComponent() != null);
	}
}
