package org.zennenor.util.view.interaction.triggers;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.GraphicMouseEvent;
import org.zennenor.util.view.interaction.State;

/**
 * A trigger on presses of a button on the background, where no shape is.
 */
public class BackgroundTrigger extends MouseTrigger {
	public BackgroundTrigger(int button, State state) {
		super(MouseEvent.MOUSE_PRESSED, button, 65535, state);
	}

	public boolean accepts(EventObject event) {
		return super.accepts(event) && !(event instanceof GraphicMouseEvent && ((GraphicMouseEvent) event).getNode() != null);
	}
}
