package org.zennenor.util.view.interaction.transitions;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

public class MouseEnter extends MouseTransition  {

    /** Make a transition for the mouse entering, with any modifiers. */
    public MouseEnter() {
        super(ANYMODIFIER, null);
    }
    public MouseEnter(State to) {
        super(ANYMODIFIER, to);
    }

    /** Returns true if event is a mouse entered event. 
     *  @param e event object, which is checked for a mouse entered event.*/
    public boolean matches(EventObject e) {
        // Modifiers are fixed to ANYMODIFIER, so once a MouseEvent is present only the id decides.
        return super.matches(e) && mouseEvent(e).getID() == MouseEvent.MOUSE_ENTERED ;
    }
    public String toString() { return "Enter"; }
}
