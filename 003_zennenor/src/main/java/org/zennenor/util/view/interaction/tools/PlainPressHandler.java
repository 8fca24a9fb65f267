/*
 * A modifier trigger that matches an input event only when mouse buttons 1, 2 and 3 are all up.
 */
package org.zennenor.util.view.interaction.tools;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.triggers.ModifierTrigger;

/**
 * matches only while no mouse button is held down
 */
final class PlainPressHandler extends ModifierTrigger {
    PlainPressHandler(DefaultState owner, State next) {
        super(next);
    }
    public final boolean matchesEvent(EventObject eventObject) {
        // The three masks are distinct bits, so adding them equals OR-ing them; with button 1 held
        // the AND is nonzero and the trigger rejects.
        if((MouseEvent.BUTTON3_DOWN_MASK + MouseEvent.BUTTON2_DOWN_MASK + MouseEvent.BUTTON1_DOWN_MASK & this.getInputEvent(eventObject).getModifiersEx()) != 0) {
            return false;
        }else {
            return true;
        }
    }
}
