package org.zennenor.upic.app.events;

import java.util.EventListener;

/**
	A TemplateListener is notified of a document's active template having
	changed.
**/

public interface TemplateListener extends EventListener
{
}
