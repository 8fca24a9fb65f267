/*
 * Sets the envelope property of selected sounds to the envelope currently chosen in the piece
 * workspace. canAssign reads the workspace's envelope path, turns it into a full name and stores
 * it in a field. computeValue then hands that stored name to each SimpleSound, so it depends on
 * canAssign having run first. The action also supplies its own accelerator key.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.actions.SetPropertyAction;

/**
 * An Action that sets the sound's envelope property.
 */

public final class EnvelopeAction extends SetPropertyAction {

	private static ResourceBundle messages =
		HighCContext.getBundle(EnvelopeAction.class);
	private transient Object envelopePath;

	public EnvelopeAction(DocumentWindow window) {
		super(window, "envelope", messages.getString("Envelope"));
	}

	public final boolean canAssign() {
		// The field is cleared first so that a failed check leaves no name from an earlier call.
		envelopePath = null;
		if (((PieceWorkspace) context).getEnvelopePath() == null) {
			return false;
		}
		envelopePath =
			Piece.pathToFullName(((PieceWorkspace) context).getEnvelopePath());
		return true;
	}

	/**
	 * Only SimpleSound targets get the envelope name; any other object gets null.
	 */
	public final Object computeValue(Object sound) {
		if (!(sound instanceof SimpleSound)) {
			return null;
		}
		return envelopePath;
	}

	/**
	 * Returns the accelerator key.
	 */
	public final Object getValue(String key) {
		// The key is compared by reference, so only the Action.ACCELERATOR_KEY constant itself
		// matches; every other key goes to the superclass.
		if (key == Action.ACCELERATOR_KEY) {
			return KeyStroke.getKeyStroke(KeyEvent.VK_E, getAcceleratorMask());
		}
		return super.getValue(key);
	}

}
