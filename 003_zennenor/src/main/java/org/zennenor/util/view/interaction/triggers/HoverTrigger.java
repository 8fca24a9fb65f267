package org.zennenor.util.view.interaction.triggers;

import java.awt.event.MouseEvent;

/**
 * A trigger on mouse moves with the given modifiers held, staying in its state.
 */
public class HoverTrigger extends MouseTrigger {
	public HoverTrigger(int modifiers) {
		super(MouseEvent.MOUSE_MOVED, 0, modifiers == 0 ? 65535 : modifiers, null);
	}
}
