/*
 * Receives audio events as a numeric action with their listener and context.
 */
package org.zennenor.upic.model;

import java.util.EventListener;

public interface PlaybackListener extends EventListener {
    public void audioEvent(final int action, final AudioEventListener listener, 
    		final ContextProvider context);
}
