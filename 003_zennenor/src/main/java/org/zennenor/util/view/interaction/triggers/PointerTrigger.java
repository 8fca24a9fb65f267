package org.zennenor.util.view.interaction.triggers;

import java.awt.event.MouseEvent;

import org.zennenor.util.view.interaction.State;

/**
 * A mouse trigger of one event type whose action is its handle method.
 */
public class PointerTrigger extends MouseTrigger {
	/** A trigger on drags of any button that stays in its state. */
	public PointerTrigger() {
		this(MouseEvent.MOUSE_DRAGGED, 0, 65535, null);
	}

	public PointerTrigger(int id, int button, int modifiers, State state) {
		super(id, button, modifiers, state);
	}
}
