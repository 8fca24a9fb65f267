/*
 * Links the last selected simple sound, as the modulator, to every other selected simple sound by
 * adding one Link per modulated sound, all inside one undoable command. The link type is fixed
 * when the action is built. Type 1 is labelled amplitude and bound to G; any other value is
 * labelled frequency and bound to F. A sound with an empty name gets a fresh name through its bean
 * before it is linked. Patterns in the selection are ignored, and the command stops with a status
 * message when there is no simple modulator or nothing else to modulate.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.app.SoundSelection;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.ViewBoundAction;
import org.zennenor.util.beans.BeanNode;

public class ModulateAction extends ViewBoundAction {
	private static ResourceBundle messages = HighCContext.getBundle(ModulateAction.class);
	/**
	 * Passed unchanged into each new Link and used to choose the label and the accelerator.
	 */
	private int modulationType = 1;
	
	public ModulateAction(Workspace context, int whichModulator) {
		super(context, whichModulator == 1 ? messages.getString("Modulate Amplitude") : messages
				.getString("Modulate Frequency"));
		this.modulationType = whichModulator;
	}

	/**
	 * Run the command.
	 * 
	 * @param evt the event that caused the command
	 */
	public void actionPerformed(ActionEvent evt) {
		// A null result from getBoundView() ends the command before the selection is read.
		if (getBoundView() == null)
			return;

		PieceWorkspace app = (PieceWorkspace) this.context;
		SoundSelection sel = (SoundSelection) app.getSelection();
		ContextProvider doc = (ContextProvider) sel.getSourceValue();
		
		SimpleSound modulator = null;
		// Only the last selected item can be the modulator. If it is a pattern, the command stops.
		if (sel.getLastSelected() instanceof SimpleSound)
			modulator = (SimpleSound) sel.getLastSelected();
		if (modulator == null) {
			app.reportStatus(2,
					messages.getString("The modulator must be a simple sound, not a pattern. Select a simple sound last."));
			return;
		}

		List modulated = new ArrayList();
		for (Sound s: (Collection<Sound>) sel.getSelectedItems()) {
			Sound tem;
			// Patterns are skipped, and the modulator is excluded by identity, so selecting only
			// the modulator leaves the list empty.
			if ((tem = s) instanceof SimpleSound) {
				if (modulator != tem)
					modulated.add(tem);
			}
		}
		
		if (modulated.size() == 0) {
			app.reportStatus(2, messages.getString("Select at least one modulator sound and a modulated sound."));
			return;
		}
		
		app.getUndoManager().beginCommand(messages.getString("Modulate Sound"));
		
		// The beans come from the selection's document, not from app.getDocumentBean().
		BeanNode sounds = sel.getDocument().getDocumentBean().getProperty("sounds");
		BeanNode modulators = sel.getDocument().getDocumentBean().getProperty("modulators");

		int index;
		// If the modulator is not among the piece's sounds, an error is printed and the already
		// begun undo command is closed before returning, so it is not left open.
		if ((index = Piece.getLocalIndex(modulator, doc.getSounds())) < 0) {
			System.err.println("Error: could not find modulator sound in Piece " + modulator.getName());
			app.getUndoManager().endCommand();
			return;
		} else {
			BeanNode bean = sounds.getChild(index);
			// Only an empty name triggers renaming. The rename goes through the bean so it is
			// undoable, and refreshSoundName receives the old name to update references.
			if ("".equals(modulator.getName())) {
				String oldName = modulator.getName();
				bean.setProperty("name", doc.newSoundName());
				doc.refreshSoundName(modulator, oldName);
			}
		}
		
		SimpleSound modulatedSound;
		for (int i = 0; i < modulated.size(); i++) {
			modulatedSound = (SimpleSound) modulated.get(i);
			// Modulated sounds missing from the piece are skipped without a message.
			if ((index = Piece.getLocalIndex(modulatedSound, doc.getSounds())) >= 0) {
				BeanNode bean = sounds.getChild(index);
				if ("".equals(modulatedSound.getName())) {
					String oldName = modulatedSound.getName();
					bean.setProperty("name", doc.newSoundName());
					doc.refreshSoundName(modulatedSound, oldName);
				}
				// The names are read after any renaming. For example, modulator "s1", modulated
				// "s2" and type 2 give Link("s1", "s2", 2).
				modulators.addAttribute("0", new Link(modulator.getName(), modulatedSound.getName(), modulationType));
			}
		}
		
		app.getUndoManager().endCommand();
	}
	
	public Object getValue(String key) {
		if (key == AbstractAction.ACCELERATOR_KEY) {
			return KeyStroke.getKeyStroke(modulationType == 1 ? KeyEvent.VK_G : KeyEvent.VK_F,
					getAcceleratorMask());
		} else {
			return super.getValue(key);
		}
	}
}
