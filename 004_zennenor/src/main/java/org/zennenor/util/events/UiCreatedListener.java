package org.zennenor.util.events;

import java.util.EventListener;

public interface UiCreatedListener extends EventListener
{
    /**
     * Called from ViewEvent.dispatch with that event.
     */
    public void uiCreated(ViewEvent e);
}
