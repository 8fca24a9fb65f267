package org.zennenor.upic.app.event;

import java.util.EventListener;

/**
 * Receives notice when a different envelope becomes active for editing.
 */
public interface EnvelopeListener extends EventListener
{
	/** The active envelope for the current edition window has changed. */
	public void activeEnvelopeChanged(EnvelopeEvent e);
}
