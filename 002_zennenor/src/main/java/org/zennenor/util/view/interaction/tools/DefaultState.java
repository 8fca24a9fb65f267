/*
 * Idle state of the view. Left-button presses and moves over an interactor are handled by
 * dedicated transitions. Plain moves and mouse exits are passed to the parent, and the exit is
 * passed only while no mouse button is down.
 */
package org.zennenor.util.view.interaction.tools;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.MouseExit;
import org.zennenor.util.view.interaction.transitions.Move;
import org.zennenor.util.view.interaction.transitions.MoveOnInteractor;
import org.zennenor.util.view.interaction.transitions.PressOnInteractor;

public class DefaultState extends GraphicState {

	public DefaultState() {
		super("default");
		add(new PressOnInteractor(MouseEvent.BUTTON1, 65535));
		add(new MoveOnInteractor(0));
		add(new Move(0, Transition.askParent));
		add(new MouseExit(Transition.askParent) {
			public boolean guard(EventObject in) {
				// no exit while a mouse button is held down
				if (0 != (mouseEvent(in).getModifiersEx() & (KeyEvent.BUTTON3_DOWN_MASK | KeyEvent.BUTTON2_DOWN_MASK | KeyEvent.BUTTON1_DOWN_MASK))) {
					return false;
				}
				return true;
			}
		});
	}
}
