package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.ViewBoundAction;
import org.zennenor.util.selection.SelectionApi;

/**
 * An action to adjust the zoom and scroll position of a piece so that
 * the selected sounds fill the view, with a margin before and after them.
 */

public class ZoomOnSelection extends ViewBoundAction {
	private static ResourceBundle bundle = HighCContext.getBundle(ZoomOnSelection.class);
	public ZoomOnSelection(Workspace context) {
		super (context, bundle.getString("Zoom on Selection"));
	}

	public void actionPerformed(ActionEvent ae) {
		// if no view is bound to this action, do nothing
		if (getBoundView() == null) return;

		Workspace context = (Workspace)this.context;
		SelectionApi selection = context.getSelection();
		
		// An empty selection only reports a status message and leaves the view as it is.
		if (selection.getSelectedCount() == 0) {
			context.reportStatus(
					2, bundle.getString("Select the sounds to focus on."));
		}
		else {
			// compute the minimum and maximum time positions of the selected sounds.
			Piece piece = (Piece)getDocument();
			// Starting min at the piece duration and max at 0 means the first sound narrows both
			// bounds.
			double min = piece.getDuration();
			double max= 0;
			double start,end;
			for (Sound so : (Collection<Sound>)selection.getSelectedItems()) {
				if ((start = so.getStart()) < min) {
					min = start;
				}
				if ((end = so.getEnd()) >= max) {
					max = end;
				}
			}
			// if there is no range between min and max, add 1 second to max.
			if (min >= max) max = min + 1;

			// decrease and increase the min,max coordinates in order to add
			// a margin before and after the current selection range.
			min = min - 0.1*(max-min);
			// min has already been moved, so this margin uses the widened range. For example,
			// min=2 and max=6 give min=1.6, then max=6+0.1*4.4=6.44.
			max = max + 0.1*(max-min);
			
			// translate and scale the current transform in order to map
			// the min-max range to the full horizontal range of the view.
			AffineTransform at = getBoundView().getTransform();
			AffineTransform next = new AffineTransform();
			// The horizontal scale is duration/range. For duration 20 and range 4.84 this is about
			// 4.13. The vertical scale is kept.
			next.scale(piece.getDuration()/(max-min), at.getScaleY());
			// The translation is applied before the scale. -min/duration maps min/duration to 0
			// and max/duration to 1. Dividing translateY by scaleY keeps the original vertical
			// offset once the scale is applied.
			next.translate(-min/piece.getDuration(), at.getTranslateY()/at.getScaleY());
			getBoundView().setTransform(next);
		}
	}
	public Object getValue(String s) {
		if (s == ACCELERATOR_KEY) {
			// The two masks are separate bits, so adding them gives Shift+Alt+Z.
			return KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK);
		}
		return super.getValue(s);
	}

}
