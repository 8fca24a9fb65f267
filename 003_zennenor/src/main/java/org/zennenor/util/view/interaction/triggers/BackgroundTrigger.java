package org.zennenor.util.view.interaction.triggers;

import java.awt.event.KeyEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

/**
 * A trigger on a key pressed over the view, e.g. Enter (10) to finish.
 */
public class BackgroundTrigger extends InputTrigger {
	private final int keyCode;

	public BackgroundTrigger(int keyCode, State state) {
		super(0, 65535, state);
		this.keyCode = keyCode;
	}

	public boolean accepts(EventObject event) {
		KeyEvent e = getKeyEvent(event);
		return e != null && e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == keyCode;
	}
}
