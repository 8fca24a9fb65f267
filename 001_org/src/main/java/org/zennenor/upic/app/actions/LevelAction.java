package org.zennenor.upic.app.actions;

import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.actions.SetPropertyAction;

/**
 * An action to set the current level of the selected sounds.
 */

public class LevelAction extends SetPropertyAction {
	private static ResourceBundle bundle = HighCContext.getBundle(LevelAction.class);

    /**
     * Stays null until a valid number has been entered. canAssign returns false while it is null.
     */
    private Double levelValue = null;
    // level mode indicates whether the level is set to an absolute value or to a
    // relative value: 0=absolute, 1=increase, 2=decrease.
	private int levelMode = 0;
	
	public LevelAction(DocumentWindow context) {
		super(context, "level", bundle.getString("Level..."));
	}
	/**
	 * Prompts for a level and leaves levelValue ready for computeValue. It is either an absolute
	 * frequency or a multiplication factor. Cancelling the dialog or typing something that is not
	 * a number leaves it null, and nothing is assigned.
	 */
	public final boolean canAssign() {
        levelValue = null;
        String prompt = bundle.getString("Enter the new level (1.0=pppp-5.0=mf-9.0=ffff) or +<increase amount> or -<decrease amount>");
        double pitch = PieceWorkspace.frequencyToPitch(
        		((Double)HighCContext.getInstance().getPreference("activeLevel", new Double(1.0))).doubleValue());
        String s;
        // then ask for a new level with an option dialog.
        if ((s = JOptionPane.showInputDialog(getMainWindow(), prompt, String.valueOf(pitch))) != null) {
            // analyze the string to know whether it defines an
            // absolute or relative value.
            if (s.startsWith("+")) {
                // "+2" sets mode 1 with a value of 2.
                levelMode = 1;
                s = s.substring(1);
            } else if (s.startsWith("-")) {
                // "-1" sets mode 2 with a value of 1. The sign is removed before parsing.
                levelMode = 2;
                s = s.substring(1);
            } else {
                levelMode = 0;
            }
            try {
                // parse the value into a double
                levelValue = new Double(Double.parseDouble(s.trim()));
            } catch (NumberFormatException ntf) {
            	
            }
        }
        // levels range from 0 to 9 (pppp to ffff); 5 corresponds to mf.
        if (levelValue != null && levelMode == 0 && (levelValue <= 0.0 || levelValue > 9.0)) {
        	JOptionPane.showMessageDialog(getMainWindow(), bundle.getString("The level must be a number above 0 and lower than 9"));
        	levelValue = null;
        }
        if (levelValue != null) {
        	// The absolute level, converted to a frequency, is saved as activeLevel so the next
        	// prompt starts from it.
        	if (levelMode == 0) {
        		// if the user typed an absolute level, convert the number to a frequency.
        		levelValue = new Double(PieceWorkspace.pitchToFrequency(levelValue.doubleValue()));
    			HighCContext.getInstance().setPreference("activeLevel", levelValue);
        	} else {
        		// if the user typed a relative level, convert the number to a multiplication factor.
        		levelValue = new Double(Math.pow(2.0, levelValue.doubleValue()));
    			if (levelMode == 2) {
    				levelValue = new Double(1.0 / levelValue.doubleValue());
    			}
        	}
        }
        if (levelValue != null) {
        	return true;
        }
        return false;
	}
	/**
	 * In absolute mode every sound gets the same value. In relative mode each sound's own level is
	 * scaled, so 0.2 with "+1" becomes 0.4.
	 */
	public final Object computeValue(Object value) {
		double currentLevel; 
		if (levelMode == 0) {
			return levelValue;
		} else {
			Sound sound = (Sound)value;
			currentLevel = sound.getLevel();
			currentLevel *= levelValue.doubleValue();
			return new Double(currentLevel);
		}
	}
	/**
	 * Clears the entered value so a later call cannot reuse it.
	 */
	public final void onAssigned() {
		levelValue = null;
		((PieceWorkspace)context).getPiece().resetLevel();
	}
	public Object getValue(String s) {
		if (s == ACCELERATOR_KEY) {
			// R combined with the modifier mask from getAcceleratorMask.
			return KeyStroke.getKeyStroke(KeyEvent.VK_R, getAcceleratorMask());
		}
		return super.getValue(s);
	}
}
