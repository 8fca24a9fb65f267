/*
 * Asks the user for a sound level and either sets it outright or scales each sound's existing
 * level. promptValue parses the reply into current and mode, which getSetValue then reads for each
 * object. releaseSetValue afterwards clears current and resets the piece's level. An absolute
 * level is also saved as the activeLevel preference, which seeds the dialog's default next time.
 */
package org.zennenor.upic.app.actions;

import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.actions.SetValue;

/**
 * Change the level of some sounds.
 */

public class SetLevel extends SetValue {

    private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(SetLevel.class);
    
    /**
     * The first character of the reply picks the mode: a leading + gives INCREASE, a leading -
     * gives DECREASE, and anything else gives SET.
     */
    static final int SET = 0;
    static final int INCREASE = 1;
    static final int DECREASE = 2;

    public Double current = null;
    
    int mode = SET;

    public SetLevel(DocumentManager context)
    {
        super(context, "level", res.getString("Level..."));
    }
    
    public boolean promptValue()
    {
        current = null;
        double levelMin = 0, levelMax = 9, lin = 1.0;
        
        String msg =
            res.getString("Enter the new level (1.0=pppp-5.0=mf-9.0=ffff) or +<increase amount> or -<decrease amount>");

        // The stored preference is in level units; it is converted to the linear scale and
        // truncated to an int for the dialog's default text, so 3.7 shows as "3".
        lin = PieceManager.levelToLinearLevel((Double)Context.get().getPref("activeLevel", new Double(1.0)));
        String response = JOptionPane.showInputDialog(getMainWindow(),
                                                      msg,
                                                      String.valueOf((int)lin));
        if (response != null) {
            if (response.startsWith("+")) {
                mode = INCREASE;
                response = response.substring(1);
            } else if (response.startsWith("-")) {
                mode = DECREASE;
                response = response.substring(1);
            } else {
                mode = SET;
            }
            try {
                current = Double.parseDouble(response.trim());
            } catch (NumberFormatException se) {
                // nothing
            }
        }

        // The bound of above 0 and at most 9 is enforced with a message only in SET mode, where an
        // out-of-range value is cleared. A cancelled dialog or an unparsable reply leaves current
        // null, and the method returns false.
        if (current == null || current <= levelMin || current > levelMax) {
            String err = res.getString("The level must be a number above 0 and lower than 9");
            if (current != null && mode == SET) {
                JOptionPane.showMessageDialog(getMainWindow(), err);
                current = null;
            }
        }

        if (current != null) {
            // An absolute entry is converted from the linear scale to level units. A relative
            // amount becomes a power-of-two factor: "+1" gives 2, "+2" gives 4, and "-1" gives
            // 0.5.
            if (mode == SET) {
                current = PieceManager.linearLevelToLevel(current);
                Context.get().setPref("activeLevel", current);
            } else {
                current = Math.pow(2, current);
                if (mode == DECREASE) {
                    current = 1 / current;
                }
            }
        }
        return current != null;
    }


    public Object getSetValue(Object obj)
    {
        if (mode == SET) {
            return current;
        }
        // In the relative modes obj must be a Sound, and the new value is its level times the
        // factor. For example, level 3.0 with "-1" gives 3.0 * 0.5 = 1.5.
        return ((Sound)obj).getLevel() * current;
    }

    public void releaseSetValue()
    {
        current = null;
        ((PieceManager)context).getPiece().resetLevel();
    }

    public Object getValue(String name) {
        if (name == Action.ACCELERATOR_KEY) {
            return KeyStroke.getKeyStroke('R', getAcceleratorMask());
        }
        return super.getValue(name);
    }
}
