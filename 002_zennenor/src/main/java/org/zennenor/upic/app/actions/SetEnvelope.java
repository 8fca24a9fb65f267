/*
 * Applies the envelope currently active in the piece manager to simple sounds. promptValue
 * captures the active envelope's full name in curValue. getSetValue then hands that same name to
 * each SimpleSound and returns null for any other object. If promptValue has not run successfully,
 * every object gets null.
 */
package org.zennenor.upic.app.actions;

import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.actions.SetValue;

/**
 * Change the envelope applied to simple sounds (and subclasses).
 */

public class SetEnvelope extends SetValue {

    private static final long serialVersionUID = 1L;
    static ResourceBundle res = Context.getResources(SetLevel.class);

    /**
     * Transient, so the chosen name is not serialized with the action.
     */
    transient Object curValue;

    public SetEnvelope(DocumentManager context)
    {
        super(context, "envelope", res.getString("Envelope"));
    }

    public boolean promptValue()
    {
        curValue = null;
        // With no active envelope, curValue stays null and false tells the caller there is nothing
        // to set.
        if (((PieceManager)context).getActiveEnvelope() == null) {
            return false;
        }

        curValue = Piece.pathToFullName(((PieceManager)context).getActiveEnvelope());

        return true;
    }

    public Object getSetValue(Object obj)
    {
        if (!(obj instanceof SimpleSound)) {
            return null;
        }
        return curValue;
    }

    public Object getValue(String name) {
        // The name is compared by identity, so only the Action.ACCELERATOR_KEY constant itself
        // yields the E keystroke; every other name goes to the superclass.
        if (name == Action.ACCELERATOR_KEY) {
            return KeyStroke.getKeyStroke('E',
                    getAcceleratorMask());
        }
        return super.getValue(name);
    }
}
