/*
 * Breaks selected pattern instances back into separate sounds within one undoable edit. For each
 * instance, expandInstance clones its sounds into a shared list, adding the instance's tags,
 * scaling their levels and renaming any name that clashes. The template's modulation links are
 * then recreated using the renamed ends, and the instance is removed. Once every instance is
 * handled, the expanded sounds are added to the piece and become the whole selection.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundInstance;
import org.zennenor.upic.model.SoundTemplate;
import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;
import org.zennenor.util.actions.EditorAction;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.selection.Selection;

public class UngroupPatternAction extends EditorAction
{
	public UngroupPatternAction(DocumentController c)
	{
		super(c, messages.getString("Ungroup Pattern"));
	}

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		if (getTarget() == null) return;
		UpicApplication app = (UpicApplication) controller;
		Piece model = (Piece) getDocument();
		Selection s = app.getSelection();
		Collection selected = s.getSelectedItems();
		List instances = new ArrayList();
		// Only SoundInstance items are ungrouped; other selected items are ignored.
		for (Iterator it=selected.iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof SoundInstance)
				instances.add(o);
		}
		if (instances.size() == 0) {
			app.reportStatus(2, messages.
				getString("Select the instances to ungroup."));
			return;
		}
		app.getUndoManager().beginEdit(messages.getString("Ungroup Pattern"));
		Bean beanSounds = app.getDocumentBean().getBean("sounds");
		Bean beanModulators = app.getDocumentBean().getBean("modulators");

		List sounds = new ArrayList();
		HashMap map = new HashMap();
		for (int i=0; i<instances.size(); i++) {
			SoundInstance instance = (SoundInstance) instances.get(i);
			// initModel is called before template() so the instance is tied to this piece before
			// its template is read.
			instance.initModel(model);
			SoundTemplate st = instance.template();
			String prefix = st.prefix();
			// The rename map is cleared for each instance, because a rename applies only to that
			// instance's own links.
			map.clear();
			expandInstance(instance, sounds, model, map, prefix);
//set up the modulation links
			List modulators = st.getModulators();
			for (int k=0; k<modulators.size(); k++) {
				Link link = (Link) modulators.get(k);
				// A name that was not renamed keeps its original value.
				String from = (String) map.get(link.getFrom());
				if (from == null) from = link.getFrom();
				String to = (String) map.get(link.getTo());
				if (to == null) to = link.getTo();
				beanModulators.addItem("0", 
					new Link(from, to, link.getType()));
			}
			int x = Piece.getLocalIndex(instance, model.getSounds());
			beanSounds.removeItem(""+x);
		}
		// The expanded sounds are added only after all instances have been removed; nameTaken
		// checks these pending sounds because they are not yet in the model.
		for (int i=0; i<sounds.size(); i++) {
			Sound sound = (Sound) sounds.get(i);
			beanSounds.addItem("0", sound);
		}
		s.beginUpdate();
		s.clearSelection();
		for (int i=0; i<sounds.size(); i++) {
			Sound sound = (Sound) sounds.get(i);
			s.setSelected(sound, true);
		}
		s.endUpdate();
		app.getUndoManager().endEdit();
	}


	/**
	 * Clones every sound of one instance into sounds, renames clashing names and records each
	 * rename in map. Levels are scaled by the instance level over the template's maximum level;
	 * for example, 0.5 over 1.0 turns a sound at 0.8 into 0.4.
	 */
	private static void expandInstance(SoundInstance instance, List sounds, 
		Piece model, HashMap map, String prefix)
	{	
		double instanceDuration = instance.getDuration();
		double templateDuration = instance.template().getDuration();
		double pitch = instance.getPitch();
		double defaultPitch = instance.getDefaultPitch();
		double amp = instance.getLevel()/instance.template().getMaxLevel();
		for (int i=0; i<instance.getSoundCount(); i++) {
			Sound s = (Sound) instance.getSound(i).clone();
			Sound nameClash = null;
			// Unnamed sounds are never renamed. A named sound is renamed when the piece already
			// has that name or when an earlier expanded sound took it.
			if (!"".equals(s.getName()) && ((nameClash = model.getSound(s.getName())) != null
				|| nameTaken(sounds, s.getName()))) {
				String newName = model.newSoundName();
				map.put(s.getName(), newName);
				s.setName(newName);
			}
			s.getTags().addAll(instance.getTags());
			s.move(s, instance.getStart(), 0, null);
			
			s.setLevel(s.getLevel()*amp);
			// The clone is reparented with the template's prefix into the piece.
			s.reparent(prefix, model);
			sounds.add(s);
		}
	}

	/**
	 * Returns true if a sound already in the list has the given name.
	 */
	private static boolean nameTaken(List sounds, String name)
	{
		for (int i=0; i<sounds.size(); i++) {
			if (name.equals(((Sound) sounds.get(i)).getName())) return true;
		}
		return false;
	}

	public Object getValue(String item)
	{
		if (item == Action.ACCELERATOR_KEY)
			return (Object) KeyStroke.getKeyStroke(KeyEvent.VK_U, getAcceleratorMask());
		return super.getValue(item);
	}

	private static ResourceBundle messages = AppContext.getBundle(UngroupPatternAction.class);
}
