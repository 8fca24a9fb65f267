package org.zennenor.util.view.interaction;

/**
 * Told when the states of a machine are entered and left.
 */
public interface StateMachineListener {
	public void onEnter(StateEvent e);
	public void onExit(StateEvent e);
	public void onStateEntered(StateChangeEvent e);
	public void onStateLeft(StateChangeEvent e);
}
