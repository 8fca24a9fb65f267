package org.zennenor.util.view.interaction.tools;

import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.StateChangeEvent;
import org.zennenor.util.view.interaction.triggers.NamedTrigger;

/**
 * sets the temporary persistence flag of the manager from the modifiers
 * of the state change event that selects the tool
 */
final class ToolPersistenceHandler extends NamedTrigger {
    private final ToolManager manager;
    /**
     * bind for event
     */
    ToolPersistenceHandler(ToolManager manager, String eventName, State target) {
        super(eventName, target);
        this.manager = manager;
    }
    public final void handle(EventObject eventObject) {
        if(eventObject instanceof StateChangeEvent) {
            // Set only for a state change event whose modifiers are not NONE and have the lowest
            // bit set; any other event clears it.
            int n = ((StateChangeEvent)eventObject).getModifiers();manager.temporaryPersistance = n != StateChangeEvent.NONE && (n & 1) != 0;
        }else {
            manager.temporaryPersistance = false;
        }
    }
}
