package org.zennenor.util.view.interaction.triggers;

import java.awt.event.InputEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.Transition;

/**
 * A transition on every input event that stays in its state; its action is handleEvent.
 */
public class InputAdapter extends Transition {
	public boolean accepts(EventObject event) {
		return event instanceof InputEvent;
	}

	public void action(EventObject event) {
		handleEvent(event);
	}

	public void handleEvent(EventObject event) {
	}
}
