package org.zennenor.util.view;

import org.zennenor.util.view.interaction.interactors.ShapeInteractor;

/**
 * Press on a graphic that carries a state (a widget): enters that state.
 */
class ButtonInteractor extends ShapeInteractor {
	ButtonInteractor(Interactor interactor) {
		super();
	}
}
