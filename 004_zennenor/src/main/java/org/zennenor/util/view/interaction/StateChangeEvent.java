/*
 * Names the entered or left state; InputStateMachine creates one per listener call, with itself as
 * source.
 */
package org.zennenor.util.view.interaction;

import java.util.EventObject;

/** A state was entered or left. */
public class StateChangeEvent extends EventObject {
	private final State state;

	public StateChangeEvent(Object source, State state) {
		super(source);
		this.state = state;
	}

	public State getState() {
		return state;
	}
}
