/*
 * Reports a click as enabled only when its click count exceeds one, so a single click never fires
 * the target transition.
 */
package org.zennenor.util.view.interaction.tools;

import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.transitions.Click;

final class DoubleClickCondition extends Click {
	DoubleClickCondition(CreatePolylineObject createpolylineobject, int i,
			State state) {
		super(i, state);

	}

	public final boolean isEnabled(EventObject o) {
		return this.getMouseEvent(o).getClickCount() > 1;
	}
}
