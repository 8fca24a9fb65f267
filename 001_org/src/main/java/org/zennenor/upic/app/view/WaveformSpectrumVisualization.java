/*
 * Draws the magnitude spectrum of a waveform with a labelled grid, a draggable handle and a text
 * readout. Two settings drive the drawing, frequency and windowSize. They start at -1 and are
 * loaded from stored preferences on the first paint, and applyTimePoint rewrites them and saves
 * them back. Each paint renders windowSize samples through Oscillator, finds the smallest and
 * largest magnitude of the sample pairs, and scales the curve between them. Hover and drag on the
 * handle run through the nested MoveState and DraggingState.
 */
package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;
import java.util.ResourceBundle;

import org.zennenor.upic.model.Oscillator;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.Waveform;
import org.zennenor.util.HighCContext;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.ViewVisitor;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.MouseInteractor;
import org.zennenor.util.view.interaction.transitions.PressOnShape;
import org.zennenor.util.view.interaction.transitions.Release;
import org.zennenor.util.view.widgets.StyleSheet;

public class WaveformSpectrumVisualization extends DefaultVisualization {
	// Shares the message bundle of WaveshapeVisualization
	private static ResourceBundle messages = HighCContext.getBundle(WaveshapeVisualization.class);

	private static BasicStroke thickStroke = new BasicStroke(2.0f);
	private static BasicStroke thinStroke = new BasicStroke(1.0f);
	private static Color gridColor = Color.GRAY;

	/**
	 * Negative values mean not yet loaded; visit replaces them with the stored preferences.
	 */
	private float frequency = -1;
	private int windowSize = -1;
	private GraphicState moveState = new MoveState(this, "move");

	final void applyTimePoint(TimePoint p) {
		// Frequency is kept at 10 or above. The window is 2 raised to the whole part of 16 times
		// T, with T capped at 1 and the result floored at 128. For example, T = 0.5 gives 2^8 =
		// 256, T = 0.3 gives 2^4 = 16, which becomes 128, and T of 1 or more gives 65536.
		frequency = Math.max(10, (float) p.getF());
		windowSize = Math.max(128, (int) Math.pow(2, (int) (16 * Math.min(1, p.getT()))));

		HighCContext.getInstance().setPreference("wavespectrumEditor_F", new Double(frequency));
		HighCContext.getInstance().setPreference("wavespectrumEditor_P", new Integer(windowSize));
	}

	private void drawAxes(ViewVisitor v, double min, double max) {
		StyleSheet sheet = StyleSheet.get();
		v.setPaint(gridColor);
		v.applyStroke(thinStroke);
		v.setFont(sheet.getTextFont());

		for (float i = 0; i < 8; i++) {
			v.visitShape(new Line2D.Float(i / 8, 0, i / 8, 1),
					false);
			// Vertical lines sit at eighths of the width and are labelled windowSize * i / 16, so
			// a window of 8192 gives labels 0, 512, 1024 up to 3584.
			v.drawString(String.valueOf(Math.round(getWindowSize() * i / 16)), i / 8, 0.01f);
		}

		for (float i = 0; i < 8; i++) {
			v.visitShape(new Line2D.Float(0, i / 8, 1, i / 8),
					false);
			// Horizontal lines are labelled with the magnitude they stand for, mapped linearly
			// from min at 0 to max at 1 and rounded to two decimals.
			double value = (i / 8) * (max - min) + min;
			v.drawString(String.valueOf(Math.round(value * 100) / 100.0), 0.01f, i / 8);
		}
	}

	private void drawSpectrum(ViewVisitor v, Waveform waveform, double[] samples,
			double min, double max) {
		GeneralPath allSamples = new GeneralPath();
		allSamples.moveTo(0, 0);

		// Samples are read in pairs, so the loop steps by 2 and needs at least windowSize values.
		// Each pair's hypotenuse is its magnitude, plotted at x = i / windowSize, so the last
		// point lands just short of x = 1.
		for (int i = 0; i < getWindowSize(); i += 2) {
			double result = Math.hypot(samples[i], samples[i + 1]);
			double normalizedResult = (result - min) / (max - min);
			allSamples.lineTo((float) ((double) i / (double) getWindowSize()),
					(float) (normalizedResult));
		}

		v.setPaint(waveform.getColor());
		v.applyStroke(thickStroke);
		v.visitShape(allSamples, false);
	}

	// Visualization

