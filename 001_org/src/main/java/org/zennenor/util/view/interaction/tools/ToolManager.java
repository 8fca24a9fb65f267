package org.zennenor.util.view.interaction.tools;

import java.util.ArrayList;
import java.util.List;

import org.zennenor.util.view.interaction.State;

/**
 * A tool manager for a view. Each tool is represented by a State that may
 * involve more complex operations if necessary. Tools are added with the
 * addTool methods.
 * 
 */
public class ToolManager extends org.zennenor.util.view.interaction.State {

	/**
	 * States that stay current after their interaction ends, instead of going back to the first
	 * tool.
	 */
	private List persistentTools = new ArrayList();

	/**
	 * Set by each tool-selection event and each tool key; while true, getSuccessor keeps whichever
	 * tool finished.
	 */
	boolean temporaryPersistance = false;

	public ToolManager(org.zennenor.util.view.interaction.State parent) {
		super(parent, "ToolManager");

	}

	/**
	 * Initialize the state machine in the first defined tool state.
	 */
	public void start() {
		List l = getStates();
		if (l == null || l.size() == 0)
			return;
		org.zennenor.util.view.interaction.State s = (org.zennenor.util.view.interaction.State) l.get(0);
		// Fires only when another state is current, so a second call to start does nothing.
		if (this.getCurrentState() != s) {
			processEvent(new org.zennenor.util.view.interaction.CodedEvent(this.getName(), s.getName()));
		}
	}

	/**
	 * add one tool to the tool manager.
	 */
	public void addTool(org.zennenor.util.view.interaction.State s) {

		/*
		 * Tools are put to persistent mode if they implement Tool and return
		 * true in isPersistent
		 */
		boolean persistent = false;

		if (s instanceof Tool)
			persistent = ((Tool) s).isPersistent();

		addTool(s, persistent);

	}

	/**
	 * add one tool to the tool manager. Setting the persistent flag to true
	 * keeps the tool state as current state instead of restoring the first
	 * (default) tool state.
	 */
	public void addTool(org.zennenor.util.view.interaction.State s, boolean persistent) {
		/*
		 * Tools can be activated by a KeyCode if they implement
		 * Tool.getKeyCode()
		 */
		int keyCode = 0;

		if (s instanceof Tool)
			keyCode = ((Tool) s).getKeyCode();

		addTool(s, keyCode, persistent);

	}

	/**
	 * Add one tool to the tool manager with the given persistent characteristic
	 * and the given keyCode.
	 */
	public void addTool(org.zennenor.util.view.interaction.State s, int keyCode, boolean persistent) {

		// The first tool added becomes the default that start and getSuccessor return to.
		add(s);

		if (persistent) {
			persistentTools.add(s);
		}

		// interaction to activate Tool "s" when an EventObject with ActionName
		// s.getName() pass
		add(new ToolSelectionHandler(this, s.getName(), s));

		// 0 means no key, following Tool.getKeyCode.
		if (keyCode != 0) {
			add(new ShiftKeyPersistence(this, keyCode, s));
		}

	}

	@Override
	public org.zennenor.util.view.interaction.State getSuccessor(org.zennenor.util.view.interaction.State superSuccessor) {
		// The fallback takes getStates().get(0), so at least one tool must have been added.
		if (temporaryPersistance || persistentTools.contains(superSuccessor))
			return superSuccessor;
		else
			/* Returns the first state to restore to default tool */
			return (org.zennenor.util.view.interaction.State) getStates().get(0);
	}

	public boolean isTemporaryPersistance() {
		return temporaryPersistance;
	}

	public void setTemporaryPersistance(boolean tempPersistance) {
		this.temporaryPersistance = tempPersistance;
	}

}
