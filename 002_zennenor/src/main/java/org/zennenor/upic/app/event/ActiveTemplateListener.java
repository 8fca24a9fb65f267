/*
 * Callback run by ActiveTemplateChange.notify when the active template changes.
 */
package org.zennenor.upic.app.event;

import java.util.EventListener;

public interface ActiveTemplateListener extends EventListener
{
	void activeTemplateChanged(ActiveTemplateChange template);
	
}
