package org.zennenor.util.view.interaction;

import java.util.EventObject;

/**
 * A transition leaving a state: when it accepts an event and its guard passes, its action runs
 * and the machine goes to its target state. A null target keeps the current state.
 */
public class Transition {
	/** Target: the state the parent chooses as successor, e.g. back to the default tool. */
	public static final State ANY = new State("any");
	/** Target: the state holding the transition, leaving its sub states. */
	public static final State PARENT = new State("parent");
	/** Target: leaves the state holding the transition, to its parent. */
	public static final State EXIT = new State("exit");

	protected State from;
	protected State to;

	public Transition() {
		this(null, null);
	}

	public Transition(State to) {
		this(null, to);
	}

	/** Creates a transition of from, which may be null, to the given state; State.add adds it to from. */
	public Transition(State from, State to) {
		this.to = to;
		this.from = from;
	}

	public State getOutputState(EventObject event) {
		if (to == ANY) {
			return from == null || from.parent == null ? from : from.parent.getSuccessor(from);
		}
		if (to == PARENT) {
			return from;
		}
		if (to == EXIT) {
			return from == null || from.parent == null ? from : from.parent;
		}
		return to;
	}

	/** True if this transition handles the event; by default it handles only the null event. */
	public boolean accepts(EventObject event) {
		return event == null;
	}

	/** True if this transition must be tried before the other one for the event. */
	public boolean isHandledBy(Transition other, EventObject event) {
		return false;
	}

	public boolean guard(EventObject event) {
		return matchesEvent(event);
	}

	public boolean matchesEvent(EventObject event) {
		return true;
	}

	public void action(EventObject event) {
		handle(event);
	}

	public void handle(EventObject event) {
	}

	/** Runs the transition if its guard passes. */
	boolean fire(EventObject event) {
		if (!guard(event)) {
			return false;
		}
		State target = getOutputState(event);
		State current = from == null ? null : from.getCurrentState();
		if (current != null && target != null && !current.isAncestor(target)) {
			current.leave(this, event);
		}
		action(event);
		if (target != null && target != from && target != current) {
			if (from != null && target.isAncestor(from)) {
				from.leave(this, event);
			}
			target.enter(this, event);
		}
		return true;
	}

	public String toString() {
		String name = getClass().getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
