package org.zennenor.upic.app.panes;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

/** a button that shows its foreground color as a filled swatch.
*/
final class TimeScaleButton extends JButton {

	/** create a new instance given a related editor.
	*
	* @param editor target editor pane
	*/
	TimeScaleButton(final TimeScaleEditor editor, String text) {
		super(text);
	}

	protected final void paintComponent(Graphics g) {
		super.paintComponent(g);
		final Color c = g.getColor();
		g.setColor(getForeground());
		// Draws a swatch inset by 2 px; below 4 px the width or height would be negative, so
		// nothing is drawn.
		if (getWidth()>=4 && getHeight()>=4) {
			g.fillRect(2,2,getWidth()-4,getHeight()-4);
		}
		// Restores the original colour for later painting.
		g.setColor(c);
	}

}
