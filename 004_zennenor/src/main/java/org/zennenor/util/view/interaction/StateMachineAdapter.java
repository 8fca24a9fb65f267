/*
 * Implements both callbacks as no-ops; subclasses override the one they handle.
 */
package org.zennenor.util.view.interaction;

public class StateMachineAdapter implements StateMachineListener {
	public void stateEntered(StateChangeEvent event) {
	}

	public void stateExited(StateChangeEvent event) {
	}
}
