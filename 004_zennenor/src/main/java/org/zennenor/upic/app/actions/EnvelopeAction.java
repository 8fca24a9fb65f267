package org.zennenor.upic.app.actions;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Convenience action for assigning the active envelope to simple sounds.
 */
public final class EnvelopeAction extends org.zennenor.util.actions.PropertyAction {
    private static java.util.ResourceBundle messages = org.zennenor.util.AppContext.getBundle(EnvelopeAction.class);

    private transient Object path = null;

    /**
     * Create an action for assigning the active envelope selection to sounds.
     * @param win The window in which actions are to be carried out.
     */
    public EnvelopeAction(org.zennenor.util.DocumentWindow win) {
        super(win, "envelope", messages.getString("Envelope"));
    }

    /**
     * Reads the full name of the active envelope.
     * @return true if an envelope is active; false if not
     */
    public final boolean refreshPath() {
        path = null;

        if (((org.zennenor.upic.app.UpicApplication)owner).getActiveEnvelopePath()
            == null) {
            return false;
        }

        path = org.zennenor.upic.model.Piece.pathToFullName(
            ((org.zennenor.upic.app.UpicApplication)owner).getActiveEnvelopePath());

        return true;
    }

    /**
     * Only simple sounds receive the envelope; every other item gets null.
     */
    public final Object getPathFor(Object item) {
        if (!(item instanceof org.zennenor.upic.model.SimpleSound)) {
            return null;
        } else {
            return path;
        }
    }

    /**
     * Only the accelerator key is overridden: the shortcut key plus E. Every other key goes to the
     * superclass.
     */
    public final Object getValue(String key) {
        Object accelerator = null;
        if (key != Action.ACCELERATOR_KEY) {
            return super.getValue(key);
        }
        accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_E, getAcceleratorMask());
        return accelerator;
    }


}
