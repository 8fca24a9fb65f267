/*
 * Shows every item again by clearing the filter on the view's MainVisualization. It then reports
 * how many items are shown and repaints the view.
 */
package org.zennenor.util.actions;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.zennenor.util.Context;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.view.MainVisualization;

/** Clears the filter of the view so that all items are shown. */
public class ShowAll extends ViewAction {

	private static final long serialVersionUID = 1L;
	static ResourceBundle res =  Context.getResources(ShowAll.class);

	public ShowAll(SimpleDocumentManager cont) {
		super(cont, res.getString("Show All") );
	}

		/** Remove the filter of the view's visualization. */
	@SuppressWarnings("unchecked")
	public void actionPerformed(java.awt.event.ActionEvent a) {
		// When there is no view, or its visualization is not a MainVisualization, the action does
		// nothing at all, not even a status message.
		if ((getView()!=null) && (getView().getVisualization() instanceof MainVisualization )){
			MainVisualization v = (MainVisualization) getView().getVisualization();
			// A null filter means nothing is filtered out, so all items are shown.
			v.setFilter(null);
			SimpleDocumentManager c = (SimpleDocumentManager)context;
			// The count shown is the size of the selection set, used here as the number of items
			// now on view.
			c.setStatusInfo(1, MessageFormat.format(res.getString("Showing {0} items"), c.getSelection().getSelectionSetCount()));
			getView().repaint();
		}
	}

	@Override
	public Object getValue(String key) {
		// The mask plus Alt plus A keeps this apart from SelectAll, which uses the plain mask plus
		// A.
		if (key==AbstractAction.ACCELERATOR_KEY)
			return KeyStroke.getKeyStroke(KeyEvent.VK_A,
				this.getAcceleratorMask()|InputEvent.ALT_DOWN_MASK);
		else return super.getValue(key);
	}

}
