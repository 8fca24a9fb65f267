package org.zennenor.util.view.interaction.tools;

import java.awt.event.MouseEvent;

import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.triggers.HoverTrigger;
import org.zennenor.util.view.interaction.triggers.MouseMoveTrigger;
import org.zennenor.util.view.interaction.triggers.PressTrigger;

/**
 * The root state machine of a graphics application
 */
public class DefaultState extends GraphicState
{
	public DefaultState() {
		super("default");

		add(new MouseMoveTrigger(MouseEvent.BUTTON1, 65535));
		add(new HoverTrigger(0));
		// Both press triggers lead to Transition.ANY. The handler below rejects a press while any
		// of buttons 1 to 3 is held.
		add (new PressTrigger(0, Transition.ANY));

		// press while no mouse button is held down
		add (new PlainPressHandler(this, Transition.ANY));
	}
}
