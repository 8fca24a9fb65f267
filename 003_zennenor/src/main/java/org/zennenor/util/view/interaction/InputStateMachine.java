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
 * The root state of a machine fed with the input events of a component. Listeners are told when
 * states are entered and left.
 */
public class InputStateMachine extends State implements MouseListener, MouseMotionListener, KeyListener, FocusListener {
	private boolean active = true;
	private List listeners = new ArrayList();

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
		listeners.add(l);
	}

	/**
	 * Leaves every state, enters the first sub state and takes the transitions made without
	 * input; a tool that was chosen (two levels down) is chosen again, any interaction with it is
	 * dropped.
	 */
	public void reset() {
		State tool = currentState == null ? null : currentState.getCurrentState();
		leave(null, null);
		super.reset();
		entered = true;
		if (states.size() > 0) {
			((State) states.get(0)).enter(null, null);
		}
		processEvent(null);
		if (tool != null && tool.parent != null && tool.parent.isEntered() && tool.parent.getCurrentState() == null) {
			tool.enter(null, null);
		}
	}

	/** Handles an input event of the component; subclasses may wrap it first. */
	protected void handleEvent(InputEvent event) {
		if (active) {
			processEvent(event);
		}
	}

	protected void stateEntered(State s, Transition t, EventObject event) {
		StateChangeEvent e = new StateChangeEvent(this, s);
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++) {
			((StateMachineListener) all[i]).onEnter(e);
			((StateMachineListener) all[i]).onStateEntered(e);
		}
	}

	protected void stateLeft(State s, Transition t, EventObject event) {
		StateChangeEvent e = new StateChangeEvent(this, s);
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++) {
			((StateMachineListener) all[i]).onExit(e);
			((StateMachineListener) all[i]).onStateLeft(e);
		}
	}

	public void mouseClicked(MouseEvent e) { handleEvent(e); }
	public void mousePressed(MouseEvent e) { handleEvent(e); }
	public void mouseReleased(MouseEvent e) { handleEvent(e); }
	public void mouseEntered(MouseEvent e) { handleEvent(e); }
	public void mouseExited(MouseEvent e) { handleEvent(e); }
	public void mouseDragged(MouseEvent e) { handleEvent(e); }
	public void mouseMoved(MouseEvent e) { handleEvent(e); }
	public void keyTyped(KeyEvent e) { handleEvent(e); }
	public void keyPressed(KeyEvent e) { handleEvent(e); }
	public void keyReleased(KeyEvent e) { handleEvent(e); }
	public void focusGained(FocusEvent e) { processEvent(e); }
	public void focusLost(FocusEvent e) { processEvent(e); }
}
