package org.zennenor.util.view.interaction;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.zennenor.util.Introspectable;

/**
 * A state of an input state machine: it holds sub states, of which one is current, and the
 * transitions that leave it. An event is offered to the transitions of the state, then to its
 * current sub state.
 */
public class State implements Introspectable {
	protected String name;
	protected State parent = null;
	protected List transitions = new ArrayList();
	protected List states = new ArrayList();
	protected transient State currentState;
	protected boolean entered = false;
	private boolean reparented = false;

	public State(String name) {
		this.name = name == null ? "" : name.intern();
	}

	/** Creates a state and adds it to the parent, which may be null. */
	public State(State parent, String name) {
		this(name);
		if (parent != null) {
			parent.add(this);
		}
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String getName() {
		return name;
	}

	public State parent() {
		return parent;
	}

	public State root() {
		return parent == null ? this : parent.root();
	}

	public State getCurrentState() {
		return currentState;
	}

	public List getStates() {
		return states;
	}

	public List getTransitions() {
		return transitions;
	}

	public void add(State s) {
		s.parent = this;
		states.add(s);
	}

	public void add(Transition t) {
		t.from = this;
		transitions.add(t);
	}

	public boolean isEntered() {
		return entered;
	}

	public void reset() {
		entered = false;
		if (currentState != null) {
			currentState.reset();
		}
		currentState = null;
	}

	/** Enters this state, entering the parent first and leaving the parent's other sub state. */
	public void enter(Transition t, EventObject event) {
		if (entered) {
			return;
		}
		entered = true;
		// a state of no machine (the state of a widget under the pointer) joins the one leading to it
		if (parent == null && t != null && t.from != null && !isAncestor(t.from)) {
			parent = t.from;
			reparented = true;
		}
		if (parent != null) {
			if (!parent.entered) {
				parent.enter(t, event);
			}
			if (parent.currentState != null && parent.currentState != this) {
				parent.currentState.leave(t, event);
			}
			parent.currentState = this;
		}
		stateEntered(this, t, event);
	}

	/** Leaves this state and its current sub state. */
	public void leave(Transition t, EventObject event) {
		if (!entered) {
			return;
		}
		entered = false;
		if (currentState != null) {
			currentState.leave(t, event);
			currentState = null;
		}
		if (parent != null && parent.currentState == this) {
			parent.currentState = null;
		}
		stateLeft(this, t, event);
		if (reparented) {
			parent = null;
			reparented = false;
		}
	}

	/**
	 * Offers the event to the transitions of this state, the most specific first, then to the
	 * current sub state.
	 * @return the transition that fired, or null
	 */
	public Transition processEvent(EventObject event) {
		Transition chosen = null;
		List handlers = findHandlers(event);
		for (int i = 0; handlers != null && chosen == null && i < handlers.size(); i++) {
			Transition t = (Transition) handlers.get(i);
			if (t.fire(event)) {
				chosen = t;
			}
		}
		if (currentState != null) {
			Transition t = currentState.processEvent(event);
			if (chosen == null) {
				chosen = t;
			}
		}
		return chosen;
	}

	/** The state that a transition of a sub state leads to when it goes back to its parent. */
	public State getSuccessor(State current) {
		return current != null ? current : this;
	}

	/** True if this state is s or one of its ancestors. */
	boolean isAncestor(State s) {
		while (s != null && s != this) {
			s = s.parent;
		}
		return s == this;
	}

	private List findHandlers(EventObject event) {
		List handlers = null;
		for (int i = 0; i < transitions.size(); i++) {
			Transition t = (Transition) transitions.get(i);
			if (t.accepts(event)) {
				if (handlers == null) {
					handlers = new ArrayList();
				}
				int j = 0;
				while (j < handlers.size() && !t.isHandledBy((Transition) handlers.get(j), event)) {
					j++;
				}
				handlers.add(j, t);
			}
		}
		return handlers;
	}

	/** Tells the machine that a state was entered; the root machine notifies its listeners. */
	protected void stateEntered(State s, Transition t, EventObject event) {
		if (parent != null) {
			parent.stateEntered(s, t, event);
		}
	}

	/** Tells the machine that a state was left. */
	protected void stateLeft(State s, Transition t, EventObject event) {
		if (parent != null) {
			parent.stateLeft(s, t, event);
		}
	}

	public String toString() {
		return currentState != null ? currentState.toString() : name;
	}
}
