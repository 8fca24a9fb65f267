/*
 * Turns the selected sounds into a new composite waveform and replaces them with one sound that
 * plays it, all as one undoable command. It first gathers the earliest start, the tags shared by
 * every selected sound and the links touching the selection. It then removes the originals and any
 * links reaching outside, and builds the waveform from clones of the sounds and the enclosed
 * links. Finally it selects the new sound.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.app.SoundSelection;
import org.zennenor.upic.model.CompositeWaveform;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.Context;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.actions.ViewAction;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.misc.DiscreteColorTable;

public class MakeAsWaveform extends ViewAction
{
	private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(MakeAsWaveform.class);

	
	public MakeAsWaveform(SimpleDocumentManager context)
	{
		super(context,res.getString("Make As Waveform"));
	}
	
	public void actionPerformed(ActionEvent event)
	{
		if (getView()==null) return;
		
		PieceManager manager = (PieceManager)context;
		SoundSelection selection = (SoundSelection)manager.getSelection();
		
		if (selection.getSelectionCount()==0)
		{
			manager.setStatusInfo(2,res.getString("Select the sounds to make into a pattern."));
			return;
		}
		
		ContextProvider root = (ContextProvider)selection.getRoot();
		
		List sounds = new ArrayList();
		Sound[] toremove = new Sound[selection.getSelectionCount()];
		
		
		int i = 0;
		
		// determine start and tags
		double start = Double.MAX_VALUE;
		// Ends as the intersection of all selected sounds' tags: the first sound seeds it and each
		// later one trims it, so {a, b} and {b, c} leave {b}.
		HashSet tags = new HashSet();
		
		
		// collect all the tags that are present for all sounds
		boolean setTags = false;
		
		for (Sound sound : (Collection<Sound>)selection.selection())
		{
			if (sound.getStart()<start)
			{
				start = sound.getStart();
			}
			
			toremove[i] = sound;
			
			if (setTags)
			{
				tags.retainAll(sound.getTags());
			}
			else
			{
				setTags = true;
				tags.addAll(sound.getTags());
			}
			++i;
		}
		
		
		
		/*
		 * Check the modulators: if they are inside the selection, make them internal,
		 * if they reach outside, remove them.
		 */
		
		ArrayList modulators = new ArrayList();
		// Links whose source and target are both selected move into the waveform; every other link
		// touching the selection goes to modulators and is deleted.
		ArrayList modulated = new ArrayList();
		
		for (Sound sound : (Collection<Sound>)selection.selection())
		{
			
			// check if any modulation affects the selection
			ArrayList temp = root.getModulating(sound);
			for (int j=0; temp!=null && j<temp.size(); ++j) 
			{
				Link link = (Link)temp.get(j);
				
				Sound source = root.getSound(link.getFrom());
				Sound target = root.getSound(link.getTo());
				
				if (selection.isSelected(source) && selection.isSelected(target)) // totally enclosed
				{
					if (!modulated.contains(link)) modulated.add(link);
				}
				else if (!modulated.contains(link)) modulators.add(link);
			}
			
			temp = root.getModulators(sound);
			for (int j=0; temp!=null && j<temp.size(); ++j) 
			{
				Link link = (Link)temp.get(j);
				
				Sound source = root.getSound(link.getFrom());
				Sound target = root.getSound(link.getTo());
				
				if (selection.isSelected(source) && selection.isSelected(target)) // totally enclosed
				{
					if (!modulated.contains(link)) modulated.add(link);
				}
				else if (!modulated.contains(link)) modulators.add(link);
			}
			
			++i;
		}
		
		
		String name = root.checkUniqueName(res.getString("composite"),root.getWaveforms());
		
		CompositeWaveform waveform = new CompositeWaveform(name);
		waveform.reparent(root);

		
		manager.getUndoManager().startCommand(res.getString("Make As Waveform"));
		
		// remove outside links
		Bean linksBean = selection.getSelectionRoot().getParent().getChild("modulators");
		
		for (int j=0;j<modulators.size();++j)
		{
			// Each link is looked up by its local index in the root's current modulators, and a
			// link not found (index -1) is skipped.
			int index = Piece.getLocalIndex((Link)modulators.get(j),root.getModulators());
			if (index>=0) linksBean.removeValue(String.valueOf(index));
		}
		
		// move the sounds into the composite
		Bean soundsBean = selection.getSelectionRoot().getParent().getChild("sounds");
		for (int j=0;j< toremove.length; ++j)
		{
			Sound sound = toremove[j];
		
			// The clone goes into the composite, with the shared tags stripped since they move to
			// the new outer sound, while the original is cleaned of links and removed from the
			// piece.
			sound = (Sound)sound.clone();
			
			sounds.add(sound);
			
			// remove tags from the sound in the composite
			sound.getTags().removeAll(tags);
			
			root.cleanUpLinks(toremove[j],selection.getSelectionRoot().getParent());
			// The index is looked up afresh for each sound, against the sounds list as it stands
			// after the earlier removals.
			soundsBean.removeValue(String.valueOf(Piece.getLocalIndex(toremove[j],root.getSounds())));
		}
		
		// now replace the selection with a sound playing the composite.
		
		
		waveform.setColor(DiscreteColorTable.getDiscreteColor(root.getWaveforms().size()));
		waveform.setModulators(modulated);
		waveform.setSounds(sounds);
		waveform.computeDefaultPitch();
		waveform.adjust();
		
		manager.getDocumentBean().getChild("waveforms").addValue("0",waveform);
		
		
		SimpleSound simpleSound = new SimpleSound();
	
		simpleSound.setEnvelope(":base:flat");
		simpleSound.setWaveform(waveform.getName());

		// The new sound starts at the earliest selected start and lasts the waveform's duration:
		// start 2.0 with duration 4.0 spans 2.0 to 6.0.
		simpleSound.addPoint(start,waveform.getDefaultPitch());
		simpleSound.addPoint(start + waveform.getDuration(),waveform.getDefaultPitch());
		
		
		simpleSound.getTags().addAll(tags);
		
		soundsBean.addValue("0",simpleSound);
		
		// Clearing and selecting between startChanges and endChanges leaves the selection holding
		// only the new sound.
		selection.startChanges();
		selection.clearSelection();
		selection.setSelected(simpleSound,true);
		selection.endChanges();
		
		manager.getUndoManager().endCommand();
	
	}
}
