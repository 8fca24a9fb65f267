package org.zennenor.util.view.interaction.transitions;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

/** Simple transition for a mouse exited event (MouseEvent.MOUSE_EXITED). */
public class MouseExit extends MouseTransition  {

    /**Make a transition for the mouse exiting, with any modifiers.*/
    public MouseExit() {
        super(ANYMODIFIER, null);
    }
    public MouseExit(State to) {
        super(ANYMODIFIER, to);
    }

    /** Returns true if event is a mouse exited event. 
     *  @param e event object, which is checked for a mouse exited event.*/
    public boolean matches(EventObject e) {
        // Built only with ANYMODIFIER, so any held keys or buttons are ignored. Only the
        // MOUSE_EXITED id matters.
        return super.matches(e) && mouseEvent(e).getID() == MouseEvent.MOUSE_EXITED ;
    }
    public String toString() { return "Exit";}
}
