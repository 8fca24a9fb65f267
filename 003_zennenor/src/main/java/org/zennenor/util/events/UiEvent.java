package org.zennenor.util.events;

import java.awt.Component;

import org.zennenor.util.EditorContext;
import org.zennenor.util.EditorEvent;

/**
 * Sent when a user interface element (a menu, a toolbar) has been created under a name.
 */
public class UiEvent extends EditorEvent {
	public final Component component;
	public final String name;

	public UiEvent(EditorContext context, Object source, Component component, String name) {
		super(context, source);
		this.component = component;
		this.name = name;
	}

	public final void notifyListener(Object l) {
		if (l instanceof UiListener) {
			((UiListener) l).uiCreated(this);
		}
	}
}
