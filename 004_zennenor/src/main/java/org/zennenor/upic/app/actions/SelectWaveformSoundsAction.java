/*
 * Makes the selection exactly the set of simple sounds whose waveform name equals the active
 * waveform's full name. Every other sound, including any sound that is not simple, is left or made
 * unselected. The resulting count is then reported. The whole pass runs inside one
 * beginUpdate/endUpdate pair.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Create a selection of sounds that use the active waveform.
 */ 
public class SelectWaveformSoundsAction extends org.zennenor.util.actions.ActionBase {
    private static java.util.ResourceBundle messages = org.zennenor.util.AppContext.getBundle(SelectWaveformSoundsAction.class);

    /**
     * Create a selection of sounds that use the active waveform.
     * @param w The document window.
     */
    public SelectWaveformSoundsAction(org.zennenor.util.DocumentWindow w) {
        super(w, messages.getString("Select from Waveform"));
    }

    public void actionPerformed(ActionEvent ae) {
        org.zennenor.util.DocumentController controller =
            (org.zennenor.util.DocumentController)owner;
        javax.swing.tree.TreePath path = ((org.zennenor.upic.app.UpicApplication)owner)
            .getActiveWaveformPath();
        // Proceeds only when the active path ends in a Waveform. Otherwise it shows a status
        // message and returns without changing the selection.
        if (path == null || !(path.getLastPathComponent() instanceof org.zennenor.upic.model.Waveform)) {
            controller.reportStatus(
                2,
                messages.getString("No selected waveform"));
            return;
        }

        String name = null;
        // The full name from the tree path is what each sound's waveform name is compared against.
        name = org.zennenor.upic.model.Piece.pathToFullName(path);
        org.zennenor.util.selection.Selection selection;
        selection = ((org.zennenor.upic.app.UpicApplication)owner).getSelection();
        // With no selection object, the action ends quietly without reporting anything.
        if (selection == null)
            return;
        selection.beginUpdate();
        org.zennenor.upic.model.Piece piece = (org.zennenor.upic.model.Piece)getDocument();
        // Walks all sounds of the piece by index, so sounds outside the current selection can be
        // added.
        for (int i = 0; i < piece.getSoundCount(); i++) {
            org.zennenor.upic.model.Sound s = piece.getSound(i);
            boolean uses = false;
            // A sound that is not simple never matches, so it is removed from the selection if it
            // was selected.
            if (s instanceof org.zennenor.upic.model.SimpleSound) {
                uses = ((org.zennenor.upic.model.SimpleSound)s).getWaveform()
                    .equals(name);
            }
            // The selection is changed only when a sound's use of the waveform differs from its
            // selected state.
            boolean selected = selection.isSelected(s);
            if (uses && !selected) {
                selection.setSelected(s, true);
            } else if (!uses && selected) {
                selection.setSelected(s, false);
            }
        }
        selection.endUpdate();
        // Reports at level 1 the size of the final selection. For example, two matching sounds
        // fill {0} with 2.
        controller.reportStatus(
            1,
            java.text.MessageFormat
                .format(messages.getString("Selected {0} sounds"),
                    new Object[] {new Integer(selection.getSelectionCount())}));
    }

    /**
     * Returns W with the platform mask and Shift for the accelerator key. Every other key goes to
     * the superclass.
     */
    public Object getValue(String key) {
        Object accelerator = null;
        if (key != Action.ACCELERATOR_KEY) {
            return super.getValue(key);
        }

        accelerator = KeyStroke.getKeyStroke(
            KeyEvent.VK_W,
            getAcceleratorMask() | InputEvent.SHIFT_DOWN_MASK);
        return accelerator;
    }
}
