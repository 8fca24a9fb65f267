package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;

import org.zennenor.util.view.interaction.interactors.Move;

/**
 * Marks where the mouse is over a time function, for the point a press would make.
 */
class PointHover extends Move {
	private final EditTimeFunction edit;

	PointHover(EditTimeFunction edit) {
		this.edit = edit;
	}

	public void perform(EventObject event) {
		edit.hoverPoint = edit.toModelSpace(getPoint(event));
		edit.repaint();
	}
}
