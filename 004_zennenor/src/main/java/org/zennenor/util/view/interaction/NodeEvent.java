/*
 * Pairs an event source with a graphic node; PointerEvent extends it and returns the same node as
 * its hits.
 */
package org.zennenor.util.view.interaction;

import java.util.EventObject;

import org.zennenor.util.view.GraphicNode;

/** An event on a graphic node. */
public class NodeEvent extends EventObject {
	protected final GraphicNode node;

	public NodeEvent(Object source, GraphicNode node) {
		super(source);
		this.node = node;
	}

	public GraphicNode getNode() {
		return node;
	}
}
