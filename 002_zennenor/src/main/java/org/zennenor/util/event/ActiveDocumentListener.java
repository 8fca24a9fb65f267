/*
 * Callback for receivers of ActiveDocumentChangeEvent messages when the active document changes.
 */
package org.zennenor.util.event;

import java.util.EventListener;

public interface ActiveDocumentListener extends EventListener {
    public void activeDocumentChanged(ActiveDocumentChangeEvent e);
}
