package org.zennenor.util.view.interaction;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * A state of the input state machine: it holds the transitions that leave it and the sub-states it
 * may enter; at most one sub-state is current.
 */
public class State {

	/** Target of a transition that returns to the state that was current before. */
	public static final State PREVIOUS = new State("previous");

	protected String name;
	protected State parent;
	protected State currentState;
	/** The sibling that was current when this state was entered. */
	protected State previous;
	protected boolean entered = false;
	protected List transitions = new ArrayList();
	protected List states = new ArrayList();

	public State(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public State parent() {
		return parent;
	}

	public State getCurrentState() {
		return currentState;
	}

	public List getTransitions() {
		return transitions;
	}

	public List getStates() {
		return states;
	}

	public void add(State s) {
		s.parent = this;
		if (!states.contains(s)) {
			states.add(s);
		}
	}

	public void add(Transition t) {
		t.source = this;
		if (!transitions.contains(t)) {
			transitions.add(t);
		}
	}

	/**
	 * Puts other in the place of s; the current state moves along.
	 */
	public void replace(State s, State other) {
		boolean wasCurrent = s != null && currentState == s;
		if (wasCurrent) {
			setCurrentState(null, null, null);
		}
		if (s != null) {
			states.remove(s);
			s.parent = null;
		}
		if (other != null) {
			add(other);
			if (wasCurrent || currentState == null) {
				setCurrentState(other, null, null);
			}
		}
	}

	/**
	 * Leaves the current sub-state (and its own sub-states) and enters s.
	 */
	public void setCurrentState(State s, Transition t, EventObject e) {
		State old = currentState;
		if (old == s) {
			if (s != null && !s.entered) {
				s.enter(t, e);
			}
			return;
		}
		if (old != null) {
			old.leave(t, e);
		}
		currentState = s;
		if (s != null) {
			if (s.parent != this) {
				s.parent = this;
			}
			s.previous = old;
			s.enter(t, e);
		}
		fireStateChanged(old, s);
	}

	public void reset() {
		if (currentState != null) {
			currentState.reset();
		}
	}

	public boolean isEntered() {
		return entered;
	}

	/**
	 * @param t the transition that fired, null when the machine is set up or reset.
	 */
	public void enter(Transition t, EventObject e) {
		entered = true;
	}

	/**
	 * The current sub-state is left first.
	 */
	public void leave(Transition t, EventObject e) {
		if (currentState != null) {
			State s = currentState;
			currentState = null;
			s.leave(t, e);
			fireStateChanged(s, null);
		}
		entered = false;
	}

	/**
	 * Tells the machine's listeners that the current sub-state of this state changed.
	 */
	protected void fireStateChanged(State old, State s) {
		if (parent != null) {
			parent.fireStateChanged(old, s);
		}
	}

	public String toString() {
		return name;
	}
}
