package org.zennenor.util.view.interaction.triggers;

import org.zennenor.util.view.interaction.State;

/**
 * A drag trigger whose guard decides whether it fires.
 */
public class GuardedDragTrigger extends DragTrigger {
	public GuardedDragTrigger(int modifiers, State state) {
		super(0, modifiers, state);
	}
}
