/*
 * Callback for receivers of UIElementCreated messages about newly built Swing components.
 */
package org.zennenor.util.event;

import java.util.EventListener;

public interface UIElementCreationListener extends EventListener {
    public void uiCreated(UIElementCreated m);
}
