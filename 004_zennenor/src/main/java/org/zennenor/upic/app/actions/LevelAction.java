/*
 * Sets the level of sounds, either to an absolute level or scaled relative to each sound's current
 * level. refreshPath asks the user for a value and stores the result in level and mode. getPathFor
 * then uses both to give the new value for each sound, so refreshPath must run first.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.actions.PropertyAction;

public class LevelAction extends PropertyAction
{
	private static ResourceBundle bundle = AppContext.getBundle(
		LevelAction.class);

	/**
	 * Null means no valid input. Otherwise it holds a frequency in absolute mode, or a multiplying
	 * factor in relative mode.
	 */
	private Double level	= null;
	/**
	 * 0 is absolute, 1 is increase and 2 is decrease.
	 */
	private int mode	= 0;

	public LevelAction(DocumentWindow pp)
	{
		super(pp, "level", bundle.getString("Level..."));
	}

	public final boolean refreshPath()
	{
		
		level = null;

		String message = bundle.getString ("Enter the new level (1=ppp-5=mf-9=fff) or +<increase amount> or -<decrease amount>");

		Double defaultDouble = (Double)AppContext.getInstance().getPreference
			("activeLevel", new Double(1));
		// The suggested value is the stored "activeLevel" turned back into the 1–9 scale and
		// truncated to an int.
		double defaultLevel=
			UpicApplication.frequencyToOctave(defaultDouble.doubleValue());
		String result = (String)(JOptionPane.showInputDialog
			(getMainWindow(), message, String.valueOf(((int)defaultLevel))));
		if (result!=null) {
			if (result.startsWith("+")) {
				mode=1; result=result.substring(1);
			} else	if (result.startsWith("-")) {
				mode=2; result=result.substring(1);
			} else mode=0;
			try {level = new Double(result.trim());} catch (NumberFormatException e) {}
		}
		// Only absolute input is range-checked, and it must be above 0 and at most 9; relative
		// input only has to parse.
		if (result!=null&&(level==null||(mode==0&&(level<=0||level>9)))) {
			JOptionPane.showMessageDialog(getMainWindow(), bundle.getString(
				"The level must be a number above 0 and lower than 9"));
			level = null;
		}
		if (level!=null) {
			if (mode==0) {
				level = new Double(UpicApplication.octaveToFrequency(level.doubleValue()));
				AppContext.getInstance().putPreference("activeLevel", level);
			} else {
				// Relative amounts are in octave steps: "+1" gives a factor of 2 and "-1" gives
				// 0.5.
				level = new Double(Math.pow(2, level.doubleValue()));
				if (mode==2) level = new Double(1/level.doubleValue());
			}
		}
		if (level!=null) return true;
		return false;
	}

	public final Object getPathFor(Object value)
	{
		if (mode==0) return level;
		Sound sound = (Sound)value;
		double oLevel=sound.getLevel();
		// For example, a sound at 0.5 with "+1" becomes 0.5 × 2 = 1.0.
		double nLevel=oLevel*level;
		return new Double(nLevel);
	}

	public final void reset() { 
		level=null; 
		((UpicApplication)window).getPiece().resetLevel();
	}

	public Object getValue(String key)
	{
		if (key==Action.ACCELERATOR_KEY) { // R with the menu shortcut key
			return KeyStroke.getKeyStroke(KeyEvent.VK_R,
				getAcceleratorMask());
		} else return super.getValue(key);
	}
}
