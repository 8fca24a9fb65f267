/*
 * Mutable node of a graphic tree: child, sibling and parent links let code walk the hierarchy,
 * while location, shape and state describe how the node's value is drawn.
 */
package org.zennenor.util.view;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.util.List;

import org.zennenor.util.view.interaction.State;

public final class GraphicNode {

	public int index = -1;
	public Object value;
	public Point2D location;
	public Shape shape;
	public GraphicNode child;
	public GraphicNode sibling;
	public GraphicNode parent;
	public State state;
	public List children;

	public GraphicNode(Object value, int index, boolean multiSelect) {
		this.value = value;
		this.index = index;
	}

	public String toString() {
		return "Graphic " + index + " " + value + " " + location + " " + shape;
	}

	/**
	 * Follows parent links up to a node with no parent; a node without a parent returns itself.
	 */
	public GraphicNode getRoot() {
		GraphicNode n = this;
		while (n.parent != null) {
            n = n.parent;
        }
		return n;
	}

}
