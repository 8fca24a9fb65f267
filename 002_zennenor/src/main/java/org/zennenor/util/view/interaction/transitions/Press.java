/*
 * Matches mouse-pressed events for a button, folding that button's down mask into the modifiers so
 * the exact-modifier test sees the pressed button.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

public class Press extends ButtonTransition {
    /** Create a new Press transition with all buttons and 
     *  modifiers*/
    public Press() {
        this(0);
    }
    public Press(int i) {
        this(i, ANYMODIFIER, null);
    }
    public Press(State dest) {
        this(0, dest);
    }
    public Press(int i, int modifiers) {
        this(i, modifiers, null);
    }
    public Press(int i, State dest) {
        this(i, ANYMODIFIER, dest);
    }
 
    public Press(int i, int modifiers, State dest) {
        // E.g. Press(1, NOMODIFIERS) stores BUTTON1_DOWN_MASK (1024); with ANYMODIFIER the OR
        // leaves 0xffff unchanged, and button 0 adds nothing.
        super(i, modifiers | ButtonTransition.maskToButton(i), dest);
    }

    public boolean matches(EventObject e) { 
	return super.matches(e) && (mouseEvent(e).getID() == MouseEvent.MOUSE_PRESSED) ;
    }
    public String toString() { return "Press(" + button + "," +modifierToString(modifiers) +")";}
}
