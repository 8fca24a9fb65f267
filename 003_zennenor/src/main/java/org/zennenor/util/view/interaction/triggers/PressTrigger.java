package org.zennenor.util.view.interaction.triggers;

import java.awt.event.MouseEvent;

import org.zennenor.util.view.interaction.State;

/**
 * A trigger on mouse presses of a button (0 for any).
 */
public class PressTrigger extends PointerTrigger {
	public PressTrigger(int button, State state) {
		super(MouseEvent.MOUSE_PRESSED, button, 65535, state);
	}
}
