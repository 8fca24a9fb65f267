/*
 * A button that paints a swatch in the color of the waveform active in its editor, on top of the
 * normal button rendering. The swatch is inset 2 pixels per side and drawn only when the button is
 * at least 4 by 4. It is white when there is no active path, no last component or no color. The
 * original graphics color is restored afterward.
 */
package org.zennenor.upic.app.panes;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.tree.TreePath;

import org.zennenor.upic.model.Waveform;

/* a button filled with the active waveform's color. */
final class WaveformColorButton extends JButton {
	
	private final WaveformEditor editor;

	WaveformColorButton(WaveformEditor editor, String text) {
		super(text);
		this.editor = editor;
	}

	/// paint ourself, using the object's color if available.
	protected final void paintComponent(Graphics g) {
		super.paintComponent(g);
		final Color c = g.getColor();
		final TreePath p;
		// The last path component is cast to Waveform, so the editor's active path must end at a
		// waveform.
		Color color = (p = editor.getActiveFunction())!=null && p.getLastPathComponent()!=null ?
			((Waveform)p.getLastPathComponent()).getColor() :
			null;
		g.setColor(color==null ? Color.WHITE : color);
		if (getWidth()>=4 && getHeight()>=4) {
			g.fillRect(2,2,getWidth()-4,getHeight()-4);
		}
		g.setColor(c);
	}
	
}
