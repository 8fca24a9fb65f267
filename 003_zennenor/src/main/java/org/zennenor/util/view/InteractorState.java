package org.zennenor.util.view;

import org.zennenor.util.view.interaction.State;

/**
 * The first state of an interactor: any input gives its view the keyboard focus.
 */
final class InteractorState extends State {
	InteractorState(Interactor interactor) {
		super("interactor");
		add(new FocusRequestListener(interactor));
	}
}
