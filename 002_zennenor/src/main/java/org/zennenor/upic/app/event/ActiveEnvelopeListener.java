/*
 * Callback run by ActiveEnvelopeChange.notify when the active envelope changes.
 */
package org.zennenor.upic.app.event;

import java.util.EventListener;

public interface ActiveEnvelopeListener extends EventListener
{
	void activeEnvelopeChanged(ActiveEnvelopeChange template);
	
}
