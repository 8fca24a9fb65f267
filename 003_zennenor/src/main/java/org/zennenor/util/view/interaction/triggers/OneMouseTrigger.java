package org.zennenor.util.view.interaction.triggers;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

/**
 * A trigger on a press of the given button while no other button is held.
 */
public class OneMouseTrigger extends MouseTrigger {
	public OneMouseTrigger(int button, State state) {
		super(MouseEvent.MOUSE_PRESSED, button, 65535, state);
	}

	public boolean accepts(EventObject event) {
		if (!super.accepts(event)) {
			return false;
		}
		int down = ((MouseEvent) event).getModifiersEx()
				& (InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON2_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK);
		return down == 0 || down == InputEvent.getMaskForButton(button);
	}
}
