/*
 * Draws a vertical piano keyboard and tempo scale beside the active view, with a label showing the
 * view's left edge as group:bar:beat. Both PianoView and its inner Keyboard subscribe to
 * active-view changes, and each keeps its own current view and view listener.
 * Keyboard.paintComponent maps the unit square onto the panel with y pointing up, applies the
 * active view's vertical scroll and zoom, and leaves the Graphics2D and size factors in the outer
 * fields. drawString then reads those fields to draw text at normal size inside that scaled space.
 * It picks one of two strategies depending on the platform flag.
 */
package org.zennenor.upic.app.panes;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.MessageFormat;
import java.text.StringCharacterIterator;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.app.view.ScoreGrid;
import org.zennenor.upic.app.view.TimeScale;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.Introspectable;
import org.zennenor.util.event.ActiveViewChange;
import org.zennenor.util.event.ActiveViewListener;
import org.zennenor.util.view.MainVisualization;
import org.zennenor.util.view.View;
import org.zennenor.util.view.ViewListener;

/**
 * A piano-like keyboard view synchronized with the active view.
 */
public class PianoView extends JPanel implements Introspectable, ViewListener, ActiveViewListener {

	private static final long serialVersionUID = 1L;

	static ResourceBundle res = Context.getResources(PianoView.class);

	/**
	 * Tempo values in beats per minute; each is divided by 60 before mapping, e.g. 600 becomes 10
	 * and 4 becomes about 0.067.
	 */
	static int timeMarkers[] = { 600, 400, 300, 250, 200, 160, 130, 100, 80, 60, 50, 40, 30, 25, 20, 15, 12, 10, 8, 6, 5,
			4 };

	static Font font = Font.decode("Dialog-PLAIN-9");

	static BasicStroke stroke = new BasicStroke(1.0f);

	PieceManager context;

	JLabel position = new JLabel("1:1:1");

	View current;

	/**
	 * MessageFormat formats numbers with the locale's grouping, so a group above 999 would show a
	 * separator.
	 */
	static MessageFormat fmt = new MessageFormat("{0}:{1}:{2}");

	/**
	 * MacosX do not play well with scale and font
	 */
	boolean derivedFontBroken = false;

	/**
	 * Font scale used to build derivedFont; compared against 1/sizeX and 1/sizeY to detect when it
	 * must be rebuilt.
	 */
	double fontScaleX = 1, fontScaleY = 1;

	/**
	 * Panel width and negated height from the last paint; drawString uses them to undo the
	 * unit-square scaling.
	 */
	double sizeX = 1, sizeY = 1;

	Font derivedFont = null;

	/**
	 * Graphics of the Keyboard's current paint; drawString works only while it is set.
	 */
	Graphics2D g;

	public PianoView(DocumentManager model, int barHeight) {
		if (Context.platform == 2)
			derivedFontBroken = true;
		else
			derivedFontBroken = false;

		// Must be assigned before the Keyboard is created, because its constructor reads context.
		context = (PieceManager) model;
		setPreferredSize(new Dimension(45, 400));
		setLayout(new java.awt.BorderLayout());
		Box but = Box.createVerticalBox();
		but.add(new Keyboard());
		position.setPreferredSize(new Dimension(45, barHeight));
		position.setMaximumSize(new Dimension(45, barHeight));
		but.add(position);
		add(but);
		activeViewChanged(null);
		context.register(ActiveViewChange.class, this);
	}

	// ------------------------------------------------
	// transform linear time into bars / time values (trivial here!)
	// ------------------------------------------------

	void setPosition(View active) {
		// The model must be a ContextProvider, and the visualization must be a MainVisualization
		// with a ScoreGrid background, or the casts throw.
		ContextProvider p = (ContextProvider) active.getModel();
		if (p == null) // nothing there
			return;
		double duration = p.getDuration();

		// left border of screen point to the following coordinate (seen as
		// [0,1])
		double beg = active.getViewTransform().getScaleX();
		// Converts the view's x translation into the fraction of the piece at the left edge, then
		// into seconds. E.g. scaleX 2 and translateX -1 give 0.5, which is 60 s of a 120 s piece.
		beg = -active.getViewTransform().getTranslateX() / beg;
		beg = Math.abs(beg * duration);

		TimeScale tscale = ((ScoreGrid) ((MainVisualization) active.getVisualization()).getBackground()).timeScale();
		if (tscale == null)
			return; // default
		// x beats per minute
		int beats = (int) Math.floor(beg * (tscale.getBeatsPerMinute() / 60.0));
		// x beats per bar
		int bars = beats / tscale.getBeatsPerBar();
		// x bars per group (section)
		int group = bars / tscale.getGroupBars();

		int beat = beats % tscale.getBeatsPerBar();
		int bar = bars % tscale.getGroupBars();

		// One-based display shifts all three values, so the example reads 4:7:1.
		if (!tscale.isStartAt0()) {
			group++;
			bar++;
			beat++;
		}

		position.setText(fmt.format(new Object[] { Integer.valueOf(group), Integer.valueOf(bar), Integer.valueOf(beat) }));

	}

