package org.zennenor.util.view.interaction.triggers;

import java.awt.event.MouseEvent;

import org.zennenor.util.view.interaction.State;

/**
 * A trigger on mouse presses of any button with any modifiers; the guard checks the modifiers.
 */
public class ModifierTrigger extends MouseTrigger {
	public ModifierTrigger(State state) {
		super(MouseEvent.MOUSE_PRESSED, 0, 65535, state);
	}
}
