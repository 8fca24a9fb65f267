/*
 * Expands each selected pattern instance into copies of its template's sounds and removes the
 * instance, in one undoable command. The copies are moved to the instance's start, carry its tags,
 * and have their level scaled by the instance's share of the template's maximum level. Named
 * copies that clash with a sound in the piece, or with an earlier copy, are renamed. The
 * template's links are re-added with the renamed names substituted. All copies are added after
 * every instance is processed and then become the selection.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.model.AbstractSoundInstance;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundTemplate;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.ViewBoundAction;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.selection.SelectionApi;

public class UngroupPatternAction extends ViewBoundAction {
	private static ResourceBundle messages = HighCContext.getBundle(UngroupPatternAction.class);
	
	public UngroupPatternAction(Workspace context) {
		super(context, messages.getString("Ungroup Pattern"));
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
		Piece doc = (Piece) getDocument();
		SelectionApi sel = app.getSelection();
		
		List instances = new ArrayList();
		for (Sound s: (Collection<Sound>) sel.getSelectedItems()) {
			Sound tem;
			// Only pattern instances are ungrouped. Other selected sounds are left out of the
			// command.
			if ((tem = s) instanceof AbstractSoundInstance) {
				instances.add(tem);
			}
		}
		
		if (instances.size() == 0) {
			app.reportStatus(2, messages.getString("Select the instances to ungroup."));
			return;
		}
		
		app.getUndoManager().beginCommand(messages.getString("Ungroup Pattern"));
		
		BeanNode sounds = app.getDocumentBean().getProperty("sounds");
		BeanNode modulators = app.getDocumentBean().getProperty("modulators");
		
		AbstractSoundInstance instance;
		SoundTemplate template;
		String prefix;
		List copies = new ArrayList();
		HashMap mappings = new HashMap();
		String check;
		
		for (int j = 0; j < instances.size(); j++) {
			instance = (AbstractSoundInstance) instances.get(j);
			// The instance is initialised against the piece before its template is read.
			instance.initModel(doc);
			template = instance.template();
			prefix = template.prefix();

			// Renames apply only within one instance, so the map is cleared for each instance.
			mappings.clear();
			copyInstanceSounds(instance, copies, doc, mappings, prefix);
			
			// Update the links
			List links = template.getModulators();
			Link link;
			for (int i = 0; i < links.size(); i++) {
				link = (Link) links.get(i);
				// Uses the renamed name when there is one, otherwise the original. For example,
				// template sound "a" renamed "s7" turns link a→b into s7→b.
				if ((check = (String) mappings.get(link.getFrom())) == null)
					check = link.getFrom();
				String from = check;
				if ((check = (String) mappings.get(link.getTo())) == null)
					check = link.getTo();
				String to = check;

				modulators.addAttribute("0", new Link(from, to, link.getType()));
			}

			// remove the instance
			sounds.removeAttribute(String.valueOf(Piece.getLocalIndex(instance, doc.getSounds())));
		}

		// Copies are held back until every instance is processed. That is why nameTaken, not the
		// piece, catches clashes between copies.
		for (int i = 0; i < copies.size(); i++)
			sounds.addAttribute("0", copies.get(i));

		sel.beginUpdate();
		sel.clearSelection();
		for (int i = 0; i < copies.size(); i++)
			sel.setSelected(copies.get(i), true);
		sel.endUpdate();
		
		app.getUndoManager().endCommand();
	}
	
	private static void copyInstanceSounds(AbstractSoundInstance instance, List copies, Piece doc, HashMap mappings, String prefix) {
		double duration = instance.getDuration();
		double defaultDuration = instance.template().getDuration();
		double pitch = instance.getPitch();
		double defaultPitch = instance.getDefaultPitch();
		// For example, an instance level of 0.5 over a template maximum of 1.0 gives amp 0.5, so a
		// copy at level 0.8 becomes 0.4.
		double amp = instance.getLevel() / instance.template().getMaxLevel();
		Sound copy;
		
		for (int i = 0; i < instance.getSoundCount(); i++) {
			copy = (Sound) instance.getSound(i).clone();
			Sound old;
			// Copies with an empty name are never renamed. A named copy is renamed when the piece
			// already has that name or an earlier copy in the list has it.
			if ("".equals(copy.getName()) == false && ((old = doc.getSound(copy.getName())) != null
					|| nameTaken(copies, copy.getName()))) {
				String newName = doc.newSoundName();
				mappings.put(copy.getName(), newName);
				copy.setName(newName);
			}
			copy.getTags().addAll(instance.getTags());
			copy.move(copy, instance.getStart(), 0.0, null);
			copy.setLevel(copy.getLevel() * amp);
			// The template's prefix is passed along when the copy is moved into the piece.
			copy.reparent(prefix, doc);

			copies.add(copy);
		}
	}
	
	/**
	 * Returns true if a sound already in the list has the given name.
	 */
	private static boolean nameTaken(List copies, String name) {
		// A linear scan over all copies collected so far, including those from earlier instances.
		for (int i = 0; i < copies.size(); i++) {
			if (name.equals(((Sound) copies.get(i)).getName())) return true;
		}
		return false;
	}
	
	public Object getValue(String key) {
		if (key == AbstractAction.ACCELERATOR_KEY) {
			// Bound to U with the platform accelerator mask.
			return KeyStroke.getKeyStroke(KeyEvent.VK_U, getAcceleratorMask());
		} else {
			return super.getValue(key);
		}
	}
}
