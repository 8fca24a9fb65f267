/*
 * Button interactor that leads to its target state only on a click event of the button, repeated
 * at least twice.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.interactors.ButtonInteractor;

/**
 * A double click of the button.
 */
class DoubleClick extends ButtonInteractor {
	DoubleClick(CreateSound tool, int button, State target) {
		super(button, 0xFFFF, target);
	}

	public boolean accepts(EventObject event) {
		// Presses and releases are refused, and a triple click also passes, since the count need
		// only reach two.
		return super.accepts(event) && mouseEventOf(event).getID() == MouseEvent.MOUSE_CLICKED
			&& mouseEventOf(event).getClickCount() >= 2;
	}
}
