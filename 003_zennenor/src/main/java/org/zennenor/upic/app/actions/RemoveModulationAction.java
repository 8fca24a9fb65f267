/*
 * Removes every modulation link of one type that points into the selected sounds. Links are
 * collected from each selected sound's incoming modulators and filtered by the type given to the
 * constructor (1 for amplitude, otherwise frequency, per the labels). They are then deleted from
 * the "modulators" bean node under the selection bean's parent, inside one compound undo edit.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.SoundSelection;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.actions.ViewAction;
import org.zennenor.util.beans.BeanNode;

/**
 *	Action to remove one type of modulation from the selected sounds
 */

public class RemoveModulationAction extends ViewAction
{
  	public RemoveModulationAction(WorkspaceController wc, int modulationType)
  	{
  		super(wc, modulationType == 1 ?
  			messages.getString("Remove Amplitude Modulation") :
  			messages.getString("Remove Frequency Modulation"));
  			
  		this.modulationType = modulationType;
  	}

	public void actionPerformed(ActionEvent e)
	{
		if (isValidContext() == null)
			return;
			
		LevelConverter server = (LevelConverter) context;
		
		SoundSelection selection = (SoundSelection)server.getSelection();
		
		if (selection.getSelectedCount() == 0)
		{
			server.setStatus(2,
				messages.getString("Select the sounds to unmodulate."));
			return;
		}
		
		ContextProvider context = (ContextProvider) selection.getValue();
		
		ArrayList links = new ArrayList();
		
		for (Sound sound : (Collection<Sound>) selection.getSelectedItems())
		{
			// Only incoming links are gathered, so links where a selected sound acts as the
			// modulator stay in place.
			ArrayList modulators = context.getModulators(sound);
			
			if (modulators != null)
			{
				for (int i = 0; i < modulators.size(); i++)
				{
					// Links of the other modulation type are left untouched.
					if (((Link) modulators.get(i)).getType() == modulationType)
						links.add(modulators.get(i));
				}
			}
		}
		
		// When nothing matches, no undo edit is opened and the status bar reports it instead.
		if (links.size() > 0)
		{
			server.getUndoManager().beginCompoundEdit(messages.getString("Remove Modulation"));
			
			BeanNode modulators = selection.getBean().getParent().findChild("modulators");
			
			for (int i = 0; i < links.size(); i++)
			{
				Link link = (Link) links.get(i);
				
				// The index is looked up afresh for each link just before it is removed, and a
				// negative index is skipped.
				int index = Piece.getLocalIndex(link, context.getModulators());
				
				if (index >= 0)
				{
					modulators.removeAttribute(String.valueOf(index));
				}
			}
			
			server.getUndoManager().endCompoundEdit();
		}
		else
			server.setStatus(2,
				messages.getString("No modulations to remove"));
	}
	
	private static ResourceBundle messages = ObfuscatedContext.getBundleFor(RemoveModulationAction.class);
	
	private int modulationType = 1;
}
