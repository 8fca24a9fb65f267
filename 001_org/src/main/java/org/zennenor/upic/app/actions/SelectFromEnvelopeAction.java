/*
 * Selects sounds whose envelope is the one chosen in the workspace's envelope tree. computeTarget
 * checks that the chosen node is an Envelope, warns and returns null if it is not, and otherwise
 * returns its full name. matches compares each SimpleSound's envelope name with that target.
 */
package org.zennenor.upic.app.actions;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.ToggleSelectionAction;

/**
 * Selects the sounds that use the selected envelope.
 */
public class SelectFromEnvelopeAction extends ToggleSelectionAction {

	private static ResourceBundle messages =
		HighCContext.getBundle(SelectFromEnvelopeAction.class);

	public SelectFromEnvelopeAction(DocumentWindow window) {
		super(window, messages.getString("Select from Envelope"));
	}

	protected final char acceleratorKey() {
		return 'E';
	}

	/**
	 * Returns a full name of the selected envelope, or null if there is no
	 * selection or the selection is not an envelope.
	 */
	protected final Object computeTarget() {
		Workspace workspace = (Workspace) context;
		TreePath path = ((PieceWorkspace) context).getEnvelopePath();
		// A null path and a path that ends in something other than an Envelope get the same
		// warning.
		if (path == null || !(path.getLastPathComponent() instanceof Envelope)) {
			workspace.reportStatus(JOptionPane.WARNING_MESSAGE,
					messages.getString("No selected envelope"));
			return null;
		}
		return Piece.pathToFullName(path);
	}

	protected final boolean matches(Object sound, Object envelope) {
		if (!(sound instanceof SimpleSound)) {
			return false;
		}
		String name = ((SimpleSound) sound).getEnvelope();
		// One leading colon is dropped before the names are compared. For example, ":base:flat"
		// becomes "base:flat".
		if (name.startsWith(":")) {
			name = name.substring(1);
		}
		// The target is compared through toString, so it is matched as the full name returned by
		// computeTarget.
		return name.equals(envelope.toString());
	}

}
