/*
 * Fires on a NamedEvent, such as a CommandEvent, whose name matches one of the tool manager's
 * states, and makes that state the next one; the null target passed up goes unused because
 * nextState looks the tool up again.
 */
package org.zennenor.util.view.interaction;

import java.util.EventObject;

import org.zennenor.util.view.interaction.tools.ToolManager;
import org.zennenor.util.view.interaction.tools.Tool;

/**
 * Switches to the tool named by a command event (its state name or tool name).
 */
public class ToolSwitcher extends Transition {
	private final ToolManager manager;

	public ToolSwitcher(org.zennenor.util.view.Interactor interactor, ToolManager manager) {
		super(interactor, null);
		this.manager = manager;
	}

	public boolean accepts(EventObject event) {
		return event instanceof NamedEvent && findTool(((NamedEvent) event).getName()) != null;
	}

	public State nextState(EventObject event) {
		return findTool(((NamedEvent) event).getName());
	}

	/**
	 * Scans the manager's states in order and returns the first whose state name or tool name
	 * equals the name, so of two matches the earlier added wins.
	 */
	private State findTool(String name) {
		for (int i = 0; i < manager.getStates().size(); i++) {
			State s = (State) manager.getStates().get(i);
			if (name.equals(s.getName()) || s instanceof Tool && name.equals(((Tool) s).getToolName())) {
				return s;
			}
		}
		return null;
	}
}
