package org.zennenor.util.view.interaction.triggers;

import java.awt.event.MouseEvent;

/**
 * A mouse move with the given modifiers held over a shape that carries a state (a widget):
 * enters that state.
 */
public class HoverTrigger extends MouseMoveTrigger {
	public HoverTrigger(int modifiers) {
		super(MouseEvent.MOUSE_MOVED, 0, modifiers == 0 ? 65535 : modifiers);
	}
}
