/*
 * Replaces each selected sound with an instance of the pattern currently chosen in the workspace's
 * pattern path, in one undoable command. Each instance takes the old sound's start, tags, level,
 * name and list position, uses the old sound's minimum value as its pitch, and is time-scaled to
 * span the old duration. The new instances become the selection.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundInstance2;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.ViewBoundAction;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.selection.SelectionApi;

public class ReplaceWithPatternAction extends ViewBoundAction {
	private static ResourceBundle messages = HighCContext.getBundle(ReplaceWithPatternAction.class);
	
	public ReplaceWithPatternAction(Workspace context) {
		super(context, messages.getString("Replace with Pattern"));
	}

	/**
	 * Run the command.
	 * 
	 * @param evt the event that caused the command
	 */
	public void actionPerformed(ActionEvent evt) {
		if (getBoundView() == null)
			return;

		PieceWorkspace app = (PieceWorkspace) this.context;
		SelectionApi sel = app.getSelection();
		
		if (sel.getSelectedCount() == 0) {
			app.reportStatus(2,
					messages.getString("Select the sounds to replace with a pattern."));
			return;
		}
		
		// Both a missing path and an empty last component stop the command with a status message.
		TreePath path = app.getPatternPath();
		if (path == null || path.getLastPathComponent() == null) {
			app.reportStatus(2,
					messages.getString("Select a pattern to replace the selection with."));
			return;
		}
		
		Piece doc = (Piece) getDocument();
		// get a copy of the selected sounds
		Sound[] selSounds = (Sound[]) sel.getSelectedItems().toArray(new Sound[sel.getSelectedItems().size()]);
		
		app.getUndoManager().beginCommand(messages.getString("Replace with Pattern"));
		
		BeanNode sounds = app.getDocumentBean().getProperty("sounds");
		Sound old;
		SoundInstance2 newInst;
		sel.beginUpdate();
		sel.clearSelection();
		
		for (int j = 0; j < selSounds.length; j++) {
			old = selSounds[j];
			// Each replaced sound gets its own instance, named by the pattern's full path name.
			newInst = new SoundInstance2(doc, Piece.pathToFullName(path));
			sel.setSelected(old, false);
			newInst.setPitch(old.minVal());
			newInst.setStart(old.getStart());
			// Stretches the pattern to the old sound's length. For example, an old duration of 4.0
			// over a default duration of 2.0 gives a time scale of 2.0.
			newInst.setTimeScale(old.getDuration() / newInst.getDefaultDuration());
			newInst.setTags(old.getTags());
			newInst.setLevel(old.getLevel());
			newInst.setName(old.getName());
			// setProperty at the old index replaces the sound in place, so its position in the
			// list is kept.
			sounds.setProperty(String.valueOf(Piece.getLocalIndex(old, doc.getSounds())), newInst);
			
			sel.setSelected(newInst, true);
		}
		
		sel.endUpdate();
		
		app.getUndoManager().endCommand();
	}
}
