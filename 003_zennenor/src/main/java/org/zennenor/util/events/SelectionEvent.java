package org.zennenor.util.events;

import org.zennenor.util.EditorContext;
import org.zennenor.util.EditorEvent;
import org.zennenor.util.selection.Selection;

/**
 * Sent when the selection of an editor is replaced; it carries the previous selection.
 */
public class SelectionEvent extends EditorEvent {
	private final Selection previous;

	public SelectionEvent(EditorContext context, Selection previous) {
		super(context, context);
		this.previous = previous;
	}

	public final Selection getPrevious() {
		return previous;
	}

	public final void notifyListener(Object l) {
		if (l instanceof SelectionListener) {
			((SelectionListener) l).selectionChanged(this);
		}
	}
}
