/*
 * Trigger that fires when a given key is pressed, going to its state.
 */
package org.zennenor.util.view.interaction.triggers;

import java.awt.event.KeyEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

/**
 * A trigger on presses of a key.
 */
public class KeyTrigger extends InputTrigger {
	private final int keyCode;

	public KeyTrigger(int keyCode, State state) {
		super(0, 65535, state);
		this.keyCode = keyCode;
	}

	/**
	 * Only KEY_PRESSED events with the key code are accepted; the modifiers passed to super are
	 * not checked here, so any held modifiers still match.
	 */
	public boolean accepts(EventObject event) {
		KeyEvent e = getKeyEvent(event);
		return e != null && e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == keyCode;
	}
}
