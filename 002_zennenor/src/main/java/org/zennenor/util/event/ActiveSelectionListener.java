/*
 * Callback for receivers of ActiveSelectionChange messages after the selection changes.
 */
package org.zennenor.util.event;

import java.util.EventListener;

public interface ActiveSelectionListener extends EventListener {
    public void selectionChanged(ActiveSelectionChange m);
}
