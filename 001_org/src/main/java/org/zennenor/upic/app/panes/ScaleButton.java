package org.zennenor.upic.app.panes;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

/** a button that shows its foreground color as a filled swatch.
*/
final class ScaleButton extends JButton {

	/** create a new instance given a related editor.
	*
	* @param editor target editor pane
	*/
	ScaleButton(ScaleEditor editor, String text) {
		super(text);
	}

	protected final void paintComponent(Graphics g) {
		super.paintComponent(g);
		Color c = g.getColor();
		g.setColor(getForeground());
		// Draws a 2 px inset foreground swatch; it is skipped below 4 px so the size stays
		// positive.
		if (getWidth()>=4 && getHeight()>=4) {
			g.fillRect(2,2,getWidth()-4,getHeight()-4);
		}
		// Restores the original colour.
		g.setColor(c);
	}

}
