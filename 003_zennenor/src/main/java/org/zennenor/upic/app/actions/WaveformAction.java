package org.zennenor.upic.app.actions;

import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.EditorContext;
import org.zennenor.util.actions.PropertyAction;

/**
 * Action that sets the waveform for all selected sound instances back
 */
public final class WaveformAction
        extends PropertyAction {
    /** the messages of this package */
    private static ResourceBundle messages = ObfuscatedContext.getBundleFor(LevelAction.class);
    /** the captured waveform */
    private transient Object fullName;

    /**
     * creates a new action for the given window
     *
     * @param context the context this action is to work on
     */
    public WaveformAction(EditorContext context) {
        super(context, "waveform", messages.getString("Waveform"));
        return;
    }

    /**
     * captures the waveform of the focussed object
     * as new waveform
     *
     * @return <code>true</code> if an waveform could be captured
     */
    public final boolean captureValue() {
        // reset the waveform to default
        fullName = null;
        // when there is no selected waveform then stop
        if (((LevelConverter) context).getSelectedWaveformPath() == null)
            return false;

        // retrieve the waveform
        fullName = Piece.pathToFullName
                (((LevelConverter) context).getSelectedWaveformPath());
        // fullName was cleared before the check, so a failed capture never leaves an earlier
        // waveform to be applied. Any selected path is taken here; its last node is not checked.
        return true;
    }

    /**
     * returns the name of the waveform to substitute
     *
     * @param currentContext the current context
     * @return the root waveform or <code>null</code> to have the waveform taken over from default
     */
    public final Object getValueFor(Object currentContext) {
        // Objects other than SimpleSound get null, which keeps their waveform taken over from the
        // default.
        if (currentContext instanceof SimpleSound == false)
            return null;
        else {
            return fullName;
        }
    }

    /**
     * Returns the value associated with the specified key.
     *
     * @param key The key for the desired value
     * @return the desired value
     */
    public final Object getValue(String key) {
        // Identity comparison: this matches only the Action.ACCELERATOR_KEY constant itself, not
        // an equal string built elsewhere.
        if (key == Action.ACCELERATOR_KEY)
            return KeyStroke.getKeyStroke(KeyEvent.VK_W,
                    getAcceleratorMask());
        return super.getValue(key);
    }
}
