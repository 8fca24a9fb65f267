/*
 * Selects a tool by event name and sets the manager's temporary persistence. It is set from the
 * low bit of a `CodedEvent`'s code unless the code is `DEFAULT_CODE`, and it is false for any
 * other event.
 */
package org.zennenor.util.view.interaction.tools;

import java.util.EventObject;

import org.zennenor.util.view.interaction.CodedEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.transitions.EventNameInteractor;

final class ToolSelectionHandler extends EventNameInteractor {
	private final ToolManager toolManager;

	ToolSelectionHandler(ToolManager manager, String s, State state) {
		super(s, state);
		toolManager = manager;
	}

	public final void action(EventObject o) {
		if (o instanceof CodedEvent) {
			int code = ((CodedEvent) o).getCode();
			// For example, code 3 turns persistence on and code 2 turns it off.
			toolManager.temporaryPersistance = (code != CodedEvent.DEFAULT_CODE && (code & 0x1) != 0);
		} else
			toolManager.temporaryPersistance = false;
	}
}
