/*
 * Filters input events by button and held modifiers, then behaves as a plain transition to the
 * given state. The getters narrow an event to a type, or return null when it is not that type.
 */
package org.zennenor.util.view.interaction.triggers;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

/**
 * A transition on input events of a button (0 for any) whose modifiers, masked by the given
 * modifiers (65535 for any), are held.
 */
public class InputTrigger extends Transition {
	protected int button;
	protected int modifiers;
	protected String label;

	public InputTrigger(int button, int modifiers, State state) {
		super(state);
		this.button = button;
		this.modifiers = modifiers;
		// For example, button 3 gives "button3".
		this.label = button == 0 ? "any" : "button" + button;
	}

	public boolean accepts(EventObject event) {
		InputEvent e = getInputEvent(event);
		if (e == null) {
			return false;
		}
		// A mouse button is checked only for mouse events other than drags and moves; those, and
		// key events, pass whatever the button.
		if (button != 0 && e instanceof MouseEvent && ((MouseEvent) e).getButton() != button
				&& e.getID() != MouseEvent.MOUSE_DRAGGED && e.getID() != MouseEvent.MOUSE_MOVED) {
			return false;
		}
		// Every bit in modifiers must be held, others may be too: with modifiers SHIFT_DOWN_MASK,
		// an event with Shift and Ctrl held passes, one with only Ctrl fails.
		return modifiers == 65535 || (e.getModifiersEx() & modifiers) == modifiers;
	}

	public InputEvent getInputEvent(EventObject event) {
		return event instanceof InputEvent ? (InputEvent) event : null;
	}

	public MouseEvent getMouseEvent(EventObject event) {
		return event instanceof MouseEvent ? (MouseEvent) event : null;
	}

	public KeyEvent getKeyEvent(EventObject event) {
		return event instanceof KeyEvent ? (KeyEvent) event : null;
	}

	public static String modifierString(int modifiers) {
		return modifiers == 65535 ? "any" : InputEvent.getModifiersExText(modifiers);
	}
}
