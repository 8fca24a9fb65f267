/*
 * Moves the play cursor on a ScoreView by XOR-drawing a vertical line. Drawing the same line twice
 * restores the pixels, so the old line is erased by redrawing it at panel.cursorPosition before
 * the new one is drawn. The panel's cursorShown and cursorPosition fields carry this state between
 * runs.
 */
package org.zennenor.upic.app;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

import org.zennenor.upic.model.Piece;

final class CursorRedrawer implements Runnable {
	private ScoreView panel;
	private double position;
	private boolean erase;

	CursorRedrawer(ScoreView panel, double position, boolean erase) {
		this.panel = panel;
		this.position = position;
		this.erase = erase;
	}
	// XOR-draws the play cursor: removes the old line, then draws the new one unless erasing
	public final void run() {
		Graphics graphics = panel.getGraphics();
		if ( graphics != null ) {
			try {
				Graphics2D g2 = (Graphics2D) graphics;
				AffineTransform transform = panel.getTransform();
				if ( transform == null )
					return;
				double offsetX = transform.getTranslateX() * panel.getWidth();
				g2.setXORMode(panel.xorColor);
				g2.setColor(Color.BLACK);
				if ( panel.cursorShown ) {
					// Maps time to pixels: with width 800, duration 10, scaleX 1 and no translate,
					// position 2.5 gives x = 200.
					double x = offsetX + panel.cursorPosition * panel.getWidth() / ((Piece) panel.getDocument()).getDuration() * transform.getScaleX();
					g2.draw(new Line2D.Double(x, 0.0, x, panel.getHeight()));
					panel.cursorShown = false;
				}
				if ( !erase ) {
					// cursorPosition is overwritten only after the old line is erased, otherwise
					// the old line would stay on screen.
					panel.cursorPosition = position;
					double x = offsetX + panel.cursorPosition * panel.getWidth() / ((Piece) panel.getDocument()).getDuration() * transform.getScaleX();
					g2.draw(new Line2D.Double(x, 0.0, x, panel.getHeight()));
					panel.cursorShown = true;
				}
				g2.setPaintMode();
			} catch ( RuntimeException e ) {
				e.printStackTrace();
			} finally {
				graphics.dispose();
			}
		}
	}
}
