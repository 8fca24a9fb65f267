package org.zennenor.util.view.interaction;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * Root of a hierarchical state machine fed with input events. An event goes to the transitions of
 * the deepest current state first; the first level with a transition that accepts it fires one of
 * them: the most specific, or else the one added last.
 */
public abstract class InputStateMachine extends State
		implements MouseListener, MouseMotionListener, FocusListener, KeyListener {

	private boolean active = true;
	private final List listeners = new ArrayList();

	public InputStateMachine(String name) {
		super(name);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void addStateMachineListener(StateMachineListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	protected void fireStateChanged(State old, State s) {
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++) {
			if (old != null) {
				((StateMachineListener) ls[i]).stateExited(new StateChangeEvent(this, old));
			}
			if (s != null) {
				((StateMachineListener) ls[i]).stateEntered(new StateChangeEvent(this, s));
			}
		}
	}

	protected abstract void handleEvent(InputEvent e);

	/**
	 * @param event may be null: it fires the plain transitions that start the machine.
	 * @return whether a transition fired
	 */
	public boolean processEvent(EventObject event) {
		List chain = new ArrayList();
		for (State s = this; s != null && !chain.contains(s); s = s.getCurrentState()) {
			chain.add(s);
		}
		for (int i = chain.size() - 1; i >= 0; i--) {
			State s = (State) chain.get(i);
			Transition t = choose(s, event);
			if (t != null) {
				fire(s, t, event, 3);
				return true;
			}
		}
		return false;
	}

	private static Transition choose(State s, EventObject event) {
		Transition best = null;
		Object[] ts = s.getTransitions().toArray();
		for (int i = 0; i < ts.length; i++) {
			Transition t = (Transition) ts[i];
			if (!t.accepts(event)) {
				continue;
			}
			// of two that accept, the later added wins unless the earlier one is more specific
			if (best == null || !(t instanceof Interactor && best instanceof Interactor
					&& ((Interactor) best).subsumes((Interactor) t, event))) {
				best = t;
			}
		}
		return best;
	}

	private void fire(State s, Transition t, EventObject event, int depth) {
		t.perform(event);
		State next = t.nextState(event);
		if (next == null || next == s) {
			return;
		}
		if (next == Interactor.EXIT) {
			s.setCurrentState(null, t, event);
			return;
		}
		if (next == State.PREVIOUS) {
			if (s.parent() != null) {
				s.parent().setCurrentState(s.previous, t, event);
			}
			return;
		}
		// a transition to an enclosing state leaves the sub-states below it
		for (State p = s.parent(); p != null; p = p.parent()) {
			if (p == next && p.isEntered()) {
				p.setCurrentState(null, t, event);
				return;
			}
		}
		State owner = next.parent() != null && next.parent().isEntered() || next.parent() == this
				? next.parent() : s;
		boolean wasEntered = next.isEntered() && owner.getCurrentState() == next;
		owner.setCurrentState(next, t, event);
		// the event that entered a state may also start its first transition
		if (!wasEntered && depth > 0 && event != null) {
			Transition t2 = choose(next, event);
			if (t2 != null) {
				fire(next, t2, event, depth - 1);
			}
		}
	}

	public void mouseClicked(MouseEvent e) {
		handleEvent(e);
	}

	public void mousePressed(MouseEvent e) {
		if (e.getComponent() != null && !e.getComponent().hasFocus()) {
			e.getComponent().requestFocusInWindow();
		}
		handleEvent(e);
	}

	public void mouseReleased(MouseEvent e) {
		handleEvent(e);
	}

	public void mouseEntered(MouseEvent e) {
		handleEvent(e);
	}

	public void mouseExited(MouseEvent e) {
		handleEvent(e);
	}

	public void mouseDragged(MouseEvent e) {
		handleEvent(e);
	}

	public void mouseMoved(MouseEvent e) {
		handleEvent(e);
	}

	public void keyTyped(KeyEvent e) {
		handleEvent(e);
	}

	public void keyPressed(KeyEvent e) {
		handleEvent(e);
	}

	public void keyReleased(KeyEvent e) {
		handleEvent(e);
	}

	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
	}
}
