/*
 * Records both the previous and the new active view of an editor, and delivers itself only to
 * ActiveViewListener implementations by calling activeViewChanged.
 */
package org.zennenor.util.events;

import org.zennenor.util.EditorContext;
import org.zennenor.util.EditorEvent;
import org.zennenor.util.view.ModelView;

/**
 * Sent when the active view of an editor changes.
 */
public class ActiveViewEvent extends EditorEvent {
	private final ModelView oldView;
	private final ModelView view;

	public ActiveViewEvent(EditorContext context, Object source, ModelView oldView, ModelView view) {
		super(context, source);
		this.oldView = oldView;
		this.view = view;
	}

	/**
	 * Returns the new view, not the previous one that comes first in the constructor.
	 */
	public final ModelView getView() {
		return view;
	}

	public final void notifyListener(Object l) {
		if (l instanceof ActiveViewListener) {
			((ActiveViewListener) l).activeViewChanged(this);
		}
	}
}
