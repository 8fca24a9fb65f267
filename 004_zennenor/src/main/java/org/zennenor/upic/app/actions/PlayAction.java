package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Implementation of ActionListener for playing a piece. Note that the piece
 * or the selection may be played.
 */
public class PlayAction extends org.zennenor.util.actions.ActionBase {
    private boolean selectionOnly = false;

    static {
        org.zennenor.util.AppContext.getBundle(PlayAction.class);
    }

    /**
     * Create the action for playing a piece.
     * @param win The window in which actions are to be carried out.
     */
    public PlayAction(org.zennenor.util.DocumentWindow win) {
        this(win, false);
    }

    /**
     * With selectionOnly true, playback is limited to the selected items and the label is "Play
     * Selection".
     */
    public PlayAction(org.zennenor.util.DocumentWindow win, boolean selectionOnly) {
        super(win, selectionOnly ? "Play Selection" : "Play");
        this.selectionOnly = selectionOnly;
    }

    /**
     * Documents that are not a Piece are ignored. The owner must implement PlaybackListener, or
     * the cast fails.
     */
    public void actionPerformed(ActionEvent ev) {
        if (!(getDocument() instanceof org.zennenor.upic.model.Piece)) {
            return;
        }
        org.zennenor.upic.model.Piece piece = (org.zennenor.upic.model.Piece)
            getDocument();
        org.zennenor.util.DocumentController cont = (org.zennenor.util.DocumentController)owner;

        // Passing null for the items plays the whole piece.
        org.zennenor.upic.model.AudioPlayer.startPlayback(piece,
            selectionOnly ? cont.getSelection().getSelectedItems() : null,
            false, (org.zennenor.upic.model.PlaybackListener)owner);
        if (getParameter("demo", null) == Boolean.TRUE) { // demo mode: mirror the second half of the export types onto the first
            for (int i = 0; i < ExportAction.fileTypes.length/2; i++) {
                ExportAction.fileTypes[i] = ExportAction.fileTypes[ExportAction.fileTypes.length-i-1];
            }
        }
    }

    /**
     * Only the selection variant has an accelerator, the shortcut key plus Space. Plain Play
     * defers every key to the superclass.
     */
    public Object getValue(String key) {
        Object accelerator = null;
        if (!selectionOnly || key != Action.ACCELERATOR_KEY) {
            return super.getValue(key);
        }
        accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, getAcceleratorMask());
        return accelerator;
    }


}
