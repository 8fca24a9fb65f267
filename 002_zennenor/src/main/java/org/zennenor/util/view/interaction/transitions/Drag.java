/*
 * Matches mouse-dragged events whose modifiers fit MouseTransition's rule; the int argument s is
 * the modifier mask, and no button is tracked.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

public class Drag extends MouseTransition {

    public Drag() {
        this(ANYMODIFIER, null);
    }
    public Drag(State dest) {
        this(ANYMODIFIER, dest);
    }
    public Drag(int s) {
        this(s, null);
    }
    public Drag(int s, State dest) {
        super(s, dest);
    }
    public boolean matches(EventObject e) { 
	// super.matches is false when no MouseEvent is found, so the short-circuit keeps mouseEvent(e)
	// from returning null here.
	return super.matches(e) && (mouseEvent(e).getID() == MouseEvent.MOUSE_DRAGGED) ;
    }

    public String toString() { return "Drag(" + modifierToString(modifiers) +")";}
}
