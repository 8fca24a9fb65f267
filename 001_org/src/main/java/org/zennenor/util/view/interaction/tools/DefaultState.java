/*
 * Sets up the idle state: button-1 picking with a full modifier mask, picking while the mouse
 * moves with no button, and return to the parent on a plain move or once every button is up.
 */
package org.zennenor.util.view.interaction.tools;

import java.awt.event.MouseEvent;

import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;

public class DefaultState extends GraphicState {

	public DefaultState() {
		super("default");
		add(new org.zennenor.util.view.interaction.transitions.PickInteractor(MouseEvent.BUTTON1, 65535));
		add(new org.zennenor.util.view.interaction.transitions.MovePickInteractor(MouseEvent.NOBUTTON));
		add(new org.zennenor.util.view.interaction.transitions.Move(MouseEvent.NOBUTTON,
				Transition.PARENT_STATE));
		// set to default one if a button is released
		add(new NoMouseButtonCondition(this, Transition.PARENT_STATE));

	}
}
