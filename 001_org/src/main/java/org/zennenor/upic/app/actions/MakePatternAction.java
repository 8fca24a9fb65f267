/*
 * Turns the selected sounds into a new pattern template and replaces them with a single instance
 * of it, as one undoable command. It first collects the earliest start and the tags shared by
 * every selected sound. It splits the links that touch the selection into all related links and
 * external ones, and removes the external ones from the piece's modulators. Each selected sound is
 * then cloned without the shared tags and removed from the piece. The template receives the clones
 * and the related links. An instance placed at the earliest start, carrying the shared tags, is
 * added and becomes the only selection.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.model.AbstractSoundInstance;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundInstance2;
import org.zennenor.upic.model.SoundTemplate;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.ViewBoundAction;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.selection.SelectionModel;

public class MakePatternAction extends ViewBoundAction {
	private static ResourceBundle messages = HighCContext.getBundle(MakePatternAction.class);
	
	public MakePatternAction(Workspace context) {
		super(context, messages.getString("Make Pattern"));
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
		SelectionModel sel = (SelectionModel) app.getSelection();
		
		if (sel.getSelectedCount() == 0) {
			app.reportStatus(2,
					messages.getString("Select the sounds to make into a pattern."));
			return;
		}
		
		ContextProvider doc = (ContextProvider) getDocument();
		List newSounds = new ArrayList();
		// Every selected item is assumed to be a Sound. The cast in the loop throws otherwise.
		Sound[] selSounds = new Sound[sel.getSelectedCount()];
		Sound old, copy;
		double min = Double.MAX_VALUE;
		HashSet commonTags = new HashSet();
		boolean commonInitialized = false;
		
		int idx = 0;
		for (Sound s: (Collection<Sound>) sel.getSelectedItems()) {
			Sound tem;
			// Tracks the earliest start. For example, starts of 2.0, 1.5 and 3.0 leave min at 1.5.
			if ((tem = s).getStart() < min) {
				min = tem.getStart();
			}
			selSounds[idx] = tem;
			// The first sound seeds the set and later ones intersect it. For example, tags {a,b}
			// then {b,c} leave {b}. The flag is needed because an empty set cannot tell "not yet
			// seeded" from "nothing shared".
			if (commonInitialized)
				commonTags.retainAll(tem.getTags());
			else {
				commonTags.addAll(tem.getTags());
				commonInitialized = true;
			}
			idx++;
		}

		List allLinks = new ArrayList();
		List externalLinks = new ArrayList();
		
		// Fills allLinks and externalLinks from the selection. Only the external list is removed
		// from the document below.
		doc.gatherRelatedLinks(sel.getSelectedItems(), allLinks, externalLinks);
		
		String newName = doc.checkUniqueName(messages.getString("pattern"), ((Piece) doc).getTemplates());
		SoundTemplate newTem = new SoundTemplate(newName);
		newTem.reparent(doc);
		
		app.getUndoManager().beginCommand(messages.getString("Make Pattern"));
		
		int index;
		BeanNode modulators = app.getDocumentBean().getProperty("modulators");
		for (int i = 0; i < externalLinks.size(); i++) {
			// The index is looked up on each pass rather than computed once in advance. Links not
			// found, which give a negative index, are skipped.
			if ((index = Piece.getLocalIndex((Link) externalLinks.get(i), doc.getModulators())) >= 0) {
				modulators.removeAttribute(String.valueOf(index));
			}
		}

		BeanNode sounds = app.getDocumentBean().getProperty("sounds");
		
		for (int j = 0; j < selSounds.length; j++) {
			old = selSounds[j];
			copy = (Sound) old.clone();
			// Shared tags are stripped from the copies because the new instance carries them
			// instead.
			copy.getTags().removeAll(commonTags);
			newSounds.add(copy);
			
			// Links are cleaned up before the sound's own entry is removed from the sounds bean.
			doc.cleanUpLinks(old, app.getDocumentBean());
			sounds.removeAttribute(String.valueOf(Piece.getLocalIndex(old, doc.getSounds())));
		}
		
		newTem.setModulators(allLinks);
		newTem.setSounds(newSounds);
		
		newTem.computeDefaultPitch();
		newTem.adjust();

		BeanNode templates = app.getDocumentBean().getProperty("templates");
		// The template is added under key "0" before the instance that refers to it by name.
		templates.addAttribute("0", newTem);

		AbstractSoundInstance newInst = new SoundInstance2(doc, newTem.getName());
		newInst.setStart(min);
		newInst.getTags().addAll(commonTags);
		
		sounds.addAttribute("0", newInst);
		// beginUpdate and endUpdate group the clear and select into one selection change.
		sel.beginUpdate();
		sel.clearSelection();
		sel.setSelected(newInst, true);
		sel.endUpdate();
		
		app.getUndoManager().endCommand();
	}
	
	public Object getValue(String key) {
		// The key is compared by reference with the AbstractAction constant.
		if (key == AbstractAction.ACCELERATOR_KEY) {
			return KeyStroke.getKeyStroke(KeyEvent.VK_T, getAcceleratorMask());
		} else {
			return super.getValue(key);
		}
	}
	

}
