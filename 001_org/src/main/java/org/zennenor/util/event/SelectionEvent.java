/*
 * Reports a selection change in a workspace, which serves as both the context and the source.
 * handle calls selectionChanged only on SelectionListener instances.
 */
package org.zennenor.util.event;

import org.zennenor.util.ContextEvent;
import org.zennenor.util.Workspace;
import org.zennenor.util.selection.SelectionApi;

public class SelectionEvent extends ContextEvent {
	
	private SelectionApi selection;

	public SelectionEvent(Workspace context, SelectionApi selection) {
		super(context, context);
		this.selection = selection;
	}
	
	@Override
	public final void handle(Object listener) {
		if (listener instanceof SelectionListener) {
			((SelectionListener) listener).selectionChanged(this);
		}
	}
	
	public final SelectionApi getSelection() {
		return selection;
	}
}
