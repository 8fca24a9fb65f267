/*
 * Matches mouse-button release events: the button and modifier test is inherited from
 * ButtonTransition, and matches() also requires the event ID to be MOUSE_RELEASED. Every
 * constructor funnels into the three-argument one, so omitted values fall back to button 0,
 * modifier mask 0xffff and a null target.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

/**
 * The user released a mouse button.
 */

public class Release extends ButtonTransition {
    public Release () {
	this (0);
    }

    public Release (State target) {
	this (0, target);
    }

    public Release (int button) {
	this (button, 0xffff, null);
    }

    public Release (int button, int modifiers) {
	this (button, modifiers, null);
    }

    public Release (int button, State target) {
	this (button, 0xffff, target);
    }

    public Release (int button, int modifiers, State target) {
	super (button, modifiers, target);
    }

    public boolean matches (EventObject e) {
	// Short-circuit order means the event ID is read only after the inherited test has passed.
	return super.matches (e) && mouseEvent (e).getID () == MouseEvent.MOUSE_RELEASED;
    }

    public String toString () {
	return "Release(" + button + "," + modifierToString (modifiers) + ")";
    }
}
