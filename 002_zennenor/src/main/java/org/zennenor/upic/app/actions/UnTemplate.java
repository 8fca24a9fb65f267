/*
 * Breaks the selected pattern instances back into independent sounds. actionPerformed keeps only
 * the AbstractSoundInstance entries of the selection. For each instance, addUngrouped clones the
 * template's children into one shared list and records any renames in a map. That map rewrites the
 * template's modulator links, and the instance is then removed from the sounds bean. All clones
 * are added last and become the new selection, and every edit happens between one startCommand and
 * endCommand pair on the undo manager.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.model.AbstractSoundInstance;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundTemplate;
import org.zennenor.util.Context;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.actions.ViewAction;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.selection.Selection;

public class UnTemplate extends ViewAction
{
   private static final long serialVersionUID = 1L;
   static ResourceBundle res = Context.getResources(UnTemplate.class);

   public UnTemplate(SimpleDocumentManager context)
   {
      super(context, res.getString("Ungroup Pattern"));
   }

   public void actionPerformed(ActionEvent e)
	{
		// for clients with view-oriented selections...
		if (getView() == null)
			return;
      PieceManager pc = (PieceManager) context;
			
      Piece doc = (Piece) getDocument();
      Selection s = pc.getSelection();
      // Raw list of the selected instances; anything in the selection that is not an
      // AbstractSoundInstance is ignored.
      List templateInstances = new ArrayList();
      for (Sound sound : (Collection<Sound>) s.selection())
         if (sound instanceof AbstractSoundInstance)
            templateInstances.add(sound);
      // Returning here, before startCommand, means no undo command is left open when there is
      // nothing to ungroup.
      if (templateInstances.size() == 0)
      {
         pc.setStatusInfo(2, res.getString("Select the instances to ungroup."));
         return;
      }
      // prepare to perform the action
      pc.getUndoManager().startCommand(res.getString("Ungroup Pattern"));
      
      Bean beanSnd = pc.getDocumentBean().getChild("sounds");
      Bean modulators = pc.getDocumentBean().getChild("modulators");
      
      // Shared by all instances, so nameTaken also sees clones made from earlier instances in this
      // same action.
      List newItems = new ArrayList(); // all top-level items
      HashMap<String, String> renaming = new HashMap();
      
      for (int i = 0; i < templateInstances.size(); i++)
      {
         AbstractSoundInstance source = (AbstractSoundInstance) templateInstances.get(i);
         source.initModel(doc); // reset the cached objects
         SoundTemplate pattern = source.template();
         String prefix = pattern.prefix();
         // Cleared per instance, so the links of one template are rewritten only with the renames
         // made while ungrouping that instance.
         renaming.clear();
         addUngrouped(source, newItems, doc, renaming, prefix);
         List mods = pattern.getModulators();
         for (int mod = 0; mod < mods.size(); mod ++)
         {
            Link m = (Link) mods.get(mod);
            // A link end that was not renamed keeps its name: if child a became b, a link from a
            // to c becomes a link from b to c.
            String from = renaming.get(m.getFrom());
            if (from == null)
               from = m.getFrom();
            String to = renaming.get(m.getTo());
            if (to == null)
               to = m.getTo();
            Link newLink = new Link(from, to, m.getType());
            modulators.addValue("0", newLink);
         }
         // The index is looked up just before removal, from the instance's current position in the
         // piece's sound list.
         beanSnd.removeValue(String.valueOf(Piece.getLocalIndex(source, doc.getSounds())));
      }
      for (int it = 0; it < newItems.size(); it ++)
         beanSnd.addValue("0", newItems.get(it));
      // fill selection with items that are in the group
      s.startChanges();
      s.clearSelection();
      for (int it = 0; it < newItems.size(); it ++)
         s.setSelected(newItems.get(it), true);
      s.endChanges();
      // all done
      pc.getUndoManager().endCommand();
	}
	
	 /**
	  * Appends one clone per child of source to newItems. A clone keeps its name unless that name
	  * is non-empty and already used by the piece or by an earlier clone, in which case it gets
	  * doc.newSoundName() and the old and new names are stored in renaming. Each clone also takes
	  * the instance's tags, is moved by the instance's start and is reparented with prefix.
	  */
	 void addUngrouped
	(
		AbstractSoundInstance source,
		List newItems,
		Piece doc,
      HashMap<String, String> renaming,
		String prefix
	)
	{
		double scaleTime = source.getDuration() / source.template().getDuration();
		double scalePitch = source.getPitch() / source.getDefaultPitch();
		// For an instance level of 0.5 and a template maximum of 0.8 this gives 0.625, so a child
		// at level 0.8 ends at 0.5.
		double scaleLevel = source.getLevel() / source.template().getMaxLevel();
		for (int child = 0; child < source.getSoundCount(); child ++)
		{
			Sound clone = (Sound) source.getSound(child).clone();
         if (!"".equals(clone.getName()))
            if (doc.getSound(clone.getName()) != null || nameTaken(newItems, clone.getName()))
            {
               String newName = doc.newSoundName();
               renaming.put(clone.getName(), newName);
               clone.setName(newName);
            }
			clone.getTags().addAll(source.getTags());
			clone.move(clone, source.getStart(), 0, null);
			clone.setLevel(clone.getLevel() * scaleLevel);
         clone.reparent(prefix, doc);
			newItems.add(clone);
		}
	}

	/** True if a sound already in the list has this name. */
	static boolean nameTaken(List sounds, String name)
	{
		// Linear scan, so the cost grows with the number of clones already collected.
		for (int i = 0; i < sounds.size(); i ++)
			if (name.equals(((Sound) sounds.get(i)).getName()))
				return true;
		return false;
	}
	
 	public Object getValue(String key)
	{
		// Only the accelerator is overridden, to U with the mask from getAcceleratorMask; every
		// other key comes from the superclass.
		if (key == Action.ACCELERATOR_KEY)
			return KeyStroke.getKeyStroke(KeyEvent.VK_U, getAcceleratorMask());
		return super.getValue(key);
	}
}
