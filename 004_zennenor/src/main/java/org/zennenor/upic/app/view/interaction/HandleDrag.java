package org.zennenor.upic.app.view.interaction;

import org.zennenor.util.view.interaction.interactors.ShapeInteractor;

/**
 * A press on a point handle of a selected sound enters the handle's state, which moves the point.
 */
class HandleDrag extends ShapeInteractor {
	HandleDrag(Edit edit, int button, int modifiers) {
		super(button, modifiers);
	}
}
