/*
 * Narrows the inherited button and modifier trigger to mouse events, optionally of a single event
 * ID, and gives the position of the event it accepted.
 */
package org.zennenor.util.view.interaction.triggers;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

/**
 * A trigger on mouse events of the given type (0 for any mouse event).
 */
public class MouseTrigger extends InputTrigger implements PointerState {
	private final int id;

	public MouseTrigger(int id, int button, int modifiers, State state) {
		super(button, modifiers, state);
		this.id = id;
	}

	public boolean accepts(EventObject event) {
		// The ID test runs before super.accepts, so the inherited checks only ever see mouse
		// events; an id of 0 skips the ID test.
		return event instanceof MouseEvent && (id == 0 || ((MouseEvent) event).getID() == id) && super.accepts(event);
	}

	public Point2D getPoint(EventObject event) {
		return getMouseEvent(event).getPoint();
	}
}
