/*
 * Announces that a named Swing component was created for a window. handle forwards it only to
 * UiCreatedListener instances; other listeners are ignored.
 */
package org.zennenor.util.event;

import javax.swing.JComponent;

import org.zennenor.util.ContextEvent;
import org.zennenor.util.DocumentWindow;

public class UiCreatedEvent extends ContextEvent {
	public JComponent component;
	public String name;


	public UiCreatedEvent(DocumentWindow context, Object source, JComponent component, String name) {
		super(context, source);
		this.component = component;
		this.name = name;
	}
	
	@Override
	public final void handle(Object listener) {
		if (listener instanceof UiCreatedListener) {
			((UiCreatedListener) listener).uiCreated(this);
		}
	}

}
