package org.zennenor.util.view.interaction;

import java.util.EventObject;

/**
 * A transition leaves its source state for its target when it accepts an event. A null target
 * keeps the current state; the actions happen in perform.
 */
public class Transition {

	protected State source;
	protected State target;

	public Transition(State source, State target) {
		this.source = source;
		this.target = target;
	}

	/**
	 * A plain transition fires on the null event that starts a machine.
	 */
	public boolean accepts(EventObject event) {
		return event == null;
	}

	public void perform(EventObject event) {
	}

	public State nextState(EventObject event) {
		return target;
	}
}
