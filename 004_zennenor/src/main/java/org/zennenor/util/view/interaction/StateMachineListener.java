/*
 * For each listener, InputStateMachine calls stateExited before stateEntered on every change.
 */
package org.zennenor.util.view.interaction;

import java.util.EventListener;

public interface StateMachineListener extends EventListener {
	void stateEntered(StateChangeEvent event);

	void stateExited(StateChangeEvent event);
}
