/*
 * Turns the selected sounds into a new pattern template and puts one instance of it in their
 * place, as one undoable command. A first pass records the earliest start time and the tags shared
 * by every selected sound. The document then gathers the links related to the selection. Those
 * links and the selected sounds are removed from the document beans, and clones of the sounds are
 * stored in the template. The instance starts at the earliest start, carries the shared tags and
 * ends up as the only selected item.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.model.AbstractSoundInstance;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundInstance2;
import org.zennenor.upic.model.SoundTemplate;
import org.zennenor.util.Context;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.actions.ViewAction;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.selection.ObjectSelection;

public class MakeTemplate extends ViewAction
{
	private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(MakeTemplate.class);
	public MakeTemplate(SimpleDocumentManager pm)
	{
		super(pm, res.getString("Make Pattern"));
	}

	public void actionPerformed(ActionEvent e)
	{
		if ( getView() == null )
			return;
		PieceManager mgr = (PieceManager)context;
		ObjectSelection selection = (ObjectSelection)mgr.getSelection();
		if ( selection.getSelectionCount() == 0 )
		{
			mgr.setStatusInfo(2,
					res.getString("Select the sounds to make into a pattern."));
			return;
		}
		ContextProvider doc = (ContextProvider)getDocument();
		List templateSounds = new ArrayList();
		// Filled in selection order. The loop below walks this array while it removes the sounds
		// from the sounds bean.
		Sound sounds[] = new Sound[selection.getSelectionCount()];
		// Starts at Double.MAX_VALUE so the first sound always lowers it. With starts 3.0 and 1.5,
		// the instance begins at 1.5.
		double startTime = Double.MAX_VALUE;
		// The first sound seeds the set and each later one narrows it. Tags {a,b} and {b,c} leave
		// {b}.
		boolean initTags = true;
		HashSet tags = new HashSet();
		int index = 0;
		for ( Sound sound : (Collection<Sound>)selection.selection() )
		{
			if ( sound.getStart() < startTime )
				startTime = sound.getStart();
			sounds[index] = sound;
			// Collect the tags shared by all selected sounds; these go to the instance
			if ( !initTags )
				tags.retainAll(sound.getTags());
			else
			{
				initTags = false;
				tags.addAll(sound.getTags());
			}
			++index;
		}
		ArrayList modulators = new ArrayList();
		ArrayList relatedLinks = new ArrayList();
		// Both lists are filled by this call. The modulators go into the template, and the
		// relatedLinks are removed from the document below.
		doc.gatherRelatedLinks(selection.selection(),
				modulators, relatedLinks);
		// The localized "pattern" word is checked against the existing templates to give a unique
		// name.
		String name = doc.checkUniqueName(res.getString("pattern"),
				((Piece)doc).getTemplates());
		SoundTemplate template = new SoundTemplate(name);
		template.reparent(doc);
		// Build and apply as an atomic edit
		mgr.getUndoManager().startCommand(res.getString("Make Pattern"));

     	// Remove from modulation list
        Bean modulatorsBean = mgr.getDocumentBean().getChild("modulators");
        int idx;
        // Each link's index is searched again on every pass against the current modulators list,
        // and links that are not found are skipped.
        for ( int i=0; i < relatedLinks.size(); ++i)
        {
        	idx = Piece.getLocalIndex((Link)relatedLinks.get(i),
        			doc.getModulators());
        	if ( idx >= 0 )
        		modulatorsBean.removeValue(String.valueOf(idx));
        }

     	// Remove from source list
        Bean soundsBean = mgr.getDocumentBean().getChild("sounds");
        Sound selSound;
        
		for ( int i=0; i<sounds.length; ++i )
		{
			selSound = sounds[i];
			// The template gets a clone, so the original can be unlinked and removed from the
			// sounds bean. The shared tags are stripped from the clone because the instance now
			// holds them.
			Sound newSound = (Sound)selSound.clone();
			// Keep any tags that could not be assigned to the instance
			newSound.getTags().removeAll(tags);
			templateSounds.add(newSound);
			// Remove all incoming and outgoing links (affects other sounds)
			doc.cleanUpLinks(selSound, mgr.getDocumentBean());
			// Remove this sound
			soundsBean.removeValue(String.valueOf(Piece.getLocalIndex(selSound, doc.getSounds())));
		}
		template.setModulators(modulators);
		template.setSounds(templateSounds);
		// These run only after the template's modulators and sounds are set.
		template.computeDefaultPitch();
		template.adjust();
		// The template is added to the templates bean before the instance below names it.
		mgr.getDocumentBean().getChild("templates").addValue("0", template);
		// Create an instance
		AbstractSoundInstance instance = new SoundInstance2(doc, template.getName());
		instance.setStart(startTime);
		instance.getTags().addAll(tags);
		soundsBean.addValue("0", instance);
		// The selection changes are grouped between startChanges and endChanges, leaving only the
		// new instance selected.
		selection.startChanges();
		selection.clearSelection();
		selection.setSelected(instance, true);
		selection.endChanges();
		mgr.getUndoManager().endCommand();
	}

	/**
	 * Bound to the accelerator mask plus T.
	 */
	public Object getValue(String key)
	{
		if ( key == ACCELERATOR_KEY)
			return KeyStroke.getKeyStroke(KeyEvent.VK_T,
					getAcceleratorMask());
		return super.getValue(key);
	}
    
}
