/*
 * Callback for receivers of ActiveViewChange messages when the active view changes.
 */
package org.zennenor.util.event;

import java.util.EventListener;

public interface ActiveViewListener extends EventListener {
    public void activeViewChanged(ActiveViewChange m);
}
