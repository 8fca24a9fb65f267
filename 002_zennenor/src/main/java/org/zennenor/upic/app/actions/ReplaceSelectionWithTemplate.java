/*
 * Replaces each selected sound with an instance of the active pattern, in the same slot of the
 * sounds bean, as one undoable command. Each instance copies the old sound's start, tags, level
 * and name, takes its minVal as pitch, and is time-scaled to the old duration. The selection is
 * rebuilt within one batch of changes so that the new instances take the place of the old sounds.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundInstance2;
import org.zennenor.util.Context;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.actions.ViewAction;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.selection.Selection;

public class ReplaceSelectionWithTemplate extends ViewAction
{
	private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(ReplaceSelectionWithTemplate.class);
	public ReplaceSelectionWithTemplate(SimpleDocumentManager pm)
	{
		super(pm, res.getString("Replace with Pattern"));
	}

	public void actionPerformed(ActionEvent e)
	{
		if ( getView() == null )
			return;
		PieceManager mgr = (PieceManager)context;
		Selection selection = mgr.getSelection();
		if ( selection.getSelectionCount() == 0 )
		{
			mgr.setStatusInfo(2,
					res.getString("Select the sounds to replace with a pattern."));
			return;
		}
		TreePath templatePath = mgr.getActiveTemplate();
		// Both a missing path and a path with no last component stop the action before any edit.
		if ( templatePath == null || templatePath.getLastPathComponent() == null )
		{
			mgr.setStatusInfo(2,
					res.getString("Select a pattern to replace the selection with."));
			return;
		}
		Piece doc = (Piece)getDocument();
		// Copied to an array first, because the loop below changes the selection it came from.
		Sound[] selArray = (Sound[])selection.selection().
			toArray(new Sound[selection.selection().size()]);

		// Build and apply as an atomic edit
		mgr.getUndoManager().startCommand(res.getString("Replace with Pattern"));
        Bean soundsBean = mgr.getDocumentBean().getChild("sounds");
		Sound selSound;
		
        selection.startChanges();
        selection.clearSelection();
		for ( int i=0; i<selArray.length; ++i )
		{
			selSound = selArray[i];
			// Each instance refers to the pattern by the full name built from its tree path.
			SoundInstance2 newSound = new SoundInstance2(doc, Piece.pathToFullName(templatePath));
			selection.setSelected(selSound, false);
			newSound.setPitch(selSound.minVal());
			newSound.setStart(selSound.getStart());
			// Example: a sound lasting 4.0 over a pattern whose default duration is 2.0 gets a
			// time scale of 2.0.
			newSound.setTimeScale(selSound.getDuration()/newSound.getDefaultDuration());
			newSound.setTags(selSound.getTags());
			newSound.setLevel(selSound.getLevel());
			newSound.setName(selSound.getName());
			// setValue at the old sound's own index swaps the instance in place, so the sound list
			// keeps its order.
			soundsBean.setValue(String.valueOf(Piece.getLocalIndex(selSound, doc.getSounds())), newSound);
			selection.setSelected(newSound, true);
		}
        selection.endChanges();
		mgr.getUndoManager().endCommand();
	}
    
}
