/*
 * Paints a JRangeSlider and turns mouse drags into changes of its model. layout() recomputes the
 * track and both thumb rectangles from the slider's size and the model's value and extent;
 * painting and hit testing both call it first, so they always match the current state. A press
 * records which part was hit and the model's value and extent at that moment, and each drag
 * recomputes the model from those saved numbers plus the total mouse movement. The model is
 * flagged as adjusting from press to release.
 */
package org.zennenor.util.gadget.ranges;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * Paints a JRangeSlider (track, the part between the thumbs, the two thumbs, ticks and labels)
 * and lets the mouse drag a thumb or the part between them.
 */
public class RangeSliderUI extends ComponentUI {
	/**
	 * Pixel sizes: the thumb thickness, the track thickness (drawn 6 wider) and the vertical
	 * offset of labels below the track.
	 */
	static final int THUMB = 9, TRACK = 6, TICKS = 14;
	protected JRangeSlider slider;
	protected Rectangle thumbRect = new Rectangle(), thumbRect2 = new Rectangle(), trackRect = new Rectangle();
	protected boolean isDragging = false;

	public RangeSliderUI(JRangeSlider slider) {
		this.slider = slider;
		MouseAdapter drag = new MouseAdapter() {
			// What the press hit: 0 for nothing (slider disabled), 1 the start thumb, 2 the end
			// thumb, 3 anywhere else.
			int what;
			double pressValue, pressExtent;
			int pressPos;

			public void mousePressed(MouseEvent e) {
				if (!RangeSliderUI.this.slider.isEnabled()) {
					what = 0;
					return;
				}
				// Lays out again so the thumb rectangles reflect the current size and values
				// before the hit test.
				layout();
				what = thumbRect.contains(e.getPoint()) ? 1 : thumbRect2.contains(e.getPoint()) ? 2 : 3;
				// Drags are computed from these press-time values rather than added up step by
				// step, so rounding does not accumulate.
				pressValue = model().getValue();
				pressExtent = model().getExtent();
				pressPos = pos(e);
				isDragging = true;
				model().setValueIsAdjusting(true);
			}

			public void mouseDragged(MouseEvent e) {
				if (what == 0) return;
				// Mouse movement in pixels scaled to model units: with span 10 and a 200-pixel
				// track, 20 pixels give d = 1. The track length is at least 1 to avoid dividing by
				// zero.
				double d = (pos(e) - pressPos) * span() / Math.max(1, length());
				if (RangeSliderUI.this.slider.getInverted()) d = -d;
				DoubleRangeModel m = model();
				if (what == 3) {
					// Moving the whole range keeps its extent and clamps the start so that both
					// ends stay within minimum and maximum.
					double v = Math.max(m.getMinimum(), Math.min(m.getMaximum() - pressExtent, pressValue + d));
					m.setValue(v, pressExtent);
				} else if (what == 1) {
					// The start moves but is kept between the minimum and the fixed end, and the
					// extent shrinks or grows to match: value 2, extent 3, d = 4 gives v = min(5,
					// 6) = 5 and extent 0.
					double v = Math.max(m.getMinimum(), Math.min(pressValue + pressExtent, pressValue + d));
					m.setValue(v, pressValue + pressExtent - v);
				} else {
					// The end moves between the fixed start and the maximum.
					double end = Math.max(pressValue, Math.min(m.getMaximum(), pressValue + pressExtent + d));
					m.setValue(pressValue, end - pressValue);
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (what == 0) return;
				isDragging = false;
				model().setValueIsAdjusting(false);
				RangeSliderUI.this.slider.repaint();
			}
		};
		slider.addMouseListener(drag);
		slider.addMouseMotionListener(drag);
	}

	DoubleRangeModel model() { return slider.getModel(); }

	boolean vertical() { return slider.getOrientation() == JSlider.VERTICAL; }

	/**
	 * Never below 1e-12, so a model whose minimum equals its maximum does not divide by zero.
	 */
	double span() { return Math.max(1e-12, model().getMaximum() - model().getMinimum()); }

	int pos(MouseEvent e) { return vertical() ? e.getY() : e.getX(); }

	int length() { return vertical() ? trackRect.height : trackRect.width; }

	/** The place along the track of a value, from the left (or, vertically, the top). */
	int place(double v) {
		// Fraction of the way from minimum to maximum, scaled to pixels: minimum 0, maximum 10, v
		// 2.5 on a 200-pixel track gives 50.
		double f = (v - model().getMinimum()) / span();
		if (slider.getInverted()) f = 1 - f;
		return (int)Math.round(f * length());
	}

	/** Lays out the track and the thumbs in the slider's current size. */
	void layout() {
		Insets in = slider.getInsets();
		int w = slider.getWidth() - in.left - in.right, h = slider.getHeight() - in.top - in.bottom;
		// The track is inset by one thumb thickness at each end so the thumbs can sit outside the
		// value positions.
		if (vertical())
			trackRect.setBounds(in.left, in.top + THUMB, Math.min(w, TRACK + 6), h - 2 * THUMB);
		else
			trackRect.setBounds(in.left + THUMB, in.top, w - 2 * THUMB, Math.min(h, TRACK + 6));
		// The start thumb ends at the start value's place and the end thumb begins at the end
		// value's place, so the two never overlap.
		int a = place(model().getValue()), b = place(model().getValue() + model().getExtent());
		if (vertical()) {
			thumbRect.setBounds(trackRect.x, trackRect.y + a - THUMB, trackRect.width, THUMB);
			thumbRect2.setBounds(trackRect.x, trackRect.y + b, trackRect.width, THUMB);
		} else {
			thumbRect.setBounds(trackRect.x + a - THUMB, trackRect.y, THUMB, trackRect.height);
			thumbRect2.setBounds(trackRect.x + b, trackRect.y, THUMB, trackRect.height);
		}
	}

	public void paint(Graphics g, JComponent c) {
		layout();
		paintTrack(g);
		paintContent(g);
		paintThumb(true, g);
		paintThumb(false, g);
		if (slider.getPaintTicks() || slider.getPaintLabels())
			paintTicks(g);
	}

	public void paintTrack(Graphics g) {
		g.setColor(slider.isEnabled() ? Color.lightGray : Color.white);
		g.fillRect(trackRect.x, trackRect.y, trackRect.width, trackRect.height);
		g.setColor(Color.gray);
		g.drawRect(trackRect.x, trackRect.y, trackRect.width - 1, trackRect.height - 1);
	}

	/** Fills the track between the thumbs. */
	public void paintContent(Graphics g) {
		// The union covers both thumbs and the gap between them; the thumbs are painted over it
		// afterwards.
		Rectangle r = thumbRect.union(thumbRect2);
		// Falls back to a fixed blue when the look and feel defines no text highlight colour.
		Color sel = UIManager.getColor("textHighlight");
		g.setColor(sel != null ? sel : new Color(0x9ab8e0));
		g.fillRect(r.x, r.y, r.width, r.height);
	}

	public void paintThumb(boolean isStart, Graphics g) {
		Rectangle r = isStart ? thumbRect : thumbRect2;
		// Both thumbs turn lighter while any drag is in progress.
		g.setColor(isDragging ? Color.gray : Color.darkGray);
		g.fillRect(r.x, r.y, r.width, r.height);
	}

	void paintTicks(Graphics g) {
		double step = slider.getMajorTickSpacing();
		if (step <= 0) return;
		g.setColor(Color.black);
		DoubleRangeModel m = model();
		// Runs to half a step past the maximum so that floating-point drift in repeated additions
		// does not drop the last tick.
		for (double v = m.getMinimum(); v <= m.getMaximum() + step / 2; v += step) {
			int p = place(v);
			if (vertical()) {
				int x = trackRect.x + trackRect.width + 2, y = trackRect.y + p;
				if (slider.getPaintTicks()) g.drawLine(x, y, x + 4, y);
				if (slider.getPaintLabels()) g.drawString(m.getLabel(v), x + 6, y + 4);
			} else {
				int x = trackRect.x + p, y = trackRect.y + trackRect.height + 2;
				if (slider.getPaintTicks()) g.drawLine(x, y, x, y + 4);
				if (slider.getPaintLabels()) g.drawString(m.getLabel(v), x - 8, y + TICKS);
			}
		}
	}

	public Dimension getPreferredHorizontalSize() {
		return new Dimension(200, TRACK + 6);
	}

	public Dimension getPreferredVerticalSize() {
		return new Dimension(TRACK + 6, 200);
	}

	public Dimension getPreferredSize(JComponent c) {
		Dimension d = vertical() ? getPreferredVerticalSize() : getPreferredHorizontalSize();
		// Adds room beside or below the track for ticks and labels, on a copy of the preferred
		// size.
		if (slider.getPaintTicks() || slider.getPaintLabels()) {
			d = new Dimension(d);
			if (vertical()) d.width += 40; else d.height += TICKS + 6;
		}
		return d;
	}

	public Dimension getMinimumSize(JComponent c) {
		Dimension d = getPreferredSize(c);
		// The slider can shrink to 40 pixels along its length but not across it.
		return vertical() ? new Dimension(d.width, 40) : new Dimension(40, d.height);
	}

	public Dimension getMaximumSize(JComponent c) {
		Dimension d = getPreferredSize(c);
		return vertical() ? new Dimension(d.width, Short.MAX_VALUE) : new Dimension(Short.MAX_VALUE, d.height);
	}
}
