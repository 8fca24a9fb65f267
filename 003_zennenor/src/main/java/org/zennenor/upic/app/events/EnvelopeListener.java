/*
 * Callback for objects told when the active envelope changes.
 */
package org.zennenor.upic.app.events;

import java.util.EventListener;

public interface EnvelopeListener extends EventListener {

	public void activeEnvelopeChanged(EnvelopeEvent e);
}
