package org.zennenor.upic.app.actions;

import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.AbstractSoundInstance;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SoundTemplate;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.EditorContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.actions.SelectAction;

/**
 * Action to select all sounds using a certain pattern
 */
public class SelectPatternAction
        extends SelectAction {

    /** the messages of this package */
    private static ResourceBundle messages = ObfuscatedContext.getBundleFor(SelectPatternAction.class);

    /**
     * creates a new action for the given window
     *
     * @param context the context this action is to work on
     */
    public SelectPatternAction(EditorContext context) {
        super(context, messages.getString("Select from Pattern"));
        return;
    }

    /**
     * retrieves the mnemonic to use if the menu entry is espected
     *
     * @return the mnemonic character
     */
    protected final char getMnemonic() {
        return 'T';
    }

    /**
     * retrieves the name of the selected pattern(s)
     *
     * @return the full name of the selected pattern(s) or
     *         <code>null</code> if none of them could be used
     */
    protected final Object chooseValue() {
        // context must implement both WorkspaceController and LevelConverter; otherwise the casts
        // throw ClassCastException.
        WorkspaceController controller = (WorkspaceController) context;
        TreePath selection;

        // Rejects a missing selection and a path whose last node is anything other than a
        // SoundTemplate.
        if ((selection = ((LevelConverter) context).getSelectedPatternPath()) != null
                && selection.getLastPathComponent() instanceof SoundTemplate)
            return Piece.pathToFullName(selection);
        else {
            controller.showMessage(2, messages.getString("No selected pattern"));
            // null means no pattern was chosen; the message above has already told the user why.
            return null;
        }
    }

    /**
     * checks if the sound instance uses a given property value
     *
     * @param sound the sound to check if it matches the value
     * @param value the value to compare with
     * @return <code>true</code> if the sound instance uses the value
     */
    protected final boolean matches(Object sound, Object value) {
        // Only sound instances refer to a pattern, so any other selected object never matches.
        if (sound instanceof AbstractSoundInstance) {
            String pattern = ((AbstractSoundInstance) sound).getTemplateName();

            // A leading colon is dropped so a stored template name ":x" matches the chosen full
            // name "x".
            if (pattern.startsWith(":"))
                pattern = pattern.substring(1);
            return pattern.equals(value.toString());
        } else
            return false;
    }
}
