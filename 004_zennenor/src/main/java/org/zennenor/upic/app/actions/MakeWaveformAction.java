/*
 * Turns the selected sounds into a new composite waveform and replaces them with one simple sound
 * that plays it. A first pass records the selection in a fixed array, finds the earliest start and
 * keeps the tags that every selected sound shares. A second pass splits their modulation links
 * into local ones, with both ends selected, and external ones. Inside a single undo edit the code
 * removes the external links, clones and removes each selected sound, builds and registers the
 * waveform, then inserts and selects the new sound.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Command for creating a composite waveform out of selected sounds.
 */
public class MakeWaveformAction extends org.zennenor.util.actions.EditorAction {
    private static java.util.ResourceBundle messages = org.zennenor.util.AppContext.getBundle(MakeWaveformAction.class);

    /**
     * Command for creating a composite waveform out of selected sounds.
     * @param c The document controller associated with the working window.
     */
    public MakeWaveformAction(org.zennenor.util.DocumentController c) {
        super(c, messages.getString("Make As Waveform"));
    }

    public void actionPerformed(ActionEvent ae) {
        if (getEditor() == null) {
            return;
        }
        org.zennenor.upic.app.UpicApplication app = (org.zennenor.upic.app.UpicApplication)owner;
        org.zennenor.upic.app.SoundSelection selection = (org.zennenor.upic.app.SoundSelection)app.getSelection();
        if (selection.getSelectionCount() == 0) {
            app.reportStatus(2, messages.getString("Select the sounds to make into a pattern."));
            return;
        }
        // The owning context is the value of the parent of the selection's bean. Link lookups,
        // unique naming and index lookups all go through it.
        org.zennenor.upic.model.ContextProvider context = (org.zennenor.upic.model.ContextProvider)selection.getBean().getParent().getValue();
        java.util.ArrayList sounds = new java.util.ArrayList();
        // The array fixes the selection order before any sounds are removed, so the removal loop
        // works from a fixed list rather than the live selection.
        org.zennenor.upic.model.Sound[] orderedSelection = new org.zennenor.upic.model.Sound[selection.getSelectionCount()];
        // The selection is known to be non-empty, so this sentinel is always replaced by a real
        // start.
        double minStart = Double.MAX_VALUE;
        java.util.HashSet common = new java.util.HashSet();
        boolean found = false;
        int n = 0;
        for (Iterator iter = selection.getSelectedItems().iterator(); iter.hasNext(); n++) {
            org.zennenor.upic.model.Sound s = (org.zennenor.upic.model.Sound)iter.next();
            if (s.getStart() < minStart) {
                minStart = s.getStart();
            }
            orderedSelection[n] = s;
            // The found flag seeds the set with the first sound's tags, and each later sound
            // narrows it by intersection. Tags {a, b} and {b, c} leave {b}. Without the flag, an
            // empty starting set would always stay empty.
            if (found) {
                common.retainAll(s.getTags());
            } else {
                found = true;
                common.addAll(s.getTags());
            }
        }
        java.util.ArrayList localModulations = new java.util.ArrayList();  // both ends inside the pattern
        java.util.ArrayList externalModulations = new java.util.ArrayList();  // to/from outside the pattern
        for (Iterator iter = selection.getSelectedItems().iterator(); iter.hasNext();) {
            org.zennenor.upic.model.Sound sound = (org.zennenor.upic.model.Sound)iter.next();
            ArrayList src = context.getModulating(sound);
            for (int i = 0; src != null && i < src.size(); i++) {
                org.zennenor.upic.model.Link link = (org.zennenor.upic.model.Link)src.get(i);
                org.zennenor.upic.model.Sound from = context.getSound(link.getFrom());
                org.zennenor.upic.model.Sound to = context.getSound(link.getTo());
                // A link between two selected sounds is reached once from each end. The contains
                // check keeps it in the local list only once.
                if (selection.isSelected(from) && selection.isSelected(to)) {
                    if (!localModulations.contains(link)) {
                        localModulations.add(link);
                    }
                } else {
                    if (!localModulations.contains(link)) {
                        externalModulations.add(link);
                    }
                }
            }
            ArrayList dest = context.getModulators(sound);
            for (int i = 0; dest != null && i < dest.size(); i++) {
                org.zennenor.upic.model.Link link = (org.zennenor.upic.model.Link)dest.get(i);
                org.zennenor.upic.model.Sound from = context.getSound(link.getFrom());
                org.zennenor.upic.model.Sound to = context.getSound(link.getTo());
                if (selection.isSelected(from) && selection.isSelected(to)) {
                    if (!localModulations.contains(link)) {
                        localModulations.add(link);
                    }
                } else {
                    if (!localModulations.contains(link)) {
                        externalModulations.add(link);
                    }
                }
            }
        }
        // The new waveform gets a name built from the "composite" base text that does not clash
        // with the existing waveforms.
        String nm = context.checkUniqueName(messages.getString("composite"), context.getWaveforms());
        org.zennenor.upic.model.CompositeWaveform w = new org.zennenor.upic.model.CompositeWaveform(nm);
        w.reparent(context);
        // All document changes up to endEdit are grouped, so one undo reverts the whole
        // conversion.
        app.getUndoManager().beginEdit(messages.getString("Make As Waveform"));
        org.zennenor.util.beans.Bean modulatorBean = app.getDocumentBean()
                .getChild("modulators");
        // remove external modulations
        for (int i = 0; i < externalModulations.size(); i++) {
            org.zennenor.upic.model.Link mod = (org.zennenor.upic.model.Link)externalModulations.get(i);
            // The index is looked up again for each link because every removal shifts later
            // positions. A negative result is skipped, for example when the same link was listed
            // twice and is already gone.
            int j = org.zennenor.upic.model.Piece.getLocalIndex(mod, context.getModulators());
            if (j >= 0) {
                modulatorBean.removeItem(String.valueOf(j));
            }
        }
        org.zennenor.util.beans.Bean soundsBean = app.getDocumentBean()
                .getChild("sounds");
        for (int i = 0; i < orderedSelection.length; i++) {
            org.zennenor.upic.model.Sound original;
            original = orderedSelection[i];
            // The clone goes into the waveform while the original is removed from the document.
            // The shared tags are taken off the clones because the replacement sound carries them
            // instead.
            org.zennenor.upic.model.Sound s = (org.zennenor.upic.model.Sound)original.clone();
            // remove common tags from pattern's sounds
            s.getTags().removeAll(common);
            sounds.add(s);
            // The original's links are cleaned up before its index is found and the sound is
            // removed.
            context.cleanUpLinks(original, app.getDocumentBean());
            int j = org.zennenor.upic.model.Piece.getLocalIndex(original, context.getSounds());
            soundsBean.removeItem(String.valueOf(j));
        }
        // The hue is chosen by the number of waveforms before this one is added, so each new
        // composite gets the next colour.
        w.setColor(org.zennenor.util.misc.HueColors.colorAt(context.getWaveforms().size()));
        w.setModulators(localModulations);
        w.setSounds(sounds);
        // Default pitch and adjust run before the waveform's pitch and duration are read for the
        // replacement sound below.
        w.computeDefaultPitch();
        w.adjust();
        org.zennenor.util.beans.Bean wavesBean = app.getDocumentBean()
                .getChild("waveforms");
        wavesBean.addItem("0", w);
        org.zennenor.upic.model.SimpleSound s = new org.zennenor.upic.model.SimpleSound();
        // The replacement uses the flat base envelope. Its two points hold the default pitch from
        // the earliest start to that start plus the waveform's duration, so a start of 2.0 and a
        // duration of 3.5 give points at 2.0 and 5.5.
        s.setEnvelope(":base:flat");
        s.setWaveform(w.getName());
        s.addPoint(minStart, w.getDefaultPitch());
        s.addPoint(minStart + w.getDuration(), w.getDefaultPitch());
        s.getTags().addAll(common);
        soundsBean.addItem("0", s);
        // The selection is replaced by the new sound before the undo edit closes.
        selection.beginUpdate();
        selection.clearSelection();
        selection.setSelected(s, true);
        selection.endUpdate();
        app.getUndoManager().endEdit();
    }


}
