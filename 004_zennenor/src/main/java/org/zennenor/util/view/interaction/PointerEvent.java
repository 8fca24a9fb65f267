package org.zennenor.util.view.interaction;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.zennenor.util.view.GraphicNode;

/**
 * A mouse event with the graphics under the pointer: the node is the root of the picked nodes.
 */
public class PointerEvent extends NodeEvent {
	private final MouseEvent input;

	public PointerEvent(MouseEvent input, GraphicNode node) {
		super(input.getSource(), node);
		this.input = input;
	}

	public InputEvent getInputEvent() {
		return input;
	}

	public GraphicNode getHits() {
		return node;
	}
}
