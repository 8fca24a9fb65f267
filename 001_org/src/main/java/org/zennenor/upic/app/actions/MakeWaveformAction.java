/*
 * Replaces the selected sounds with one composite waveform and one new sound that plays it. It
 * first finds the earliest start time and the tags that every selected sound shares. Then it sorts
 * the modulation links that touch the selection: links with both ends selected go into the
 * waveform, and links with one end outside are deleted. Inside one undo command, clones of the
 * sounds move into the waveform and the originals are removed from the document. A SimpleSound
 * that plays the waveform takes their place and becomes the new selection.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JOptionPane;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.app.SoundSelection;
import org.zennenor.upic.model.CompositeWaveform;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.ViewBoundAction;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.misc.ColorPalette;

/**
 * Turns the selected sounds into a composite waveform.
 */
public class MakeWaveformAction extends ViewBoundAction {

	/**
	 * The bundle is looked up once, when the class is loaded.
	 */
	private static ResourceBundle messages =
		HighCContext.getBundle(MakeWaveformAction.class);

	public MakeWaveformAction(Workspace workspace) {
		super(workspace, messages.getString("Make As Waveform"));
	}

	/**
	 * Makes a new composite waveform out of the selection and replaces the
	 * selection with a sound that uses it.
	 */
	public void actionPerformed(ActionEvent e) {
		// A null from getBoundView ends the action with no change and no message.
		if (getBoundView() == null) {
			return;
		}
		PieceWorkspace app = (PieceWorkspace) context;
		SoundSelection sel = (SoundSelection) app.getSelection();
		if (sel.getSelectedCount() == 0) {
			app.reportStatus(JOptionPane.WARNING_MESSAGE,
				  messages.getString("Select the sounds to make into a pattern."));
			return;
		}
		ContextProvider provider = (ContextProvider) sel.getSourceValue();
		List copies = new ArrayList();
		Sound[] selectedSounds = new Sound[sel.getSelectedCount()];
		// Because the selection is not empty, at least one start time always replaces this
		// starting value.
		double minStartTime = Double.MAX_VALUE;
		Set commonTags = new HashSet();
		// The first sound fills commonTags and each later sound narrows it. For example, tags {a,
		// b} then {b, c} leave {b}.
		boolean first = false;
		int count = 0;
		for (Sound sound : (Collection<Sound>) sel.getSelectedItems()) {
			if (sound.getStart() < minStartTime) {
				minStartTime = sound.getStart();
			}
			selectedSounds[count] = sound;
			if (first) {
				commonTags.retainAll(sound.getTags());
			} else {
				first = true;
				commonTags.addAll(sound.getTags());
			}
			count++;
		}
		ArrayList modulators = new ArrayList();
		ArrayList external = new ArrayList();
		for (Sound sound : (Collection<Sound>) sel.getSelectedItems()) {
			ArrayList list = provider.getModulating(sound);
			for (int i = 0; list != null && i < list.size(); i++) {
				Link link = (Link) list.get(i);
				Sound from = provider.getSound(link.getFrom());
				Sound to = provider.getSound(link.getTo());
				// A link is internal only when both of its ends are selected; such links move into
				// the waveform.
				if (sel.isSelected(from) && sel.isSelected(to)) {
					if (!modulators.contains(link)) {
						modulators.add(link);
					}
				} else {
					// Links with an end outside the selection are collected so that they can be
					// deleted from the document.
					if (!modulators.contains(link)) {
						external.add(link);
					}
				}
			}
			list = provider.getModulators(sound);
			for (int i = 0; list != null && i < list.size(); i++) {
				Link link = (Link) list.get(i);
				Sound from = provider.getSound(link.getFrom());
				Sound to = provider.getSound(link.getTo());
				if (sel.isSelected(from) && sel.isSelected(to)) {
					if (!modulators.contains(link)) {
						modulators.add(link);
					}
				} else {
					if (!modulators.contains(link)) {
						external.add(link);
					}
				}
			}
		}
		String name = messages.getString("composite");
		// The localized base name is passed through checkUniqueName against the existing waveforms
		// so that it does not clash with any of them.
		name = provider.checkUniqueName(name, provider.getWaveforms());
		CompositeWaveform comp = new CompositeWaveform(name);
		// Establish a relationship
		comp.reparent(provider);

		// Everything from here to endCommand is undone as one step; the waveform object built
		// above is not part of that step.
		app.getUndoManager().beginCommand(messages.getString("Make As Waveform"));
		BeanNode modulatorNodes = sel.getDocument().getDocumentBean().
			getProperty("modulators");
		for (int i = 0; i < external.size(); i++) {
			// Each index is looked up in the provider's current modulator list; a negative index
			// means the link was not found, and it is skipped.
			int index =
				Piece.getLocalIndex((Link) external.get(i), provider.getModulators());
			if (index >= 0) {
				modulatorNodes.removeAttribute(String.valueOf(index));
			}
		}
		BeanNode soundNodes = sel.getDocument().getDocumentBean().
			getProperty("sounds");
		for (int i = 0; i < selectedSounds.length; i++) {
			Sound sound = selectedSounds[i];
			// The clone is made before the original's links are cleaned up and it is removed. The
			// clone drops the shared tags because the new sound carries them instead.
			Sound copy = (Sound) sound.clone();
			copy.getTags().removeAll(commonTags);
			copies.add(copy);
			provider.cleanUpLinks(sound, sel.getDocument().getDocumentBean());
			// The index is taken from the provider's current sound list at the moment of each
			// removal.
			soundNodes.removeAttribute(String.valueOf(Piece.getLocalIndex(sound,
																		  provider.getSounds())));
		}
		// The colour is chosen from the number of waveforms that exist before this one is added.
		comp.setColor(ColorPalette.getColor(provider.getWaveforms().size()));
		comp.setModulators(modulators);
		comp.setSounds(copies);
		comp.computeDefaultPitch();
		comp.adjust();
		BeanNode waveformNodes = app.getDocumentBean().getProperty("waveforms");
		waveformNodes.addAttribute("0", comp);
		SimpleSound sound = new SimpleSound();
		sound.setEnvelope(":base:flat");
		sound.setWaveform(comp.getName());
		// The sound spans the composite's duration from the earliest start, holding its default
		// pitch. For example, a start of 2.0 and a duration of 3.0 give points at 2.0 and 5.0.
		sound.addPoint(minStartTime, comp.getDefaultPitch());
		sound.addPoint(minStartTime + comp.getDuration(),
					   comp.getDefaultPitch());
		sound.getTags().addAll(commonTags);
		soundNodes.addAttribute("0", sound);
		// beginUpdate and endUpdate group the clear and the set, so the selection goes straight
		// from the old sounds to the new sound.
		sel.beginUpdate();
		sel.clearSelection();
		sel.setSelected(sound, true);
		sel.endUpdate();
		app.getUndoManager().endCommand();
	}

}
