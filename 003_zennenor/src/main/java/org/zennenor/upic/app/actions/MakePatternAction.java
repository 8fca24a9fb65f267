/*
 * Turns the selected sounds into a new named template and replaces them with one instance of it.
 * The selection is first scanned for the earliest start and for the tags shared by all sounds, and
 * the context splits the related links into internal and external ones. Inside one compound undo
 * edit, external links and the original sounds are removed through the root bean tree, and clones
 * of the sounds become the template's content. The template is then added under "templates", and a
 * new instance placed at the earliest start takes the originals' place as the only selected item.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.AbstractSoundInstance;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundInstance2;
import org.zennenor.upic.model.SoundTemplate;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.actions.ViewAction;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.selection.BeanSelection;

public class MakePatternAction extends ViewAction
{
	public MakePatternAction(WorkspaceController wc)
	{
		super(wc, messages.getString("Make Pattern"));
	}

	public void actionPerformed(ActionEvent e)
	{
		if (isValidContext() == null)
			return;
			
		LevelConverter server = (LevelConverter) context;
		
		BeanSelection selection = (BeanSelection)server.getSelection();
		
		if (selection.getSelectedCount() == 0)
		{
			server.setStatus(2,
				messages.getString("Select the sounds to make into a pattern."));
			return;
		}

		ContextProvider context = (ContextProvider) getDocument();

		ArrayList subsounds = new ArrayList();
		
		Sound[] sounds = new Sound[selection.getSelectedCount()];
		
		// Starts at the largest double so the first sound's start replaces it; for example, starts
		// 2.0, 0.5 and 1.5 leave 0.5.
		double start = Double.MAX_VALUE;
		
		Set commonTags = new HashSet();
		
		boolean first = true;
		
		int i = 0;
		
		for (Object item : selection.getSelectedItems())
		{
			Sound sound = (Sound) item;
			
			if (sound.getStart() < start)
				start = sound.getStart();
				
			sounds[i] = sound;
			
			// The first sound seeds the set and each later one intersects it, so tags {a,b} and
			// {b,c} leave {b}.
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
		
		// Fills both lists from the selected items; only the internal links are kept in the
		// template.
		context.gatherRelatedLinks(selection.getSelectedItems(),
			internalLinks, externalLinks);
		
		// build a template from the selected sounds
		
		String defaultName = messages.getString("pattern");
		
		// Derives a name from the localized default that does not clash with the names of existing
		// templates.
		String name = context.checkUniqueName(defaultName, ((Piece) context).getTemplates());
		
		SoundTemplate pattern = new SoundTemplate(name);
		pattern.reparent(context);
		
		server.getUndoManager().beginCompoundEdit(messages.getString("Make Pattern"));

		BeanNode modlist = server.getRootBean().findChild("modulators");
		
		for (i = 0; i < externalLinks.size(); i++)
		{
			int index = Piece.getLocalIndex((Link) externalLinks.get(i),
				context.getModulators());
				
			// A negative index means the link is not in the context's modulator list, so nothing
			// is removed for it.
			if (index >= 0)
				modlist.removeAttribute(String.valueOf(index));
		}
		
		BeanNode seqList = server.getRootBean().findChild("sounds");
		
		for (i = 0; i < sounds.length; i++)
		{
			Sound sound = sounds[i];
			
			final Sound copy = (Sound) sound.clone();
			
			// Shared tags move to the new instance, so each copy keeps only the tags that were
			// unique to it.
			copy.getTags().removeAll(commonTags);
			
			subsounds.add(copy);
			
			// Links to the original are cleared through the root bean before the sound itself is
			// removed at its current index.
			context.cleanUpLinks(sound, server.getRootBean());

			int index = Piece.getLocalIndex(sound, context.getSounds());
			
			seqList.removeAttribute(String.valueOf(index));
		}
	
		pattern.setModulators(internalLinks);
		pattern.setSounds(subsounds);

		pattern.computeDefaultPitch();
		pattern.adjust();
		
		BeanNode patterns = server.getRootBean().findChild("templates");
		
		patterns.addAttribute("0", pattern);

		AbstractSoundInstance newSound = new SoundInstance2(context, pattern.getName());
		newSound.setStart(start);
		newSound.getTags().addAll(commonTags);
		
		seqList.addAttribute("0", newSound);
		
		// Bracketing the clear and the select leaves the new instance as the only selected item.
		selection.beginUpdate();
		selection.clearSelection();
		selection.setSelected(newSound, true);
		selection.endUpdate();
		
		server.getUndoManager().endCompoundEdit();		
	}

	public Object getValue(String key)
	{
		if (Action.ACCELERATOR_KEY == key)
		{
	  	   	KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_T, getAcceleratorMask());
			return ks;
		}
		else
			return super.getValue(key);
	}
	
	private static ResourceBundle messages = ObfuscatedContext.getBundleFor(MakePatternAction.class);
}
