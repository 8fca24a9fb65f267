/*
 * Inserts one instance of the active pattern into the piece, placed where the current selection
 * ends. The action reads the pattern path from the application, wraps it in a new sound instance,
 * and positions it after the latest end among the selected sounds. It then applies the stored
 * level and tag preferences. Finally it adds the instance to the document's sounds and makes it
 * the only selected item.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Insert an instance of the active pattern after the selected sounds.
 */ 
public class InsertPatternAction extends org.zennenor.util.actions.EditorAction {
    private static java.util.ResourceBundle messages = org.zennenor.util.AppContext.getBundle(InsertPatternAction.class);

    /**
     * Create the command for inserting the active pattern.
     * @param c The document controller.
     */
    public InsertPatternAction(org.zennenor.util.DocumentController c) {
        super(c, messages.getString("Insert Pattern"));
    }

    /**
     * Does nothing without an editor, and stops with a status message when no pattern is active.
     */
    public void actionPerformed(ActionEvent ae) {
        if (getEditor() == null) {
            return;
        }
        org.zennenor.upic.app.UpicApplication app = (org.zennenor.upic.app.UpicApplication)owner;
        javax.swing.tree.TreePath path = app.getActivePatternPath();
        if (path == null || path.getLastPathComponent() == null) {
            app.reportStatus(2,
                messages.getString("Select a pattern to replace the selection with."));
            return;
        }
        org.zennenor.upic.model.Piece piece = app.getPiece();
        // The instance refers to the pattern by its full name, built from the tree path.
        org.zennenor.upic.model.SoundInstance sound
            = new org.zennenor.upic.model.SoundInstance(
                piece, org.zennenor.upic.model.Piece.pathToFullName(path));
        // Holds the latest end of the selected sounds, so the instance starts where the selection
        // finishes. With sounds ending at 1.5 and 4.0 it becomes 4.0. With an empty selection it
        // stays 0.0.
        double maxStop = 0.0;
        for (Iterator iter = app.getSelection().getSelectedItems().iterator(); iter.hasNext();) {
            org.zennenor.upic.model.Sound s = (org.zennenor.upic.model.Sound)iter.next();
            if (s.getEnd() > maxStop) {
                maxStop = s.getEnd();
            }
        }
        sound.move(sound, maxStop, 0, null);
        // Uses the "activeLevel" preference, or 1.0 when none is stored.
        sound.setLevel(((Double)org.zennenor.util.AppContext.getInstance()
            .getPreference("activeLevel", new Double(1.0))).doubleValue());
        piece.resetLevel();
        // The "activeTags" preference is split on whitespace. Each token is appended at the end of
        // the tag list, so "bass loud" adds two tags in that order.
        StringTokenizer tokenizer =
            new StringTokenizer((String)org.zennenor.util.AppContext.getInstance()
                .getPreference("activeTags", ""));
        while (tokenizer.hasMoreTokens()) {
            sound.setTag(sound.getTags().size(), tokenizer.nextToken());
        }
        org.zennenor.util.beans.Bean soundsBean = app.getDocumentBean()
            .getChild("sounds");
        // Without a "sounds" child the instance is never added, and the selection is left
        // unchanged.
        if (soundsBean != null) {
            soundsBean.addItem("0", sound);
            // The clear and select steps are wrapped in beginUpdate/endUpdate so they apply as one
            // selection change.
            app.getSelection().beginUpdate();
            app.getSelection().clearSelection();
            app.getSelection().setSelected(sound, true);
            app.getSelection().endUpdate();
        }
    }

    public Object getValue(String key) {
        Object accelerator = null;
        if (key != Action.ACCELERATOR_KEY) {
            return super.getValue(key);
        }

        accelerator = KeyStroke.getKeyStroke(
            KeyEvent.VK_I,
            getAcceleratorMask());
        return accelerator;
    }
}
