package org.zennenor.upic.app.actions;

import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.EditorContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.actions.SelectAction;

/**
 * Action to select all sounds using a certain envelope
 */
public class SelectEnvelopeAction
        extends SelectAction {
    /** the messages of this package */
    private static ResourceBundle messages = ObfuscatedContext.getBundleFor(SelectEnvelopeAction.class);

    /**
     * creates a new action for the given window
     *
     * @param context the context this action is to work on
     */
    public SelectEnvelopeAction(EditorContext context) {
        super(context, messages.getString("Select from Envelope"));
        return;
    }

    /**
     * retrieves the mnemonic to use if the menu entry is espected
     *
     * @return the mnemonic character
     */
    protected final char getMnemonic() {
        return 'E';
    }

    /**
     * retrieves the name of the selected envelope(s)
     *
     * @return the full name of the selected envelope(s) or
     *         <code>null</code> if none of them could be used
     */
    protected final Object chooseValue() {
        // context must implement both WorkspaceController and LevelConverter; otherwise the casts
        // throw ClassCastException.
        WorkspaceController controller = (WorkspaceController) context;
        TreePath selection;

        // Rejects a missing selection and a path whose last node is anything other than an
        // Envelope.
        if ((selection = ((LevelConverter) context).getSelectedEnvelopePath()) != null
                && selection.getLastPathComponent() instanceof Envelope)
            return Piece.pathToFullName(selection);
        else {
            controller.showMessage(2, messages.getString("No selected envelope"));
            // null means no envelope was chosen; the message above has already told the user why.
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
        // Only a SimpleSound carries an envelope name, so any other selected object never matches.
        if (sound instanceof SimpleSound) {
            String env = ((SimpleSound) sound).getEnvelope();

            // A leading colon is dropped so a stored name ":x" matches the chosen full name "x".
            if (env.startsWith(":"))
                env = env.substring(1);
            return env.equals(value.toString());
        } else
            return false;
    }
}
