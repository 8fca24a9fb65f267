/*
 * Adds modulation links from one modulator sound to each other selected simple sound. The
 * constructor's type chooses amplitude (1) or frequency (any other value). That type sets the
 * label, the accelerator and the type of each link. The last selected item must be a simple sound,
 * and it serves as the modulator. Unnamed sounds first get fresh names through the bean tree,
 * since each link is built from the two names, and all changes sit in one compound undo edit.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.SoundSelection;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.actions.ViewAction;
import org.zennenor.util.beans.BeanNode;

/**
 *	Action to modulate selected sounds by selected modulator sound
 */

public class ModulateAction extends ViewAction
{
	public ModulateAction(WorkspaceController wc, int modulationType)
	{
		// Type 1 gets the amplitude label; any other value gets the frequency label.
		super(wc, modulationType == 1 ? messages.getString("Modulate Amplitude") :
			messages.getString("Modulate Frequency"));

		this.modulationType = modulationType;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (isValidContext() == null)
			return;
			
		LevelConverter server = (LevelConverter) context;
		
		SoundSelection selection = (SoundSelection)server.getSelection();

		ContextProvider context = (ContextProvider) selection.getValue();
		
		SimpleSound modulator = null;

		// Selection order matters: only the last selected item can be the modulator.
		if (selection.getLastSelected() instanceof SimpleSound)
			modulator = (SimpleSound) selection.getLastSelected();
		
		if (modulator == null)
		{
			server.setStatus(2,
				messages.getString("The modulator must be a simple sound,"
				+ " not a pattern. Select a simple sound last."));
			return;
		}

		ArrayList sounds = new ArrayList();
		
		for (Sound sound : (Collection<Sound>) selection.getSelectedItems())
		{
			// Patterns and the modulator itself are skipped, so selecting only the modulator
			// leaves this list empty and triggers the prompt below.
			if (sound instanceof SimpleSound && modulator != sound)
			{
				sounds.add(sound);
			}
		}
		
		if (sounds.size() == 0)
		{
			server.setStatus(2,
				messages.getString("Select at least one modulator sound and a "
				+ "modulated sound."));
			return;
		}

		server.getUndoManager().beginCompoundEdit(messages.getString("Modulate Sound"));

		BeanNode soundsNode = selection.getBean().getParent().findChild("sounds");
		BeanNode links = selection.getBean().getParent().findChild("modulators");

		int index = Piece.getLocalIndex(modulator, context.getSounds());

		// The compound edit is already open, so it is closed before returning.
		if (index < 0)
		{
			System.err.println("Error: could not find modulator sound in Piece "
				+ modulator.getName());
				
			server.getUndoManager().endCompoundEdit();
			return;
		}
		
		BeanNode node = soundsNode.getChild(index);
		// An empty name is replaced through the bean node, and the context is then given the old
		// name; the link below is built from these names.
		if ("".equals(modulator.getName()))
		{
			String oldName = modulator.getName();
			node.setByName("name", context.newSoundName());
			context.refreshSoundName(modulator, oldName);
		}

		for (int i = 0; i < sounds.size(); i++)
		{
			SimpleSound sound = (SimpleSound) sounds.get(i);

			index = Piece.getLocalIndex(sound, context.getSounds());

			// A sound that is missing from the context's list gets no link and is skipped.
			if (index < 0)
				continue;
			
			node = soundsNode.getChild(index);

			if ("".equals(sound.getName()))
			{
				String oldName = sound.getName();
				node.setByName("name", context.newSoundName());
				context.refreshSoundName(sound, oldName);
			}

			links.addAttribute("0", new Link(modulator.getName(),
				sound.getName(), modulationType));
		}
		
		server.getUndoManager().endCompoundEdit();
	}

	public Object getValue(String key)
	{
		if (Action.ACCELERATOR_KEY == key)
		{
	  		// G triggers amplitude and F triggers frequency, each with the platform accelerator
	  		// mask.
	  		if (modulationType == 1)
	  	   		return KeyStroke.getKeyStroke(KeyEvent.VK_G, getAcceleratorMask());
	  	   	else
	  	   		return KeyStroke.getKeyStroke(KeyEvent.VK_F, getAcceleratorMask());
		}
		else
			return super.getValue(key);
	}
	
	private static ResourceBundle messages = ObfuscatedContext.getBundleFor(ModulateAction.class);
	
	/**
	 * The default of 1 is always replaced by the constructor's argument.
	 */
	private int modulationType = 1;
}
