package org.zennenor.util.view.interaction.triggers;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.GraphicCursor;
import org.zennenor.util.view.GraphicNode;
import org.zennenor.util.view.interaction.GraphicMouseEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

/**
 * A press of the button on a shape that carries a state (a widget): enters that state.
 */
public class MouseMoveTrigger extends MouseTrigger implements ShapeFilter {
	public MouseMoveTrigger(int button, int modifiers) {
		this(MouseEvent.MOUSE_PRESSED, button, modifiers);
	}

	MouseMoveTrigger(int id, int button, int modifiers) {
		super(id, button, modifiers, null);
	}

	public boolean acceptsItem(GraphicNode node) {
		return node.state != null;
	}

	public boolean acceptsInput(InputEvent event) {
		return super.accepts(event);
	}

	public boolean accepts(EventObject event) {
		return super.accepts(event) && getOutputState(event) != null;
	}

	/** The state of the first node under the pointer that carries one. */
	public State getOutputState(EventObject event) {
		GraphicCursor cursor = new GraphicCursor(event instanceof GraphicMouseEvent ? ((GraphicMouseEvent) event).getNode() : null);
		while (cursor.hasPath()) {
			GraphicNode node = cursor.advance();
			if (node.state != null) {
				return node.state;
			}
		}
		return null;
	}

	/** Tried before the pointer transitions that are no shape filters. */
	public boolean isHandledBy(Transition other, EventObject event) {
		return other instanceof PointerState && !(other instanceof ShapeFilter);
	}
}
