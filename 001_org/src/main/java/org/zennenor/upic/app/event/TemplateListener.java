package org.zennenor.upic.app.event;

import java.util.EventListener;

/**
 * Receives notice when a different template becomes active for editing.
 */
public interface TemplateListener extends EventListener
{
	/** The active template for the current edition window has changed. */
	public void activeTemplateChanged(TemplateEvent e);
}
