package org.zennenor.util.view.interaction;

import java.util.EventObject;

/**
 * A change of a state machine: the transition taken (if any), the state left and the state
 * entered.
 */
public class StateMachineEvent extends EventObject {
	Transition transition;
	State oldState, newState;

	public StateMachineEvent(StateMachine machine) {
		this(machine, null, null, null);
	}

	public StateMachineEvent(StateMachine machine, Transition tr, State oldState) {
		this(machine, tr, oldState, null);
	}

	public StateMachineEvent(StateMachine machine, Transition tr, State oldState, State newState) {
		super(machine);
		this.transition = tr;
		this.oldState = oldState;
		this.newState = newState;
	}

	/** The state entered or, when none is named, the one left, or else the machine's current one. */
	public State getCurrentState() {
		if (newState != null) return newState;
		if (oldState != null) return oldState;
		return ((StateMachine)getSource()).getCurrentState();
	}
}
