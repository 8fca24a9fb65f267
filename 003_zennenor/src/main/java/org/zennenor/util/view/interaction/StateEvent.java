package org.zennenor.util.view.interaction;

import java.util.EventObject;

/**
 * An event about a state of a machine.
 */
public class StateEvent extends EventObject {
	private final State state;

	public StateEvent(Object source, State state) {
		super(source);
		this.state = state;
	}

	/** The state entered or left, or null. */
	public State getState() {
		return state;
	}
}
