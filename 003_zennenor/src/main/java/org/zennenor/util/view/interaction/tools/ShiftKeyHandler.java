/*
 * A tool's shortcut key trigger that moves to the tool and tells the ToolManager whether shift was
 * held.
 */
package org.zennenor.util.view.interaction.tools;

import java.awt.event.InputEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.triggers.KeyTrigger;

/**
 * keyboard shortcut for a tool; holding shift keeps the tool temporarily active
 */
final class ShiftKeyHandler extends KeyTrigger {
    private final ToolManager manager;
    ShiftKeyHandler(ToolManager manager, int keyCode, State target) {
        super(keyCode, target);
        this.manager = manager;
    }
    public final boolean matchesEvent(EventObject eventObject) {
        // Control, meta or alt disqualify the press; shift alone or no modifier matches.
        if((this.getKeyEvent(eventObject).getModifiers() & (InputEvent.CTRL_MASK + InputEvent.META_MASK + InputEvent.ALT_MASK)) == 0) {
            return true;
        }else {
            return false;
        }
    }
    public final void handle(EventObject eventObject) {
        // With shift held ToolManager.getSuccessor keeps returning the current tool after use;
        // without it that temporary persistence is cleared.
        manager.setTemporaryPersistance(this.getKeyEvent(eventObject).isShiftDown());
    }
}
