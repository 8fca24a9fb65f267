/*
 * A bean view with no initial model whose tooltip tells the user to press '+' to create an
 * editable copy, except while its interactor is active, when it shows no tooltip.
 */
package org.zennenor.util.panes;

import java.awt.event.MouseEvent;

import org.zennenor.util.view.BeanView;

final class EditableCopyTooltipView extends BeanView {
	
	EditableCopyTooltipView(DocumentElementEditor editor, Object realSound) {
		super(null);
	}
	
	public final String getToolTipText(MouseEvent event) {
		if (getInteractor() != null && getInteractor().isActive())
			return null;
		return DocumentElementEditor.bundle.getString("press '+' below to create an editable copy.");
	}
}
