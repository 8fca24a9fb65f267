/*
 * Carries the document an editor switched to, and delivers itself only to listeners that implement
 * ActiveDocumentListener.
 */
package org.zennenor.util.events;

import org.zennenor.util.EditorContext;
import org.zennenor.util.EditorEvent;
import org.zennenor.util.project.Document;

/**
 * Sent when the document of an editor changes.
 */
public class ActiveDocumentEvent extends EditorEvent {
	public final Document document;

	public ActiveDocumentEvent(EditorContext context, Object source, Document document) {
		super(context, source);
		this.document = document;
	}

	/**
	 * Any other kind of listener object is skipped, so the event can be offered to a listener of
	 * any type without a failing cast.
	 */
	public final void notifyListener(Object l) {
		if (l instanceof ActiveDocumentListener) {
			((ActiveDocumentListener) l).activeDocumentChanged(this);
		}
	}
}
