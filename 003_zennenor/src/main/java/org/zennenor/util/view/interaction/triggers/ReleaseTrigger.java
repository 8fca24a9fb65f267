package org.zennenor.util.view.interaction.triggers;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

/**
 * a pointer trigger for release events matching the button and modifiers
 */
public class ReleaseTrigger extends InputTrigger {

	/**
	 * constructor
	 */
	public ReleaseTrigger() {
		// Passes button 0 and a null state down the chain.
		this(0);
	}

	/**
	 * constructor
	 */
	public ReleaseTrigger(State state) {
		this(0, state);
	}

	/**
	 * constructor
	 */
	private ReleaseTrigger(int button) {
		this(0, 65535, null);
	}

	/**
	 * constructor
	 */
	public ReleaseTrigger(int button, State state) {
		this(button, 65535, state);
	}

	/**
	 * constructor
	 */
	public ReleaseTrigger(int button, int modifiers, State state) {
		super(button, modifiers, state);
	}

	/**
	 * determines whether the event is a mouse release accepted by the superclass
	 */
	public boolean accepts(EventObject event) {
		// Both checks must pass. The superclass filters button and modifiers, and this adds the
		// event type, so presses and drags with the same button are rejected.
		if (super.accepts(event)
			&& getInputEvent(event).getID() == MouseEvent.MOUSE_RELEASED
		) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * @return 'Release(button-label, modifiers-label)'
	 */
	public String toString() {
		return "Release(" + label + "," + modifierString(modifiers) + ")";
	}

}
