/*
 * Matches mouse-clicked events by adding a MOUSE_CLICKED id test to ButtonTransition's button and
 * modifier checks; every constructor funnels into the three-argument one, defaulting to button 0
 * (ANYBUTTON), ANYMODIFIER and a null destination.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

public class Click extends ButtonTransition {
    public Click() {
        this(0, ANYMODIFIER, null);
    }
    public Click(State dest) {
        this(0, ANYMODIFIER, dest);
    }
    public Click(int button) {
        this(button, ANYMODIFIER, null);
    }
    public Click(int button,int modifiers) {
        this(button, modifiers, null);
    }
    public Click(int button, State dest) {
        this(button, ANYMODIFIER, dest);
    }
    public Click(int button, int modifiers, State dest) {
        super(button, modifiers, dest);
    }

    public boolean matches(EventObject e) {
        return super.matches(e) && (mouseEvent(e).getID() == MouseEvent.MOUSE_CLICKED);
    }
    /**
     * Yields, for example, "Click(1, Any)" for button 1 with ANYMODIFIER.
     */
    public String toString() {
        return "Click(" + button + ", " + modifierToString(modifiers) + ")";
    }
}
