package org.zennenor.util.view.interaction.tools;

import java.util.EventObject;

import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

/**
 * Holds the tools of an interactor; the current sub-state is the active tool.
 */
public class ToolManager extends GraphicState {
	private final Interactor interactor;
	private State tool;

	public ToolManager(Interactor interactor) {
		super("tools");
		this.interactor = interactor;
	}

	public void addTool(State s) {
		add(s);
	}

	/** Makes this the interactor's current state, with the first tool active. */
	public void start() {
		if (tool == null && !getStates().isEmpty()) {
			tool = (State) getStates().get(0);
		}
		interactor.setCurrentState(this, null, null);
	}

	public void setCurrentState(State s, Transition t, EventObject e) {
		if (s != null) {
			tool = s;
		}
		super.setCurrentState(s, t, e);
	}

	/** The active tool comes back when the manager is entered again. */
	public void enter(Transition t, EventObject e) {
		super.enter(t, e);
		if (getCurrentState() == null && tool != null) {
			setCurrentState(tool, t, e);
		}
	}
}
