/*
 * Adds a new sound instance of the pattern chosen in the workspace's pattern tree and selects it.
 * actionPerformed checks that a view is bound and that a pattern is chosen, then passes the
 * pattern's full name to insertPattern. insertPattern can also be called directly with any
 * workspace and pattern name. It builds a SoundInstance2 on the selection's context provider,
 * applies the workspace's sound defaults, selects it inside one undo command and reports the
 * result.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SoundInstance2;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.ViewBoundAction;
import org.zennenor.util.selection.SelectionModel;

/**
 * Inserts or replaces the current selection with the selected pattern.
 */
public class InsertPatternAction extends ViewBoundAction {
	private static ResourceBundle messages =
		HighCContext.getBundle(InsertPatternAction.class);

	public InsertPatternAction(Workspace workspace) {
		super(workspace, messages.getString("Insert Pattern"));
	}

	public void actionPerformed(ActionEvent e) {
		// A null from getBoundView ends the action with no change and no message.
		if (getBoundView() == null) {
			return;
		}
		PieceWorkspace app = (PieceWorkspace) context;
		TreePath path = app.getPatternPath();
		// A path whose last component is null counts as no pattern, so the user gets a warning and
		// nothing is inserted.
		if (path == null || path.getLastPathComponent() == null) {
			app.reportStatus(JOptionPane.WARNING_MESSAGE,
				  messages.getString(
						  "Select a pattern to replace the selection with."));
			return;
		}
		insertPattern(app, Piece.pathToFullName(path));
	}

	/**
	 * Reports the accelerator key.
	 */
	public Object getValue(String key) {
		if (key == Action.ACCELERATOR_KEY) {
			return KeyStroke.getKeyStroke(KeyEvent.VK_I, getAcceleratorMask());
		}
		return super.getValue(key);
	}

	/**
	 * Inserts the sound instance into the sound selection model's context, and
	 * adds it to the selection.
	 */
	public static void insertPattern(PieceWorkspace app, String pattern) {
		// The selection must be a SelectionModel whose source value is a ContextProvider;
		// otherwise these casts throw ClassCastException.
		ContextProvider provider =
			(ContextProvider) ((SelectionModel) app.getSelection()).
			getSourceValue();
		SoundInstance2 inst = new SoundInstance2(provider, pattern);
		// Defaults are applied before the undo command opens, so only the selection change is
		// recorded.
		PieceWorkspace.initSoundDefaults(inst, provider);
		app.getUndoManager().beginCommand(messages.getString("Insert Pattern"));
		// Only selectItem runs inside the command, so whatever change it makes to the model is
		// undone as a single step.
		app.getSelection().selectItem(inst);
		app.getUndoManager().endCommand();
		app.reportStatus(JOptionPane.INFORMATION_MESSAGE,
			  messages.getString("added ") + pattern);
	}

}
