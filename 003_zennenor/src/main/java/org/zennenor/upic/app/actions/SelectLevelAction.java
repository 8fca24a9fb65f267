package org.zennenor.upic.app.actions;

import java.util.ResourceBundle;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.EditorContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.actions.SelectAction;
import org.zennenor.util.gadget.RangeDialog;
import org.zennenor.util.misc.Interval;
import org.zennenor.util.selection.BeanSelection;

/**
 * Action to select all sounds using a certain level
 */
public class SelectLevelAction
        extends SelectAction {

    /** the messages of this package */
    private static ResourceBundle messages = ObfuscatedContext.getBundleFor(SelectLevelAction.class);

    /**
     * creates a new action for the given window
     *
     * @param context the context this action is to work on
     */
    public SelectLevelAction(EditorContext context) {
        super(context, messages.getString("Select from Level..."));
        return;
    }

    /**
     * retrieves the mnemonic to use if the menu entry is espected
     *
     * @return the mnemonic character
     */
    protected final char getMnemonic() {
        return 'R';
    }

    /**
     * retrieves the range of levels selected
     *
     * @return the level range to be selected
     */
    protected final Object chooseValue() {
        // The current selection must be a BeanSelection whose value is a ContextProvider; it
        // supplies the level bounds offered in the dialog.
        ContextProvider cp = (ContextProvider)
                ((BeanSelection) ((WorkspaceController) context).getSelection()).getValue();
        // The bounds are shown in display units, while sounds hold model levels.
        double minimumLevel = LevelConverter.toDisplayLevel(cp.getMinLevel());
        double maximumLevel = LevelConverter.toDisplayLevel(cp.getMaxLevel());
        RangeDialog selectionDialog = new RangeDialog((String) getValue("Name"), minimumLevel,
                maximumLevel);
        double lowValue;
        double highValue;

        // now let it be edited ...
        selectionDialog.setVisible(true);

        // when the user pressed OK then apply the level range
        if (selectionDialog.isConfirmed()) {
            // The range is read as soon as setVisible returns, which relies on the dialog blocking
            // until it is closed.
            lowValue = selectionDialog.getRange().getStart();
            // The dialog yields a start and a length, so the upper end is their sum: start 2 and
            // length 3 give 2 to 5.
            highValue = (selectionDialog.getRange().getStart()
                    + selectionDialog.getRange().getLength());
            // Both ends go back to model levels because matches compares them with Sound.getLevel
            // directly.
            return new Interval(LevelConverter.fromDisplayLevel(lowValue), LevelConverter.fromDisplayLevel(highValue));
        } else
            return null;
    }

    /**
     * checks if the sound uses a level within the given range
     *
     * @param sound the sound to check if it matches the value
     * @param value the level range to compare with
     * @return <code>true</code> if the level of the sound lies in the range
     */
    protected final boolean matches(Object sound, Object value) {
        if (sound instanceof Sound) {
            double level = ((Sound) sound).getLevel();

            return ((Interval) value).contains(level);
        } else
            return false;
    }
}
