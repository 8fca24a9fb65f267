/*
 * Wraps a mouse event together with the graphic node found under the pointer, so triggers can pick
 * the state carried by that node.
 */
package org.zennenor.util.view.interaction;

import java.awt.event.MouseEvent;

import org.zennenor.util.view.GraphicNode;

/**
 * A mouse event with the graphic node found under the mouse.
 */
public class GraphicMouseEvent extends MouseEvent {
	private final GraphicNode node;
	private final MouseEvent event;

	public GraphicMouseEvent(MouseEvent e, GraphicNode node) {
		// Copies every field of e; the old and extended modifier masks are ORed into one value.
		super(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers() | e.getModifiersEx(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger(), e.getButton());
		this.node = node;
		this.event = e;
	}

	public GraphicNode getNode() {
		return node;
	}

	/**
	 * Consumes the wrapped event as well, so code that still holds the original sees it consumed.
	 */
	public void consume() {
		event.consume();
		super.consume();
	}
}
