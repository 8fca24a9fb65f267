/*
 * Replaces each selected sound with an instance of the pattern chosen in the pattern tree, keeping
 * the sound's slot in the "sounds" bean node. Both a sound selection and a pattern choice are
 * required. Each instance takes the sound's lowest value as its pitch, along with its start, tags,
 * level and name. It also stretches time so that its default duration matches the sound's.
 * Everything runs in one compound undo edit, and the selection ends on the new instances.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundInstance2;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.actions.ViewAction;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.selection.Selection;

/**
 *	Replace selected sound(s) with a pattern
 */
public class ReplaceWithPatternAction extends ViewAction
{
  	public ReplaceWithPatternAction(WorkspaceController wc)
  	{
  		super(wc, messages.getString("Replace with Pattern"));
  	}

	public void actionPerformed(ActionEvent e)
	{
		if (isValidContext() == null)
			return;
			
		LevelConverter server = (LevelConverter) context;
		
		Selection items = server.getSelection();
		
		if (items.getSelectedCount() == 0)
		{
			server.setStatus(2, 
				messages.getString("Select the sounds to replace with a pattern."));
			return;
		}
		
		// now lets see if a pattern is selected.
		TreePath tp = server.getSelectedPatternPath();
		
		if (tp == null || tp.getLastPathComponent() == null)
		{
			server.setStatus(2, 
				messages.getString("Select a pattern to replace the selection with."));
			return;
		}
		
		Piece context = (Piece) getDocument();
		
		// Copied to an array first, because the loop changes the selection the items came from.
		Sound[] sounds = (Sound[]) items.getSelectedItems().toArray(new Sound[items.getSelectedItems().size()]);
		
		server.getUndoManager().beginCompoundEdit(messages.getString("Replace with Pattern"));
		
		BeanNode seqList = server.getRootBean().findChild("sounds");
		
		items.beginUpdate();
		items.clearSelection();
	
		for (int i = 0; i < sounds.length; i++)
		{
			Sound sound = sounds[i];
			
			SoundInstance2 inst = new SoundInstance2(context, Piece.pathToFullName(tp));
			
			// Each original is deselected and its replacement selected inside the same beginUpdate
			// and endUpdate bracket.
			items.setSelected(sound, false);
			
			inst.setPitch(sound.minVal());
			inst.setStart(sound.getStart());
			// The time scale is the ratio of the two durations; a 3.0 sound and a pattern with
			// default duration 1.5 give a scale of 2.0.
			inst.setTimeScale(sound.getDuration() / inst.getDefaultDuration());
			inst.setTags(sound.getTags());
			inst.setLevel(sound.getLevel());
			inst.setName(sound.getName());
			
			// Setting by the sound's index string overwrites that slot, so the instance keeps the
			// original's position in the list.
			seqList.setByName(String.valueOf(Piece.getLocalIndex(sound,
				context.getSounds())), inst);

			items.setSelected(inst, true);
		}
		
		items.endUpdate();
		
		server.getUndoManager().endCompoundEdit();
	}
	
	private static ResourceBundle messages = ObfuscatedContext.getBundleFor(ReplaceWithPatternAction.class);
}
