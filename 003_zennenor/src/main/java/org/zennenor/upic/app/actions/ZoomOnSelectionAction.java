package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.actions.ViewAction;
import org.zennenor.util.selection.Selection;

/**
 * Action to zoom on the selected sounds
 */
public class ZoomOnSelectionAction
	extends ViewAction {
	/** the messages of this package */
	private static ResourceBundle messages = ObfuscatedContext.getBundleFor (ZoomOnSelectionAction.class);

	/**
	 * creates the action for the specified context
	 *
	 * @param context the context this action applies to
	 */
	public ZoomOnSelectionAction (WorkspaceController context) {
		super (context, messages.getString ("Zoom on Selection"));
		return;
	}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed (ActionEvent event) {
		Selection selection;

		// there must be a view
		if (getView () == null)
			return;

		selection = ((WorkspaceController) context).getSelection ();
		// the selection cannot be empty for the action
		if (selection.getSelectedCount () == 0) {
			context.showMessage (
				2,
				messages.getString ("Select the sounds to focus on."));
			return;
		}

		Piece piece = (Piece) getDocument ();
		// Starting from the piece duration and 0 lets any selected sound narrow both ends.
		double minTime = piece.getDuration ();
		double maxTime = 0;

		// determine the time range of the selection
		for (Iterator iter = selection.getSelectedItems ().iterator (); iter.hasNext (); ) {
			// Every selected item must be a Sound.
			Sound sound = (Sound) iter.next ();
			if (sound.getStart () < minTime)
				minTime = sound.getStart ();
			if (sound.getEnd () >= maxTime)
				maxTime = sound.getEnd ();
		}
		// and adjust the corrds if necessary
		if (minTime >= maxTime)
			maxTime = minTime + 1;

		// widen the range by a margin
		minTime -= (maxTime - minTime) * 0.1;
		// The end margin is computed from the already widened start, so 10 to 20 becomes 9 to
		// 21.1. An empty span was given a length of 1 before this.
		maxTime += (maxTime - minTime) * 0.1;

		// then resize the view to show this range
		AffineTransform at = getView ().getTransform ();
		AffineTransform zoomed = new AffineTransform ();

		// View x is time divided by piece duration. Because translate is applied to points before
		// scale, minTime/duration maps to 0 and maxTime/duration maps to 1. For example, duration
		// 100 and range 9 to 21.1 give an x scale of 100/12.1, about 8.26.
		zoomed.scale (piece.getDuration () / (maxTime - minTime), at.getScaleY ());
		// Dividing the y translation by the y scale keeps the vertical offset and zoom as they
		// were.
		zoomed.translate (-minTime / piece.getDuration (), at.getTranslateY () / at.getScaleY ());

		getView ().setTransform (zoomed);

		return;
	}

	/**
	 * Returns the value associated with the specified key.
	 *
	 * @param key The key for the desired value
	 * @return the desired value
	 */
	public Object getValue (String key) {
		// This uses a fixed Shift+Alt mask rather than the platform accelerator mask.
		if (key == Action.ACCELERATOR_KEY)
			return (KeyStroke.getKeyStroke (KeyEvent.VK_Z,
				InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK));
		return (super.getValue (key));
	}
}
