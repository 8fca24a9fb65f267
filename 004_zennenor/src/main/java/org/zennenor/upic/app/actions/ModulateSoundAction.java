/*
 * Creates modulation links from one simple sound, the one selected last, to each other selected
 * simple sound, within one undoable edit. The mode given at construction chooses the menu label,
 * the accelerator (G for 1, F otherwise) and the type stored in each Link. Links refer to sounds
 * by name, so any sound with an empty name is first given a new name from the context.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.upic.app.SoundSelection;
import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;
import org.zennenor.util.actions.EditorAction;
import org.zennenor.util.beans.Bean;

public class ModulateSoundAction extends EditorAction
{
	public ModulateSoundAction(DocumentController c, int mode)
	{
		super(c, mode == 1? 
			messages.getString("Modulate Amplitude") : 
			messages.getString("Modulate Frequency"));
		this.modulation = mode;
	}

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		if (getTarget() == null) return;
		UpicApplication app = (UpicApplication) controller;
		SoundSelection s  = (SoundSelection) app.getSelection();
		// Sound indexes are taken within this context's sound list, which is the value of the
		// parent of the selection's bean.
		ContextProvider context = (ContextProvider) s.getBean().getParent().getValue();
		SimpleSound modulator = null;
		if (s.getLastSelected() instanceof SimpleSound)
			modulator = (SimpleSound) s.getLastSelected();
		
		if (modulator == null) {
			app.reportStatus(2, messages.getString(
				"The modulator must be a simple sound, not a pattern. " +
				"Select a simple sound last."));
			return;
		}
		List modulated = new ArrayList();
		Collection selected = s.getSelectedItems();
		for (Iterator it=selected.iterator(); it.hasNext();) {
			Object o = it.next();
// a simple sound other than the modulator?
			SimpleSound sound = null;
			// Non-simple selected items are skipped, and the modulator is excluded so it is never
			// linked to itself.
			if (o instanceof SimpleSound) sound = (SimpleSound) o;
			if ((sound != null) && sound != modulator) {
				modulated.add(sound);
			}
		}
		if (modulated.size() == 0) {
			app.reportStatus(2, 
				messages.getString("Select at least one modulator sound and a modulated sound."));
				
			return;
		}
		app.getUndoManager().beginEdit(
			messages.getString("Modulate Sound"));
		Bean beanSounds = app.getDocumentBean().getBean("sounds");
		Bean beanModulators = app.getDocumentBean().getBean("modulators");
		// The modulator's position in the context's sounds selects its child bean in the sounds
		// bean.
		int index = Piece.getLocalIndex(modulator, context.getSounds());
		if (index >= 0) {
			Bean beanModulator = beanSounds.getChild(index);
			// An unnamed sound is renamed through its bean so the change is undoable;
			// refreshSoundName is then given the old name.
			if ("".equals(modulator.getName())) {
				String oldModulatorName = modulator.getName();
				beanModulator.put("name", context.newSoundName());
				context.refreshSoundName(modulator, oldModulatorName);
			}
			for (int i=0; i<modulated.size(); i++) {
				SimpleSound sound = (SimpleSound) modulated.get(i);
				int x = Piece.getLocalIndex(sound, context.getSounds());
				if (x >= 0) {
					Bean bean = beanSounds.getChild(x);
					if ("".equals(sound.getName())) {
						String oldName = sound.getName();
						bean.put("name", context.newSoundName());
						context.refreshSoundName(sound, oldName);
					}
					// The link is built after any rename, so it stores the sound's current name
					// rather than an empty one.
					beanModulators.addItem("0", 
						new Link(modulator.getName(), sound.getName(), modulation));
				}
			}
		}
		else {
			// When the modulator cannot be found, the edit is closed with no links added.
			System.err.println(
				"Error: could not find modulator sound in Piece "+
				modulator.getName());
			app.getUndoManager().endEdit();
			return;
		}
		app.getUndoManager().endEdit();
	}
	
	public Object getValue(String item)
	{
		if (item == Action.ACCELERATOR_KEY)
			return (Object) KeyStroke.getKeyStroke(
				modulation == 1? KeyEvent.VK_G : KeyEvent.VK_F, 
				getAcceleratorMask());
		return super.getValue(item);
	}
	
	private static ResourceBundle messages = AppContext.getBundle(ModulateSoundAction.class);
	/**
	 * Overwritten by the constructor's mode; 1 selects amplitude.
	 */
	private int modulation = 1;
}
