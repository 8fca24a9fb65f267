/*
 * Lets the press start its transition to the target state only while the edited view and time
 * function are both set.
 */
package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.interactors.Press;

/**
 * A press on a view that shows a time function.
 */
class PointPress extends Press {
	private final EditTimeFunction edit;

	PointPress(EditTimeFunction edit, int button, State target) {
		super(button, target);
		this.edit = edit;
	}

	public boolean accepts(EventObject event) {
		// With no view or function set, the press is refused and the target state is never
		// entered.
		return super.accepts(event) && edit.getView() != null && edit.getFunction() != null;
	}
}
