/*
 * A bean view owned by a context-provider inspector: it reports the inspector's sound selector as
 * its selection, and it builds tooltip text through the cursor view helper from itself and the
 * mouse event.
 */
package org.zennenor.upic.app.panes;

import java.awt.event.MouseEvent;

import org.zennenor.upic.app.CursorView;
import org.zennenor.util.Workspace;
import org.zennenor.util.selection.SelectionApi;
import org.zennenor.util.view.OwnedBeanView;

final class ContextInspectorView extends OwnedBeanView {
		
	/**
	 * The owning inspector, kept only so that getSelection can reach its sound selector.
	 */
	private final ContextProviderInspector inspector;
	
	ContextInspectorView(final ContextProviderInspector inspector, Workspace context, Object model) {
		super(context, null);
		this.inspector = inspector;
	}
	
	public final SelectionApi getSelection() {
		return inspector.soundSelector;
	}
	
	public final String getToolTipText(MouseEvent e) {
		return CursorView.tooltipFor(this, e);
	}
	
}
