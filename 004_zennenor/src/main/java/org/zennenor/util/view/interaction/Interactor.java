package org.zennenor.util.view.interaction;

import java.util.EventObject;

/**
 * A transition bound to a kind of input event. Its target may be given by the event (findState).
 */
public abstract class Interactor extends Transition {

	/** Target that leaves the current sub-state of the transition's state. */
	public static final State EXIT = new State("exit");

	public Interactor(State source, State target) {
		super(source, target);
	}

	public abstract boolean accepts(EventObject event);

	/**
	 * Tells whether this interactor is more specific than another that accepts the same event.
	 */
	public boolean subsumes(Interactor other, EventObject event) {
		return false;
	}

	public State findState(EventObject event) {
		return target;
	}

	public State nextState(EventObject event) {
		return findState(event);
	}
}
