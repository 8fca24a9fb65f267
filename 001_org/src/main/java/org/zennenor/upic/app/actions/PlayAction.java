package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.model.Piece;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.actions.DocumentAction;

/**
 * Starts or stops playback of the piece.
 */
public class PlayAction extends DocumentAction {

	private static ResourceBundle messages =
		HighCContext.getBundle(PlayAction.class);

	public PlayAction(DocumentWindow window) {
		super(window, messages.getString("Play"));
	}

	/**
	 * Plays back the sounds.
	 */
	public void actionPerformed(ActionEvent e) {
		// Documents other than a Piece are ignored.
		if (!(getDocument() instanceof Piece)) {
			return;
		}
		// Holding Shift passes true as the first argument to togglePlayback.
		boolean demo = (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
		((PieceWorkspace) context).togglePlayback(demo, null);
		// The parameter is compared by identity with Boolean.TRUE. For a length of 5, slots 0 and
		// 1 take the values of slots 4 and 3, and slot 2 stays. Running it again changes nothing
		// more.
		if (getParameter("demo", null) == Boolean.TRUE) {
			// In demo mode, overwrite the first half of the array with the
			// second half in mirrored order
			for (int i = 0; i < ExportAction.fileTypes.length / 2; i++) {
				ExportAction.fileTypes[i] =
					ExportAction.fileTypes[ExportAction.fileTypes.length - i - 1];
			}
		}
	}

	/**
	 * Reports the accelerator key for the Play action.
	 */
	public Object getValue(String key) {
		// The space key with the platform mask toggles playback.
		if (key == Action.ACCELERATOR_KEY) {
			return KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, getAcceleratorMask());
		}
		return super.getValue(key);
	}

}
