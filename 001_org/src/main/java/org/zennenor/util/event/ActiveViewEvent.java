/*
 * Announces a change of active view, keeping both the previous and the current view, each readable
 * through its getter. handle delivers it only to ActiveViewListener instances; other listeners are
 * skipped.
 */
package org.zennenor.util.event;

import org.zennenor.util.ContextEvent;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.view.BaseView;

public class ActiveViewEvent extends ContextEvent {
	
	private BaseView view;
	private BaseView previousView;

	public ActiveViewEvent(DocumentWindow context, Object source, BaseView previous, BaseView current) {
		super(context, source);
		view = current;
		previousView = previous;
	}
	
	@Override
	public final void handle(Object listener) {
		if (listener instanceof ActiveViewListener) {
			((ActiveViewListener) listener).activeViewChanged(this);
		}
	}
	
	public final BaseView getView() {
		return view;
	}
	
	public final BaseView getPreviousView() {
		return previousView;
	}
}
