package org.zennenor.upic.app.events;

import java.util.EventListener;

/**
	An EnvelopeListener is notified of a document's active envelope having
	changed.
**/

public interface EnvelopeListener extends EventListener
{
}
