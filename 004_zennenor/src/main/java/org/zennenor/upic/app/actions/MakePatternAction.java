/*
 * Turns the selected sounds into a new pattern template and replaces them in the piece with a
 * single instance of it, all within one undoable edit. A first pass finds the earliest start time
 * and the tags that every selected sound shares. A second pass sorts the modulation links touching
 * the selection into those with both ends selected and the rest. The rest are removed, and clones
 * of the sounds, with the shared tags stripped, become the template's contents while the originals
 * are removed. The instance takes the shared tags and the earliest start, and it is left as the
 * only selected item.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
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

public class MakePatternAction extends EditorAction
{
	public MakePatternAction(DocumentController c)
	{
		super(c, messages.getString("Make Pattern"));
	}

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		if (getTarget() == null) return;
		UpicApplication app = (UpicApplication) controller;
		Selection s = app.getSelection();
		if (s.getSelectionCount() == 0) {
			app.reportStatus(2, messages.
				getString("Select the sounds to make into a pattern."));
			return;
		}
		Piece model = (Piece) getDocument();
	
// remove these sounds and set up an instance of a new pattern.
		List sounds = new ArrayList();
		Sound[] a = new Sound[s.getSelectionCount()];
		Iterator it = s.getSelectedItems().iterator();
		int i = 0;
		// Starting at MAX_VALUE means the first sound always lowers it, so the result is the
		// earliest start in the selection.
		double startTime = Double.MAX_VALUE;
		HashSet intersection = new HashSet();
		// The first sound seeds the tag set and each later sound intersects with it; for example,
		// tags {a,b} and {b,c} leave {b}.
		boolean first = false;
		while (it.hasNext()) {
			Sound sound = (Sound) it.next();
			if (sound.getStart() < startTime) startTime = sound.getStart();
			a[i] = sound;
			if (first) intersection.retainAll(sound.getTags());
			else {
				first = true;
				intersection.addAll(sound.getTags());
			}
			i++;
		}
		ArrayList moved = new ArrayList();
		ArrayList notMoved = new ArrayList();
		it = s.getSelectedItems().iterator();
		while (it.hasNext()) {
			Sound sound = (Sound) it.next();
			// Both link lists of each sound are scanned. A link with both ends selected goes into
			// the pattern, and any other link is marked for removal. A link between two selected
			// sounds is met from each end, so moved is checked before adding.
			ArrayList modulations = model.getModulating(sound);
			for (int k=0; modulations != null && k<modulations.size(); k++) {
				Link link = (Link) modulations.get(k);
				Sound from = model.getSound(link.getFrom());
				Sound to = model.getSound(link.getTo());
				if (s.isSelected(from) && s.isSelected(to)) {
					if (!moved.contains(link)) moved.add(link);
				}
				else {
					if (!moved.contains(link))
						notMoved.add(link);
				}
			}
			modulations = model.getModulators(sound);
			for (int k=0; modulations != null && k<modulations.size(); k++) {
				Link link = (Link) modulations.get(k);
				Sound from = model.getSound(link.getFrom());
				Sound to = model.getSound(link.getTo());
				if (s.isSelected(from) && s.isSelected(to)) {
					if (!moved.contains(link)) moved.add(link);
				}
				else {
					if (!moved.contains(link))
						notMoved.add(link);
				}
			}
		}
		// The template name is built from the localized base word and made unique against the
		// existing templates.
		String name = model.checkUniqueName(
			messages.getString("pattern"), 
			model.getTemplates());
		SoundTemplate st = new SoundTemplate(name);
		st.reparent(model);
		app.getUndoManager().beginEdit(messages.getString("Make Pattern"));
		Bean beanModulators = app.getDocumentBean().getBean("modulators");
//remove links between the pattern's sounds and sounds outside it
		for (i=0; i<notMoved.size(); i++) {
			Link link = (Link) notMoved.get(i);
			int x = Piece.getLocalIndex(link, model.getModulators());
			if (x >= 0)
				beanModulators.removeItem(""+x);
		}
		Bean beanSounds = app.getDocumentBean().getBean("sounds");
		for (i=0; i<a.length; i++) {
			Sound sound = a[i];
			// The clone goes into the template without the shared tags, because the instance
			// carries those tags instead.
			Sound temp = (Sound) sound.clone();
			temp.getTags().removeAll(intersection);
			sounds.add(temp);
			model.cleanUpLinks(sound, app.getDocumentBean());
			int x = Piece.getLocalIndex(sound, model.getSounds());
			// The original sound is removed through the sounds bean, so the removal is part of the
			// same undoable edit.
			beanSounds.removeItem(""+x);
		}
		st.setModulators(moved);
		st.setSounds(sounds);
		// These calls come after setModulators and setSounds so that they work on the template's
		// final contents.
		st.computeDefaultPitch();
		st.adjust();

		Bean beanTemplates = app.getDocumentBean().getBean("templates");
		beanTemplates.addItem("0", st);
		SoundInstance instance = new SoundInstance(model, st.getName());
		instance.setStart(startTime);
		instance.getTags().addAll(intersection);
		beanSounds.addItem("0", instance);
		
		// beginUpdate and endUpdate group the clear and the reselect into one selection change.
		s.beginUpdate();
		s.clearSelection();
		s.setSelected(instance, true);
		s.endUpdate();
		app.getUndoManager().endEdit();
	}

	public Object getValue(String item)
	{
		if (item == Action.ACCELERATOR_KEY)
			return (Object) KeyStroke.getKeyStroke(KeyEvent.VK_T, getAcceleratorMask());
		return super.getValue(item);
	}

	private static ResourceBundle messages = AppContext.getBundle(MakePatternAction.class);
}
