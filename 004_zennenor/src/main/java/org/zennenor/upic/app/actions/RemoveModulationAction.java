/*
 * Deletes every modulation link of one chosen type that targets any selected sound. The links are
 * gathered from each selected sound's modulators first. When none match, a status message is shown
 * and no undo edit is opened. Otherwise all removals are grouped into one undo step.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Delete the modulations of one type that modulate the selected sounds.
 */
public class RemoveModulationAction extends org.zennenor.util.actions.EditorAction {
    private static java.util.ResourceBundle messages =
        org.zennenor.util.AppContext.getBundle(RemoveModulationAction.class);

    /**
     * A type of 1 selects the amplitude label in the constructor, and any other value selects the
     * frequency label. Links are matched against this value by exact equality.
     */
    private int modulationType = 1;

    /**
     * Create a command for deleting modulations of the selected sounds.
     * @param c The document controller.
     * @param type The type of modulation to delete.
     */
    public RemoveModulationAction(org.zennenor.util.DocumentController c, int type) {
        super(c, type == 1
            ? messages.getString("Remove Amplitude Modulation")
            : messages.getString("Remove Frequency Modulation"));
        this.modulationType = type;
    }

    /**
     * Returns without an editor, and reports a status message when nothing is selected.
     */
    public void actionPerformed(ActionEvent ae) {
        if (getEditor() == null) {
            return;
        }
        org.zennenor.upic.app.UpicApplication app = (org.zennenor.upic.app.UpicApplication)owner;
        org.zennenor.upic.app.SoundSelection selection = (org.zennenor.upic.app.SoundSelection)app.getSelection();
        if (selection.getSelectionCount() == 0) {
            app.reportStatus(2, messages.getString("Select the sounds to unmodulate."));
            return;
        }
        // The context is the value of the parent of the selection's bean. It supplies both the
        // links of each sound and the full modulator list used for indexing.
        org.zennenor.upic.model.ContextProvider context = (org.zennenor.upic.model.ContextProvider)selection.getBean().getParent().getValue();
        java.util.ArrayList modulations = new java.util.ArrayList();
        for (Iterator iter = selection.getSelectedItems().iterator(); iter.hasNext();) {
            org.zennenor.upic.model.Sound sound = (org.zennenor.upic.model.Sound)iter.next();
            ArrayList al = context.getModulators(sound);
            // A sound with no modulators returns null, and that sound is skipped.
            if (al != null) {
                for (int i = 0; i < al.size(); i++) {
                    if (((org.zennenor.upic.model.Link)al.get(i)).getType() == modulationType) {
                        modulations.add(al.get(i));
                    }
                }
            }
        }
        // The check comes before beginEdit, so an empty result leaves no empty undo entry.
        if (modulations.size() <= 0) {
            app.reportStatus(2, messages.getString("No modulations to remove"));
            return;
        }
        app.getUndoManager().beginEdit(messages.getString("Remove Modulation"));
        org.zennenor.util.beans.Bean modulatorBean = app.getDocumentBean()
            .getChild("modulators");
        for (int i = 0; i < modulations.size(); i++) {
            org.zennenor.upic.model.Link mod = (org.zennenor.upic.model.Link)modulations.get(i);
            // The position is recomputed for each link because each removal shifts the later
            // indices. A negative index is skipped.
            int j = org.zennenor.upic.model.Piece.getLocalIndex(mod, context.getModulators());
            if (j >= 0) {
                modulatorBean.removeItem(String.valueOf(j));
            }
        }

        app.getUndoManager().endEdit();
    }


}
