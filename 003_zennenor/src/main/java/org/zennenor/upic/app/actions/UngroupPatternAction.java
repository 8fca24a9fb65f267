package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.AbstractSoundInstance;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundTemplate;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.actions.ViewAction;
import org.zennenor.util.selection.Selection;

/**
 * Action regarding breaking up a pattern.<br>
 * This means, the selected sound instances using the same pattern
 * will be broken up, so that the pattern retrieved for them will
 * be copied at every sound instance to make them not be using
 * the pattern anymore.<br>
 * Thespecified instances will be removed and the templates used by
 * it will be copied and applied on the sound instances including
 * the modulations and levels.
 */
public class UngroupPatternAction
        extends ViewAction {

    /** the messages of this package */
    private static ResourceBundle messages = ObfuscatedContext.getBundleFor(UngroupPatternAction.class);

    /**
     * creates a new action for the given window
     *
     * @param context the context this action is to work on
     */
    public UngroupPatternAction(WorkspaceController context) {
        super(context, messages.getString("Ungroup Pattern"));
        return;
    }

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent event) {
        LevelConverter lc;
        Piece piece;

        if (getView() == null)
            return;

        // retrieve the information we need
        lc = (LevelConverter) context;
        piece = (Piece) getDocument();

        Selection selection;
        List selectedSounds = new ArrayList();

        {
            selection = lc.getSelection();

            // there must be instances selected
            for (Iterator iter = selection.getSelectedItems().iterator(); iter.hasNext(); ) {
                Sound sound;

                // Every selected item must be a Sound. Only sound instances are ungrouped; plain
                // sounds stay in place and are dropped from the selection at the end.
                if ((sound = (Sound) iter.next()) instanceof AbstractSoundInstance) {
                    selectedSounds.add(sound);
                }
            }
            // This is checked before beginEdit, so returning here leaves no edit open.
            if (selectedSounds.size() == 0) {
                lc.showMessage(2,
                        messages.getString("Select the instances to ungroup."));
                return;
            }

            // Every removal and insertion up to endEdit below forms one undoable step; there is no
            // return between the two calls.
            lc.getUndoManager().beginCompoundEdit
                    (messages.getString("Ungroup Pattern"));
        }

        org.zennenor.util.beans.BeanNode soundsList;
        org.zennenor.util.beans.BeanNode modulatorsList;
        // Copies from all instances are collected here and inserted into the sounds list only
        // after the loop has removed every ungrouped instance.
        List duplicatedSounds = new ArrayList();
        // Maps a copied sound's template name to its new name. It is cleared for each instance, so
        // one instance's renames never rewrite another instance's links.
        HashMap namesOfSounds = new HashMap();

        // then get the lists we require to add something
        soundsList = lc.getRootBean().findChild("sounds");
        modulatorsList = lc.getRootBean().findChild("modulators");
        // and finally add the (moved) sound actions
        for (int i = 0; i < selectedSounds.size(); i++) {
            // now copy the template and its properties into the piece
            AbstractSoundInstance instance = (AbstractSoundInstance)
                    selectedSounds.get(i);
            // The instance is set up against this piece before its template and sounds are read.
            instance.initModel(piece);
            SoundTemplate temp = instance.template();
            String prefix = temp.prefix();

            // clear our lookup hashtable for the new sound instance
            namesOfSounds.clear();
            // duplicate the pattern to apply this
            copySounds(instance, duplicatedSounds, piece, namesOfSounds, prefix);

            // take over the modulators from template to the new instances
            List modulators = temp.getModulators();

            // Each template modulator becomes a new link. Ends renamed during copying point to the
            // new names; the others keep their original name.
            for (int m = 0; m < modulators.size(); m++) {
                Link link;
                String from;
                String to;

                link = (Link) modulators.get(m);
                // find out the name of the target object ...
                if ((from = (String) namesOfSounds.get(link.getFrom())) == null)
                    from = link.getFrom();
                if ((to = (String) namesOfSounds.get(link.getTo())) == null)
                    to = link.getTo();
                modulatorsList.addAttribute("0",
                        new Link(from, to, link.getType()));
            }

            // remove the ungrouped sound instance from the sounds
            soundsList.removeAttribute(String.valueOf (Piece.getLocalIndex (instance, piece.getSounds ())));
        }

        // now update the lists with the copied items
        for (int i = 0; i < duplicatedSounds.size(); i++)
            soundsList.addAttribute("0",
                    duplicatedSounds.get(i));

        // and select the new items
        selection.clearSelection();
        // Only the new copies end up selected; the adds are batched between beginUpdate and
        // endUpdate.
        selection.beginUpdate();
        for (int i = 0; i < duplicatedSounds.size(); i++)
            selection.setSelected(duplicatedSounds.get(i), true);
        selection.endUpdate();

        lc.getUndoManager().endCompoundEdit();

        return;
    }

    /**
     * applies the given pattern to the given instance by copying the sounds
     * from the given instance into the given list with the instance properties
     *
     * @param instance the instance being ungrouped
     * @param duplicatedSounds list to add the duplicates to
     * @param piece the piece to add the sounds to
     * @param namesOfSounds hashtable to get the old names
     * @param prefix prefix to add to the names of he new copied sounds
     */
    private static void copySounds
            (AbstractSoundInstance instance, List duplicatedSounds,
                    Piece piece, HashMap namesOfSounds, String prefix) {
        double realDuration = instance.getDuration();
        double sourceDuration = instance.template().getDuration();
        double pitch = instance.getPitch();
        double origPitch = instance.getDefaultPitch();
        // Example: an instance level of 0.25 over a template maximum of 0.5 gives a scale of 0.5,
        // so a copied sound at 0.4 becomes 0.2.
        double levelScale = instance.getLevel() / instance.template().getMaxLevel();

        for (int j = 0; j < instance.getSoundCount(); j++) {
            // The sound is cloned so that the template's own sounds stay unchanged.
            Sound newSound = (Sound) instance.getSound(j).clone();

            // due to copying it is impossible to make a reference anymore
            if (!"".equals(newSound.getName())) {
		// Only named sounds are renamed, and each rename is recorded in namesOfSounds for the link
		// copying in actionPerformed.
		if (piece.getSound (newSound.getName ()) != null
			|| nameTaken (duplicatedSounds, newSound.getName ())) {
		    // OK, we found a name and there is a sound or an earlier copy with
		    // this name so get a new name and add it to the hashtable
		    String newName = piece.newSoundName();
		    for (int n = Integer.parseInt(newName); nameTaken (duplicatedSounds, newName)
			    || piece.getSound (newName) != null; )
			newName = String.valueOf(++n).intern();

		    namesOfSounds.put(newSound.getName(), newName);
		    newSound.setName(newName);
		}
	    }

            // add all the tags we have
            newSound.getTags
                    ().addAll(instance.getTags());

            // move the sounds to the position of the instance
            newSound.move (newSound, instance.getStart(), 0.0, null);
            // and also apply levelling
            newSound.setLevel(newSound.getLevel() * levelScale);

            // reparent the instance from the new instance object into the given instance
            newSound.reparent
                    (prefix,
                            piece);
            // we have copied the sound everything is set now
            duplicatedSounds.add(newSound);
        }

        return;
    }

    /**
     * Returns true if a sound already in the list has the given name.
     */
    private static boolean nameTaken(List sounds, String name) {
        for (int i = 0; i < sounds.size(); i++)
            if (name.equals(((Sound) sounds.get(i)).getName()))
                return true;
        return false;
    }

    /**
     * Returns the value associated with the specified key.
     *
     * @param key The key for the desired value
     * @return the desired value
     */
    public Object getValue(String key) {
        // Identity comparison: this matches only the Action.ACCELERATOR_KEY constant itself.
        if (key == Action.ACCELERATOR_KEY)
            return KeyStroke.getKeyStroke(KeyEvent.VK_U,
                    getAcceleratorMask());
        return super.getValue(key);
    }
}
