package org.zennenor.upic.app.actions;

import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.EditorContext;
import org.zennenor.util.actions.PropertyAction;

/**
 * Action that sets a given level for all selected sound instances.
 */
public class LevelAction
        extends PropertyAction {
    /** the messages of this package */
    private static ResourceBundle messages = ObfuscatedContext.getBundleFor(LevelAction.class);
    /** the captured level */
    private Double levelValue = null;
    /** the mode for adjusting */
    private int adjustMode = 0;

    /**
     * creates a new action for the given window
     *
     * @param context the context this action is to work on
     */
    public LevelAction(EditorContext context) {
        super(context, "level", messages.getString("Level..."));
        return;
    }

    /**
     * asks for a new level
     *
     * @return <code>true</code> if a level could be entered
     */
    public final boolean captureValue() {
        String line;
        String question;
        double level;

        // reset the level to set
        levelValue = null;

        // retrieve the question to ask
        question = messages.getString("Enter the new level (1.0=pppp-5.0=mf-9.0=ffff) or +<increase amount> or -<decrease amount>");
            // The stored preference must be a Double in model units. The default 1.0 is converted
            // to display units and offered truncated to an integer.
            level = (Double) ObfuscatedContext.getInstance().getPreference ("activeLevel", new Double (1.0));
            level = LevelConverter.toDisplayLevel(level);
        line = JOptionPane.showInputDialog(getMainWindow(), question, String.valueOf ((int) level));

        if (line != null) {
            // A sign selects relative mode and is stripped before parsing. It must be the very
            // first character, because trimming happens only afterwards, so " +1" parses as the
            // absolute level 1.
            if (line.startsWith("+")) {
                adjustMode = 1;
                line = line.substring(1);
            } else if (line.startsWith("-")) {
                adjustMode = 2;
                line = line.substring(1);
            } else
                adjustMode = 0;

            try {
                // Unparsable input leaves levelValue null, so captureValue returns false.
                levelValue = new Double(Double.parseDouble(line.trim()));
            } catch (NumberFormatException excpt) {
            }
        }

        if (levelValue != null && adjustMode == 0
                && (levelValue.doubleValue () <= 0 || levelValue.doubleValue () > 9)) {
            question = messages.getString("The level must be a number above 0 and lower than 9");
            JOptionPane.showMessageDialog(getMainWindow(), question);
            levelValue = null;
        }

        if (levelValue != null) {
            if (adjustMode == 0) {
                // Absolute mode: levelValue now holds a model level, which is also remembered as
                // the next prefilled answer.
                levelValue = new Double (LevelConverter.fromDisplayLevel (levelValue.doubleValue ()));
                ObfuscatedContext.getInstance ().setPreference ("activeLevel", levelValue);
            } else {
                // Relative mode: levelValue becomes the factor 2 to the power of the entered
                // amount. For example, +1 doubles the level and -2 gives a factor of 0.25.
                levelValue = new Double (Math.pow (2, levelValue.doubleValue ()));
                if (adjustMode == 2)
                    levelValue = new Double (1 / levelValue.doubleValue ());
            }
        }

        if (levelValue != null)
            return true;
        else
            return false;
    }

    /**
     * returns the level to set
     *
     * @param currentContext the current context
     * @return the level or the default level if not available
     */
    public final Object getValueFor(Object currentContext) {
        // levelValue is a model level in mode 0 and a multiplier otherwise, so it only makes sense
        // together with the adjustMode from the same capture.
        if (adjustMode == 0)
            return levelValue;
        else {
            // In relative mode every target must be a Sound. Example: a current level of 0.3 with
            // factor 2 becomes 0.6.
            Sound sound = (Sound) currentContext;
            double currentLevel = sound.getLevel();

            return new Double(currentLevel * levelValue.doubleValue());
        }
    }

    /**
     * resets the action to the default state
     */
    public final void resetToDefault() {
        levelValue = null;
        ((LevelConverter) context).resetLevel();
        return;
    }

    /**
     * Returns the value associated with the specified key.
     *
     * @param key The key for the desired value
     * @return the desired value
     */
    public Object getValue(String key) {
        // Identity comparison: this matches only the Action.ACCELERATOR_KEY constant itself.
        if (key == Action.ACCELERATOR_KEY)
            return KeyStroke.getKeyStroke(KeyEvent.VK_R,
                    getAcceleratorMask());
        return super.getValue(key);
    }
}
