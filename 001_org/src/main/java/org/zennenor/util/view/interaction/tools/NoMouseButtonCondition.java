/*
 * An exit transition that is enabled only when the event's extended modifiers show none of buttons
 * 1, 2 or 3 held down.
 */
package org.zennenor.util.view.interaction.tools;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.transitions.Exit;

final class NoMouseButtonCondition extends Exit {
	NoMouseButtonCondition(DefaultState state, State target) {
		super(target);
	}

	public final boolean isEnabled(EventObject o) {
		return 0 == (toMouseEvent(o).getModifiersEx() & (MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.BUTTON2_DOWN_MASK | MouseEvent.BUTTON3_DOWN_MASK));
	}
}
