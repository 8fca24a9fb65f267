package org.zennenor.util.view.interaction.triggers;

import java.awt.event.MouseEvent;

/**
 * A trigger on mouse moves, staying in its state.
 */
public class MouseMoveTrigger extends MouseTrigger {
	public MouseMoveTrigger(int button, int modifiers) {
		super(MouseEvent.MOUSE_MOVED, button, modifiers, null);
	}
}
