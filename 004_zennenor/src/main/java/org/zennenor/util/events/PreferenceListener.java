package org.zennenor.util.events;

import java.util.EventListener;

public interface PreferenceListener extends EventListener
{
    /**
     * Called from PreferenceEvent.dispatch with that event.
     */
    public void preferenceChanged(PreferenceEvent e);
}
