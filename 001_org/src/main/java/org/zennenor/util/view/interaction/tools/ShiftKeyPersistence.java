/*
 * A key press for a tool's activation key. It is enabled only with no Alt, Ctrl or Meta held, and
 * it sets the manager's temporary persistence to whether Shift is down.
 */
package org.zennenor.util.view.interaction.tools;

import java.awt.event.InputEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.transitions.KeyPress;

final class ShiftKeyPersistence extends KeyPress {
	private final ToolManager toolManager;

	ShiftKeyPersistence(ToolManager manager, int i, State state) {
		super(i, state);
		toolManager = manager;
	}

	public final boolean isEnabled(EventObject o) {
		return (toKeyEvent(o).getModifiers() & (InputEvent.ALT_MASK | InputEvent.CTRL_MASK | InputEvent.META_MASK)) == 0;
	}

	public final void action(EventObject o) {
		// While this is true, `ToolManager.getSuccessor` keeps the chosen tool current instead of
		// returning to the first state.
		toolManager.setTemporaryPersistance(toKeyEvent(o).isShiftDown());
	}
}
