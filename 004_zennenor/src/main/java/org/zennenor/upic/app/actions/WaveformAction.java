package org.zennenor.upic.app.actions;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Convenience action for assigning the active waveform to simple sounds
 * from the keyboard.
 */
public final class WaveformAction extends org.zennenor.util.actions.PropertyAction {
    private static java.util.ResourceBundle messages = org.zennenor.util.AppContext.getBundle(WaveformAction.class);

    private transient Object path = null;

    /**
     * Create an action for assigning the active waveform selection to sounds.
     * @param win The window in which actions are to be carried out.
     */
    public WaveformAction(org.zennenor.util.DocumentWindow win) {
        super(win, "waveform", messages.getString("Waveform"));
    }

    /**
     * Reads the full name of the active waveform.
     * @return true if a waveform is active; false if not
     */
    public final boolean refreshPath() {
        path = null;

        if (((org.zennenor.upic.app.UpicApplication)owner).getActiveWaveformPath()
            == null) {
            return false;
        }

        path = org.zennenor.upic.model.Piece.pathToFullName(
            ((org.zennenor.upic.app.UpicApplication)owner).getActiveWaveformPath());

        return true;
    }

    /**
     * Only simple sounds receive the waveform; every other item gets null.
     */
    public final Object getPathFor(Object item) {
        if (!(item instanceof org.zennenor.upic.model.SimpleSound)) {
            return null;
        } else {
            return path;
        }
    }

    /**
     * Only the accelerator key is overridden: the shortcut key plus W. Every other key goes to the
     * superclass.
     */
    public final Object getValue(String key) {
        Object accelerator = null;
        if (key != Action.ACCELERATOR_KEY) {
            return super.getValue(key);
        }
        accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_W, getAcceleratorMask());
        return accelerator;
    }


}
