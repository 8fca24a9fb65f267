package org.zennenor.util.view.interaction.actions;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.Transition;

/**
 * A transition that performs an action when a key is pressed, staying in its state.
 */
public class KeyAction extends Transition {
	private final int keyCode;

	public KeyAction(int keyCode) {
		super((org.zennenor.util.view.interaction.State) null);
		this.keyCode = keyCode;
	}

	/** The key pressed with no Ctrl, Alt or Meta, which leave it to the menu shortcuts. */
	public boolean accepts(EventObject e) {
		return e instanceof KeyEvent && ((KeyEvent) e).getID() == KeyEvent.KEY_PRESSED && ((KeyEvent) e).getKeyCode() == keyCode
			&& (((KeyEvent) e).getModifiersEx() & (InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK)) == 0;
	}

	public void action(EventObject e) {
		perform(e);
	}

	public void perform(EventObject e) {
	}
}
