package org.zennenor.util.view.interaction.interactors;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

/** An Interactor interaction for a MousePressed event.
  */
public class Press extends ButtonInteractor {
    public Press() {
        this(0);
    }
    public Press(int button) {
        this(button, 0xFFFF, null);
    }
    public Press(int button, State state) {
        this(button, 0xFFFF, state);
    }
    /** The down mask of the given button is added to the modifiers.
      */
    public Press(int button, int modifiers, State state) {
        // A pressed event's extended modifiers include its own button, so that button's down mask
        // is added; e.g. BUTTON1 with 0 becomes BUTTON1_DOWN_MASK (1024). The masks lie inside
        // 0xFFFF, so "any" stays 0xFFFF.
        super(button, modifiers
            |(button==MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK
            :button==MouseEvent.BUTTON2 ? InputEvent.BUTTON2_DOWN_MASK
            :button==MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK
            :0), state);
    }
    /** Tests if the given InputEvent interacts with this Interactor.
      *
      * @param event the InputEvent
      * @return true if it interacts, false otherwise
      */
    public boolean accepts(EventObject event) {
        // super.accepts returns false when no mouse event is found, so getID is never called on
        // null.
        return super.accepts(event) && mouseEventOf(event).getID()==MouseEvent.MOUSE_PRESSED;
    }
    public String toString() {
        return "Press("+button+","+modifiersText(modifiers)+")";
    }
}
