package org.zennenor.util.view.interaction.triggers;

import java.awt.event.MouseEvent;

import org.zennenor.util.view.interaction.State;

/**
 * A trigger on mouse clicks of a button.
 */
public class ClickTrigger extends MouseTrigger {
	public ClickTrigger(int button, State state) {
		super(MouseEvent.MOUSE_CLICKED, button, 65535, state);
	}
}