	public void viewChanged(int flag, Object arg) {
		if ((flag == 3 || flag == 0) && current != null)
			setPosition(current);
	}

	public void activeViewChanged(ActiveViewChange evt) {
		if (current != null)
			current.removeViewListener(this);
		current = context.getActiveView();
		if (current != null) {
			current.addViewListener(this);
			setPosition(current);
		}
	}

	@Override
	public void setFont(Font font) {
		// Ignores null, the font already held and look-and-feel UIResource fonts. Any other font
		// replaces the static font shared by all instances and clears derivedFont so it is
		// rebuilt.
		if (PianoView.font == font || font == null || font instanceof javax.swing.plaf.UIResource)
			return;
		PianoView.font = font;
		derivedFont = null;
		return;
	}

	public void drawString(String str, float x, float y) {
		if (!derivedFontBroken)
			drawStringRegular(str, x, y);
		else
			drawStringMacOSX(str, x, y);

	}

	private void drawStringRegular(String str, float x, float y) {
		// Derives a font scaled by the inverse of the unit transform, e.g. 1/45 and -1/400 for a
		// 45x400 panel. Glyphs keep their normal pixel size and, because sizeY is negative, stay
		// upright; the font is rebuilt only when the panel size changes.
		if (derivedFont == null || fontScaleX != 1 / sizeX || fontScaleY != 1 / sizeY) {
			fontScaleX = 1 / sizeX;
			fontScaleY = 1 / sizeY;
			AffineTransform fontScale = new AffineTransform();
			fontScale.scale(fontScaleX, fontScaleY);
			derivedFont = font.deriveFont(fontScale);
		}
		try {
			if (g.getFont() != derivedFont)
				g.setFont(derivedFont);

			if (str.indexOf('\n') < 0)
				g.drawString(str, x, y);
			else {
				int i = 0;
				while (i < str.length()) {
					int j = str.indexOf('\n', i);
					if (j < 0)
						j = str.length();
					g.drawString(str.substring(i, j), x, y);
					// The step is in unit coordinates; fontScaleY is negative, which moves each
					// following line down the screen.
					y += derivedFont.getSize2D() * fontScaleY * 1.05;
					i = j + 1;
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Identity transform, no antialiasing, fractional metrics; used for the glyph vectors of
	 * multi-line text.
	 */
	private FontRenderContext frc = new FontRenderContext(null, false, true);

	private void drawStringMacOSX(String str, float x, float y) {

		if (g.getFont() != font)
			g.setFont(font);

		AffineTransform at2 = null;
		// Instead of a scaled font, the transform itself is scaled back to pixels, and x and y are
		// multiplied by the same factors so the text lands at the same point.
		if (sizeX != 1 || sizeY != 1) {
			at2 = g.getTransform();
			AffineTransform newFontTransform = (AffineTransform) at2.clone();
			// keep actual size unchanged by compensating for
			// transform scaling
			newFontTransform.scale(1 / sizeX, 1 / sizeY);
			g.setTransform(newFontTransform);
		}
		x *= sizeX;
		y *= sizeY;
		try {
			if (str.indexOf('\n') < 0)
				g.drawString(str, x, y);
			else {
				// simple handling of '\n' for
				// multi-line tooltips
				int i = 0;
				while (i < str.length()) {
					int j = str.indexOf('\n', i);
					if (j < 0)
						j = str.length();

					// Iterates only the characters between i and j, so each line becomes its own
					// glyph vector.
					StringCharacterIterator iterator = new StringCharacterIterator(str, i, j, i);
					GlyphVector glyphVector = font.createGlyphVector(frc, iterator);
					g.drawGlyphVector(glyphVector, x, y);

					// Here the step is in pixel units because the transform was scaled back above.
					y += font.getSize2D() * 1.05;
					i = j + 1;
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (at2 != null) {
			// go back to normal time indexing
			g.setTransform(at2);
		}
	}

	public class Keyboard extends JComponent implements Introspectable, ViewListener, ActiveViewListener, MouseListener {

		private static final long serialVersionUID = 1L;

		/**
		 * Separate from the outer view's current field; each listens to the active view on its
		 * own.
		 */
		View current;

		public Keyboard() {
			activeViewChanged(null);
			context.register(ActiveViewChange.class, this);
			addMouseListener(this);
		}

		void drawScale(double ystart, double yend, Graphics2D g, int octaveIndex) {
			// Splits one band into seven white keys. The first starts a quarter key below ystart,
			// so the keys spill slightly outside the band; octaveIndex is not used.
			double delta = Math.abs(yend - ystart) / 7;
			Rectangle2D.Double rect = new Rectangle2D.Double(0, ystart - delta / 4, 1, delta);
			for (int i = 0; i < 7; i++) {
				g.setColor(Color.WHITE);
				g.fill(rect);
				g.setColor(Color.LIGHT_GRAY);
				g.draw(rect);
				rect.y += delta;
			}
			g.setColor(Color.DARK_GRAY);
			rect.y = ystart + delta / 2;
			rect.width = 0.5;
			rect.height = delta / 2;
			// Six slots, each half a key high and half the width, placed between white keys; slot
			// 2 is skipped, leaving five black keys.
			for (int i = 0; i < 6; i++) {
				// C major scale: no diesis between f & g
				if (i != 2)
					g.fill(rect);
				rect.y += delta;
			}
		}

		protected void paintComponent(Graphics gr) {
			super.paintComponent(gr);
			try {
				Graphics2D g2 = (Graphics2D) gr;
				// The shared field lets the outer drawString draw on this paint's graphics.
				g = g2; // keep reference for
				// later use
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
				g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

				AffineTransform originalTransform = g2.getTransform();
				AffineTransform at;
				if (originalTransform == null) // first time
					at = new AffineTransform();
				else
					at = (AffineTransform) originalTransform.clone();

				float width = getWidth();
				float height = getHeight();

				// avoid division by zero

				if (width == 0)
					width = 1;
				if (height == 0)
					height = 1;

				// needed for BasicStroke
				AffineTransform newTransform = new AffineTransform();
				// Maps the unit square onto the panel with y pointing up, so y 0 is the bottom
				// edge and y 1 the top.
				newTransform.translate(0, height);
				newTransform.scale(width, -height);
				at.concatenate(newTransform);

				if (current != null && current.getViewTransform() != null) {
					// Allow for y-scrolling
					AffineTransform viewTransform = current.getViewTransform();
					// Applies only the active view's vertical scroll and zoom, so the keyboard
					// follows the view's pitch axis.
					at.translate(0, viewTransform.getTranslateY());
					at.scale(1, viewTransform.getScaleY());
				}

				// keep scaling factors for text
				// size/orientation
				sizeX = width;
				sizeY = -height;

				g2.setTransform(at);

				// Half a pixel at zoom 1, since one unit spans the full height; assigned to the
				// shared static stroke.
				stroke = new BasicStroke(1f / height / 2); // static
				g2.setStroke(stroke);

				// Halving until at or below 20 gives 16.351875; the keyboard starts at twice that,
				// 32.70375, and nine bands of 0.055 stack upward from there.
				double ynote = 261.63; // C3
				while (ynote > 20)
					ynote /= 2;
				double ybottom = TimePoint.fToLinear(ynote * 2);
				double delta = 55 / 1000.0;
				for (double i = 0; i < 9; i += 1) {
					drawScale(delta * i + ybottom, delta * (i + 1) + ybottom, g2, (int) i);
				}

				// position bpm marker
				g2.setColor(Color.BLACK);

				setFont(font);
				// drawString resolves to the enclosing PianoView, which uses the g, sizeX and
				// sizeY just set.
				drawString(res.getString("bpm"), 0.1f, (float) TimePoint.fToLinear(16));

				Line2D.Double line = new Line2D.Double(0, 0, 1, 0);

				for (int i = 0; i < timeMarkers.length; i++) {
					double tidx = TimePoint.fToLinear(((double) timeMarkers[i]) / 60);
					// draw line
					g2.setColor(Color.DARK_GRAY);
					line.y1 = tidx;
					line.y2 = tidx;
					g2.draw(line);
					// draw indicator
					g2.setColor(Color.BLACK);
					drawString(String.valueOf(timeMarkers[i]), 0.1f, (float) tidx);
				}

				// Restores the caller's transform so later painting of other components is
				// unaffected.
				g2.setTransform(originalTransform);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// -------------------
		// a read-only view on the active document last view
		// -------------------

		public void viewChanged(int flag, Object arg) {
			if (flag == 3 || flag == 0)
				repaint();
		}

		public void activeViewChanged(ActiveViewChange evt) {
			if (current != null)
				current.removeViewListener(this);
			current = context.getActiveView();
			if (current != null)
				current.addViewListener(this);
			repaint();
		}

		public double toNote(MouseEvent e) {
			// Undo the flip and the active view's vertical scroll/zoom applied in paintComponent.
			double y = 1 - ((double) e.getPoint().y) / getHeight();
			if (current != null && current.getViewTransform() != null) {
				AffineTransform viewTransform = current.getViewTransform();
				y = (y - viewTransform.getTranslateY()) / viewTransform.getScaleY();
			}
			return TimePoint.linearToF(y);
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {

		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}
	}
}
