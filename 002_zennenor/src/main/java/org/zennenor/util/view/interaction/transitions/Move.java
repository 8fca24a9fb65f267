package org.zennenor.util.view.interaction.transitions;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

/** Simple transition for a mouse movement with no press (MouseEvent.MOUSE_MOVED). */
public class Move extends MouseTransition {
    /**Make a transition that requires entry into state with 
     * all modifiers. */
    public Move() {
        this(ANYMODIFIER, null);
    }
    public Move(State dest) {
        this(ANYMODIFIER, dest);
    }
    /**
     * s is a modifier mask that must equal the event's getModifiersEx exactly.
     */
    public Move(int s) {
        this(s, null);
    }
    public Move(int s, State dest) {
        super(s, dest);
    }
    
    /** Returns true if event is a mouse move event, with nothing depressed. 
     * @return true if the given event is a mouse motion event with no pressed 
     *particular button (or is all modifiers).*/
    public boolean matches(EventObject e) { 
		// AWT reports motion with a button held as MOUSE_DRAGGED. So a MOUSE_MOVED event never has
		// a button down, even with ANYMODIFIER.
		return super.matches(e) && (mouseEvent(e).getID() == MouseEvent.MOUSE_MOVED) ;
    }

    /** Returns a string representation of this transition with its move. */
    public String toString() { return "Move(" + modifierToString(modifiers) +")";}
}
