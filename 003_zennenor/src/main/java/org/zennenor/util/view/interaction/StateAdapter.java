package org.zennenor.util.view.interaction;

/**
 * A state machine listener that does nothing; subclasses override what they need.
 */
public class StateAdapter implements StateMachineListener {
	public void onEnter(StateEvent e) {
	}

	public void onExit(StateEvent e) {
	}

	public void onStateEntered(StateChangeEvent e) {
	}

	public void onStateLeft(StateChangeEvent e) {
	}
}
