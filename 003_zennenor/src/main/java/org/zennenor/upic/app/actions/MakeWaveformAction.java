/*
 * Turns the selected sounds into a new composite waveform and replaces them with one simple sound
 * that plays it. It gathers the earliest start and the common tags the same way pattern making
 * does. Here, though, the links are sorted by scanning each sound's outgoing and incoming
 * modulation links. Inside one compound undo edit, it removes external links and the originals
 * under the selection bean's parent, then fills the composite with clones and internal links and
 * gives it a palette colour. The composite is added under "waveforms", and a flat-envelope sound
 * spanning its duration at its default pitch is inserted and becomes the only selected item.
 */
package org.zennenor.upic.app.actions;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.SoundSelection;
import org.zennenor.upic.model.CompositeWaveform;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.actions.ViewAction;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.misc.ColorPalette;

public class MakeWaveformAction extends ViewAction
{
	public MakeWaveformAction(WorkspaceController wc)
	{
		super(wc, messages.getString("Make As Waveform"));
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
				messages.getString("Select the sounds to make into a pattern."));
			return;
		}

		// The context comes from the selection's value rather than the document, and the bean
		// nodes below are found under the selection bean's parent.
		ContextProvider context = (ContextProvider) selection.getValue();
		
		ArrayList subsounds = new ArrayList();
		
		Sound[] sounds = new Sound[selection.getSelectedCount()];
		
		double start = Double.MAX_VALUE;
		
		Set commonTags = new HashSet();
		
		boolean first = true;
		
		int i = 0;
		
		for (Sound sound : (Collection<Sound>) selection.getSelectedItems())
		{
			if (sound.getStart() < start)
				start = sound.getStart();
				
			sounds[i] = sound;
			
			if (first)
			{
				first = false;
				commonTags.addAll(sound.getTags());
			}
			else
			{
				commonTags.retainAll(sound.getTags());
			}

			i = i + 1;
		}

		ArrayList internalLinks = new ArrayList();
		ArrayList externalLinks = new ArrayList();
		
		for (Sound sound : (Collection<Sound>) selection.getSelectedItems())
		{
			ArrayList outbound = context.getModulating(sound);
			
			// A null list means the sound has no such links, and the loop condition skips it.
			for (int indx = 0; outbound != null && indx < outbound.size(); indx++)
			{
				Link link = (Link) outbound.get(indx);
				
				Sound from = context.getSound(link.getFrom());
				Sound to = context.getSound(link.getTo());
				
				// A link counts as internal only when both of its ends are selected; a link from a
				// selected sound to an unselected one is external and is deleted below.
				if (selection.isSelected(from) && selection.isSelected(to))
				{
					// Each internal link is seen from both of its ends, and this check adds it
					// only once.
					if (! internalLinks.contains(link))
						internalLinks.add(link);
				}
				else if (! internalLinks.contains(link))
				{
					externalLinks.add(link);
				}
			}
			
			ArrayList inbound = context.getModulators(sound);
			
			for (int indx = 0; inbound != null && indx < inbound.size(); indx++)
			{
				Link link = (Link) inbound.get(indx);
				
				Sound from = context.getSound(link.getFrom());
				Sound to = context.getSound(link.getTo());
				
				if (selection.isSelected(from) && selection.isSelected(to))
				{
					if (! internalLinks.contains(link))
						internalLinks.add(link);
				}
				else if (! internalLinks.contains(link))
				{
					externalLinks.add(link);
				}
			}
		}
		
		// build a composite waveform from the selected sounds
		
		String defaultName = messages.getString("composite");
		
		// The name is made unique against existing waveform names rather than template names.
		String name = context.checkUniqueName(defaultName, context.getWaveforms());
		
		CompositeWaveform pattern = new CompositeWaveform(name);
		pattern.reparent(context);
		
		server.getUndoManager().beginCompoundEdit(messages.getString("Make As Waveform"));

		BeanNode modlist = selection.getBean().getParent().findChild("modulators");
		
		for (i = 0; i < externalLinks.size(); i++)
		{
			int index = Piece.getLocalIndex((Link) externalLinks.get(i),
				context.getModulators());
				
			if (index >= 0)
				modlist.removeAttribute(String.valueOf(index));
		}
		
		BeanNode seqList = selection.getBean().getParent().findChild("sounds");
		
		for (i = 0; i < sounds.length; i++)
		{
			Sound sound = sounds[i];
			
			final Sound copy = (Sound) sound.clone();
			
			copy.getTags().removeAll(commonTags);
			
			subsounds.add(copy);
			
			context.cleanUpLinks(sound, selection.getBean().getParent());

			int index = Piece.getLocalIndex(sound, context.getSounds());
			
			seqList.removeAttribute(String.valueOf(index));
		}
	
		// The colour is picked by the number of waveforms present before the new one is added;
		// with three already present, it takes palette entry 3.
		Color color = ColorPalette.colorAt(context.getWaveforms().size());
		pattern.setColor(color);
		
		pattern.setModulators(internalLinks);
		pattern.setSounds(subsounds);

		pattern.computeDefaultPitch();
		pattern.adjust();
		
		BeanNode patterns = server.getRootBean().findChild("waveforms");
		
		patterns.addAttribute("0", pattern);

		SimpleSound newSound = new SimpleSound();
	  	// The flat envelope keeps the level steady, so the sound simply plays the composite at one
	  	// pitch.
	  	newSound.setEnvelope(":base:flat");
	  	newSound.setWaveform(pattern.getName());
		// Two points at the same pitch give a flat line from the earliest start to that start plus
		// the composite's duration; for example, start 1.0 and duration 2.5 span 1.0 to 3.5.
		newSound.addPoint(start, pattern.getDefaultPitch());
		newSound.addPoint(start + pattern.getDuration(), pattern.getDefaultPitch());
		
		newSound.getTags().addAll(commonTags);
		
		seqList.addAttribute("0", newSound);
		
		selection.beginUpdate();
		selection.clearSelection();
		selection.setSelected(newSound, true);
		selection.endUpdate();
		
		server.getUndoManager().endCompoundEdit();		
	}
	
	private static ResourceBundle messages = ObfuscatedContext.getBundleFor(MakeWaveformAction.class);
}