	public void visit(ViewVisitor v, Object obj) {
		// On the first paint, or after a non-positive value was set, the stored settings are
		// loaded, with defaults of 60 and 8192.
		if (frequency <= 0 || windowSize <= 0) {
			Double dt = (Double) HighCContext.getInstance().getPreference("wavespectrumEditor_F",
					new Double(60));
			Number invt = (Number) HighCContext.getInstance().getPreference("wavespectrumEditor_P",
					new Integer(8192));
			frequency = dt.floatValue();
			windowSize = invt.intValue();
		}

		Waveform waveform;
		if (!(obj instanceof Waveform)) return;
		else waveform = (Waveform) obj;

		if (waveform == null) return;

		double samples[] = Oscillator.renderSamples(waveform, getWindowSize(), frequency);
		// Squared magnitudes are compared in the loop, and the square roots of min and max are
		// taken once afterwards, which keeps the same order.
		double min = Double.MAX_VALUE, max = Double.MIN_VALUE;

		for (int i = 0; i < getWindowSize(); i += 2) {
			double v2 = samples[i] * samples[i] + samples[i + 1] * samples[i + 1];
			if (v2 < min) min = v2;
			if (v2 > max) max = v2;
		}

		min = Math.sqrt(min);
		max = Math.sqrt(max);

		drawAxes(v, min, max);

		// The handle is drawn only when the waveform node is entered. Its T is log2 of the window
		// divided by 16, the inverse of applyTimePoint, so 8192 puts it at 13/16 = 0.8125.
		if (v.enterNode(waveform, true)) {
			drawSpectrum(v, waveform, samples, min, max);
			v.leaveNode(waveform);
			drawHandle(v, new TimePoint(Math.log(windowSize) / Math.log(2) / 16, frequency));
		}

		// Draw parameter readout

		StyleSheet sheet = StyleSheet.get();
		v.setPaint(sheet.getForeground(1));
		v.setFont(sheet.getLabelFont());

		// The readout shows the frequency rounded to two decimals and half the window size as the
		// upper bound.
		v.drawString(messages.getString("Spectrum at ")
				+ Math.round(frequency * 100) / 100.0 + messages.getString("Hz (up to ")
				+ getWindowSize() / 2 + messages.getString(" Hz)"),
				0.01f, 0.95f);
	}

	public void drawHandle(ViewVisitor v, TimePoint p) {
		if (v.enterNode(p, true)) {
			// The box spans 16 times the x and the absolute y that toUserPoint yields for (1, 1),
			// and it is centred on the point's T and linear F.
			Point2D o = new Point2D.Double(1, 1);
			v.toUserPoint(o);

			double dx = o.getX();
			double dy = Math.abs(o.getY());

			Rectangle2D box = new Rectangle2D.Double(
					p.getT() - 16 * dx / 2,
					p.getLinearF() - 16 * dy / 2,
					16 * dx, 16 * dy);

			// Draw fill
			StyleSheet sheet = StyleSheet.get();

			// Style state 1 is used when moveState is not entered, 3 when it has a current
			// sub-state such as dragging, and 2 otherwise.
			int state;
			if (!moveState.isEntered())
				state = 1;
			else if (moveState.getCurrentState() != null)
				state = 3;
			else state = 2;

			v.setNodeState(moveState, box);
			sheet.drawBackground(v, box, state);
			sheet.drawForeground(v, box, state);

			v.leaveNode(p);
		}
	}

	public float getFrequency() {
		return frequency;
	}

	public void setFrequency(float frequency) {
		this.frequency = frequency;
	}

	public int getWindowSize() {
		return windowSize;
	}

	public void setWindowSize(int windowSize) {
		this.windowSize = windowSize;
	}

	// Handle interaction: hovering the handle, with a nested dragging state
	static class MoveState extends GraphicState {
		final WaveformSpectrumVisualization owner;

		/**
		 * A left-button press on the handle enters the nested dragging state, and a release goes
		 * back to this move state.
		 */
		MoveState(WaveformSpectrumVisualization owner, String name) {
			super(name);
			this.owner = owner;
			GraphicState dragging = new DraggingState(this, "dragging");

			add(new PressOnShape(java.awt.event.MouseEvent.BUTTON1, dragging));
			add(new Release(this));
		}

		/**
		 * Turns a mouse event into a TimePoint. The event point goes into viewing space and then
		 * through the inverse view transform, and Y is converted from linear to frequency. If the
		 * transform cannot be inverted, the viewing-space point is used.
		 */
		protected final TimePoint toTimePoint(MouseInteractor interactor, EventObject e) {
			Point2D p = interactor.getPoint(e);
			p = toViewingSpace(p);
			try {
				p = getView().getTransform().inverseTransform(p, null);
			} catch (NoninvertibleTransformException ex) {
				// keep the untransformed point
			}
			return new TimePoint(p.getX(), TimePoint.linearToF(p.getY()));
		}

		/**
		 * Repainting on enter and leave refreshes the handle, whose style depends on isEntered.
		 */
		public void enter(Transition t, EventObject e) {
			super.enter(t, e);
			repaint();
		}

		public void leave(Transition t, EventObject e) {
			super.leave(t, e);
			repaint();
		}
	}

	/**
	 * Adds a WaveformSpectrumListener for the drag and repaints on entry so the handle switches to
	 * its pressed style.
	 */
	static class DraggingState extends GraphicState {
		final MoveState owner;

		DraggingState(MoveState owner, String name) {
			super(name);
			this.owner = owner;

			add(new WaveformSpectrumListener(this));
		}

		public void enter(Transition t, EventObject e) {
			super.enter(t, e);
			repaint();
		}
	}
}
