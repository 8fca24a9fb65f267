package org.zennenor.upic.app.actions;

import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Waveform;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.EditorContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.actions.SelectAction;

/**
 * Action to select all sounds using a certain waveform
 */
public class SelectWaveformAction
        extends SelectAction {
    /** the messages of this package */
    private static ResourceBundle messages = ObfuscatedContext.getBundleFor(SelectWaveformAction.class);

    /**
     * creates a new action for the given window
     *
     * @param context the context this action is to work on
     */
    public SelectWaveformAction(EditorContext context) {
        super(context, messages.getString("Select from Waveform"));
        return;
    }

    /**
     * retrieves the mnemonic to use if the menu entry is espected
     *
     * @return the mnemonic character
     */
    protected final char getMnemonic() {
        return 'W';
    }

    /**
     * retrieves the name of the selected waveform(s)
     *
     * @return the full name of the selected waveform(s) or
     *         <code>null</code> if none of them could be used
     */
    protected final Object chooseValue() {
        // context must implement both WorkspaceController and LevelConverter; otherwise the casts
        // throw ClassCastException.
        WorkspaceController controller = (WorkspaceController) context;
        TreePath selection;

        // Rejects a missing selection and a path whose last node is anything other than a
        // Waveform.
        if ((selection = ((LevelConverter) context).getSelectedWaveformPath()) != null
                && selection.getLastPathComponent() instanceof Waveform)
            return Piece.pathToFullName(selection);
        else {
            controller.showMessage(2, messages.getString("No selected waveform"));
            // null means no waveform was chosen; the message above has already told the user why.
            return null;
        }
    }

    /**
     * checks if the sound uses a given property value
     *
     * @param sound the sound to check if it matches the value
     * @param value the value to compare with
     * @return <code>true</code> if the sound uses the value
     */
    protected final boolean matches(Object sound, Object value) {
        // Only a SimpleSound carries a waveform name, so any other selected object never matches.
        if (sound instanceof SimpleSound) {
            String wf = ((SimpleSound) sound).getWaveform();

            // A leading colon is dropped so a stored name ":x" matches the chosen full name "x".
            if (wf.startsWith(":"))
                wf = wf.substring(1);
            return wf.equals(value.toString());
        } else
            return false;
    }
}
