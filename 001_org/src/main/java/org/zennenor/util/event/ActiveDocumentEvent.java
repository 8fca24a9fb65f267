/*
 * Announces that a window's active document changed, carrying the new document in a public field.
 * handle delivers it only to ActiveDocumentListener instances and ignores other listeners.
 */
package org.zennenor.util.event;

import org.zennenor.util.ContextEvent;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.beans.Inspectable;

public class ActiveDocumentEvent extends ContextEvent {
	
	public Inspectable document;

	public ActiveDocumentEvent(DocumentWindow context, Object source, Inspectable document) {
		super(context, source);
		this.document = document;
	}
	
	@Override
	public final void handle(Object listener) {
		if (listener instanceof ActiveDocumentListener) {
			((ActiveDocumentListener) listener).activeDocumentChanged(this);
		}
	}
}
