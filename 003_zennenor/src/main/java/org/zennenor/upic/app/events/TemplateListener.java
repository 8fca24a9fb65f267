/*
 * Callback for objects told when the active template changes.
 */
package org.zennenor.upic.app.events;

import java.util.EventListener;

public interface TemplateListener extends EventListener {
	public void activeTemplateChanged(TemplateEvent e);
}
