/*
 * A click trigger that fires its transition only when the mouse event counts two or more clicks,
 * so a double click ends polyline creation.
 */
package org.zennenor.util.view.interaction.tools;

import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.triggers.ClickTrigger;

/**
 * ends polyline creation on a double click
 */
final class DoubleClickFinisher extends ClickTrigger {
    DoubleClickFinisher(CreatePolylineObject owner, int button, State next) {
        super(button, next);
    }
    /**
     * Counts of 0 or 1 are rejected; a double click reports 2 and matches.
     */
    public final boolean matchesEvent(EventObject eventObject) {
        if(this.getMouseEvent(eventObject).getClickCount() <= 1) {
            return false;
        }else {
            return true;
        }
    }
}
