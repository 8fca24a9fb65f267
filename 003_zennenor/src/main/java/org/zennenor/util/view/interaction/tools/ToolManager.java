package org.zennenor.util.view.interaction.tools;

import java.util.ArrayList;
import java.util.List;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.StateChangeEvent;

/**
 * Tool management - a tool consists (at least) of
 * - the tools themselves (all states which encapsulate the tool)
 * - a shortcut  - the ShiftKeyHandler for the tools keyboard key.
 * - a persistence handler - the ToolPersistenceHandler for the tools event name
 */
public class ToolManager extends State {

	// the list of tools which persist until the next tool is selected
	private List persistentTools;

	// true if current tool persists for the pointer trigger
	boolean temporaryPersistance;

	/**
	 * constructor
	 */
	public ToolManager(State parent) {
		super(parent, "ToolManager");
		new ArrayList();
		persistentTools = new ArrayList();
		temporaryPersistance = false;
	}

	/**
	 * starts this state by switching to the first state
	 */
	public void start() {
		// The first entry of getStates is the default that start and getSuccessor return.
		List states = getStates();
		// With no tools there is nothing to start.
		if(states == null || states.size() == 0) return;
		else {
			State first = (State) states.get(0);
			// Only fires when the first state is not current, so a second start sends no event.
			if(getCurrentState() != first) {
				processEvent(new StateChangeEvent(getName(), first.getName()));
			}
		}
	}

	/**
	 * add a tool
	 */
	public void addTool(State tool) {
		boolean persistent = false;
		if(tool instanceof ToolDescriptor) {
			persistent = ((ToolDescriptor) tool).isPersistent();
		}
		addTool(tool, persistent);
	}

	/**
	 * add a tool
	 *
	 * @param tool the tool
	 * @param persistent true if the tool stays active after use
	 */
	public void addTool(State tool, boolean persistent) {
		int keyCode = 0;
		if(tool instanceof ToolDescriptor) {
			keyCode = ((ToolDescriptor) tool).getKeyCode();
		}
		addTool(tool, keyCode, persistent);
	}

	/**
	 * add a tool and its shortcut
	 *
	 * @param tool the tool
	 * @param keyCode the shortcut for tool, if keyCode is 0, no short cut will be registered
	 */
	public void addTool(State tool, int keyCode, boolean persistent) {
		add(tool);
		if(persistent) persistentTools.add(tool);
		// Every tool gets a handler on its own name, so each selection of the tool resets
		// temporary persistence from that event.
		add(new ToolPersistenceHandler(this, tool.getName(), tool));
		// Key code 0 means no shortcut, as in ToolDescriptor.
		if(keyCode != 0) {
			add(new ShiftKeyHandler(this, keyCode, tool));
		}
	}

	/**
	 * Only if the current tool does not persist then the default state is returned
	 * if it persists the current state - not the successor - is returned
	 */
	public State getSuccessor(State currentState) {
		// Temporary persistence keeps any current tool, persistent or not. Otherwise get(0) needs
		// a non-empty state list.
		if(temporaryPersistance || persistentTools.contains(currentState)) {
			return currentState;
		}
		else {
			// only pick default tools if no temporary persistance is active
			return (State) getStates().get(0);
		}
	}

	/**
	 * @return true if current tool persists for the pointer trigger
	 */
	public boolean isTemporaryPersistance() {
		return temporaryPersistance;
	}

	/**
	 * set true if current tool persists for the pointer trigger
	 */
	public void setTemporaryPersistance(boolean temporaryPersistance) {
		this.temporaryPersistance = temporaryPersistance;
	}
}
