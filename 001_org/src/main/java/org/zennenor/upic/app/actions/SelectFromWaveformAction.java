/*
 * Selects sounds whose waveform is the one chosen in the workspace's waveform tree. computeTarget
 * checks that the chosen node is a Waveform, warns and returns null if it is not, and otherwise
 * returns its full name. matches compares each SimpleSound's waveform name with that target.
 */
package org.zennenor.upic.app.actions;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Waveform;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.ToggleSelectionAction;

/**
 * Selects the sounds that use the selected waveform.
 */
public class SelectFromWaveformAction extends ToggleSelectionAction {

	private static ResourceBundle messages =
		HighCContext.getBundle(SelectFromWaveformAction.class);

	public SelectFromWaveformAction(DocumentWindow window) {
		super(window, messages.getString("Select from Waveform"));
	}

	protected final char acceleratorKey() {
		return 'W';
	}

	/**
	 * Returns a full name of the selected waveform, or null if there is no
	 * selection or the selection is not a waveform.
	 */
	protected final Object computeTarget() {
		Workspace workspace = (Workspace) context;
		TreePath path = ((PieceWorkspace) context).getWaveformPath();
		// A null path and a path that ends in something other than a Waveform get the same
		// warning.
		if (path == null || !(path.getLastPathComponent() instanceof Waveform)) {
			workspace.reportStatus(JOptionPane.WARNING_MESSAGE,
					messages.getString("No selected waveform"));
			return null;
		}
		return Piece.pathToFullName(path);
	}

	protected final boolean matches(Object sound, Object waveform) {
		if (!(sound instanceof SimpleSound)) {
			return false;
		}
		String name = ((SimpleSound) sound).getWaveform();
		// One leading colon is dropped before the names are compared, so ":x" and "x" are treated
		// alike.
		if (name.startsWith(":")) {
			name = name.substring(1);
		}
		// The target is compared through toString, so it is matched as the full name returned by
		// computeTarget.
		return name.equals(waveform.toString());
	}

}
