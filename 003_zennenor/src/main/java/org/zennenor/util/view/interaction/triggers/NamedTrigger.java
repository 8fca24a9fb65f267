/*
 * Fires a transition on state-change events that carry this trigger's name but name no concrete
 * state.
 */
package org.zennenor.util.view.interaction.triggers;

import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.StateChangeEvent;
import org.zennenor.util.view.interaction.Transition;

/**
 * A trigger on a request, or a command, carrying its name.
 */
public class NamedTrigger extends Transition {
	private final String name;

	public NamedTrigger(String name, State state) {
		super(state);
		this.name = name;
	}

	public boolean accepts(EventObject event) {
		// An event that names a real state never matches, even with an equal name; a null name
		// would throw on every event that reaches the equals call.
		return event instanceof StateChangeEvent && ((StateChangeEvent) event).getState() == null
				&& name.equals(((StateChangeEvent) event).getStateName());
	}
}
