/*
 * Input trigger on mouse drag events; the shorter constructors default to any button (0), any
 * modifiers (65535) and a null target state, which keeps the current state.
 */
package org.zennenor.util.view.interaction.triggers;

import java.awt.event.MouseEvent;

import org.zennenor.util.view.interaction.State;

/**
 * A trigger on mouse drags.
 */
public class DragTrigger extends PointerTrigger {
	public DragTrigger() {
		this(null);
	}

	public DragTrigger(State state) {
		this(0, state);
	}

	public DragTrigger(int button, State state) {
		this(button, 65535, state);
	}

	public DragTrigger(int button, int modifiers, State state) {
		super(MouseEvent.MOUSE_DRAGGED, button, modifiers, state);
	}
}
