/*
 * Draws a stretch of a waveform's output over a chosen number of periods at a chosen frequency,
 * with a period grid, a readout and a draggable handle that sets both values. Frequency and period
 * start at -1 and are loaded from preferences on the first paint, and applyTimePoint sets them
 * from a handle position and saves them. Plain waveforms are iterated directly. Composite
 * waveforms first get a voice built from a shared static sound and piece. The nested MoveState and
 * DraggingState handle hover and drag on the handle.
 */
package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.ResourceBundle;

import org.zennenor.upic.model.CompositeWaveform;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.Oscillator;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.SoundVoice;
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

public class WaveshapeVisualization extends DefaultVisualization {
	private static ResourceBundle messages = HighCContext.getBundle(WaveshapeVisualization.class);

	private static BasicStroke thickStroke = new BasicStroke(2.0f);
	private static BasicStroke thinStroke = new BasicStroke(1.0f);
	private static Color gridColor = Color.GRAY;

	private double period = -1, frequency = -1;
	private GraphicState moveState = new MoveState(this, "move");

	/**
	 * These objects are static and are changed in drawWaveshape, so every instance renders
	 * composite waveforms through the same sound and piece.
	 */
	private static SimpleSound defaultSound;
	private static Piece defaultPiece;

	static {
		// The sound starts with two points; drawWaveshape overwrites both F values and the second
		// point's T.
		defaultSound = new SimpleSound();
		defaultSound.addPoint(0, 1);
		defaultSound.addPoint(1, 1);
		defaultPiece = new Piece();
	}

	public WaveshapeVisualization() {
		super();
	}

	final void applyTimePoint(TimePoint p) {
		// Frequency is floored at 0.5. Period is the absolute reciprocal of T, capped at 500, so T
		// = 0.25 gives 4 periods, and T = 0.001 or T = 0 (an infinite reciprocal) gives 500.
		frequency = Math.max(0.5, p.getF());
		period = Math.min(Math.abs(1 / p.getT()), 500);

		HighCContext.getInstance().setPreference("waveshapeEditor_F", new Double(frequency));
		HighCContext.getInstance().setPreference("waveshapeEditor_P", new Double(period));
	}

	private void drawGrid(ViewVisitor v) {
		// One vertical line is drawn per whole period. With period 2 the lines are at x = 0 and
		// 0.5, and with period 2.5 they are at 0, 0.4 and 0.8.
		v.setPaint(gridColor);
		v.applyStroke(thinStroke);

		// Waveform grid
		for (float i = 0; i < period; i++)
			v.visitShape(new Line2D.Float((float) (i / period), 0, (float) (i / period), 1),
					false);

		// Waveform center line
		v.applyStroke(thickStroke);
		v.visitShape(new Line2D.Float(0, 0.5f, 1, 0.5f), false);
	}

	private void drawWaveshape(ViewVisitor v, Waveform waveform) {

		// Draw waveform
		Oscillator iter;
		if (waveform instanceof CompositeWaveform) {
			CompositeWaveform cw = (CompositeWaveform) waveform;
			// The shared sound is set to the display frequency over the composite's duration and
			// named after the waveform, and the first voice that makeOscillators produces is used
			// to iterate it.
			defaultSound.getPoint(0).setF(frequency);
			defaultSound.getPoint(1).setF(frequency);
			defaultSound.getPoint(1).setT(cw.getDuration());
			defaultSound.setWaveform(waveform.getName());
			defaultPiece.setDefaults(waveform, Envelope.defaultEnvelope);

			List voices = new ArrayList();
			defaultSound.makeOscillators(voices, defaultPiece);

			iter = waveform.iterator((SoundVoice) voices.get(0));
		} else {
			iter = waveform.iterator(null);
		}
		// Resetting makes sampling start from a fresh iterator state on every paint.
		iter.reset();

		GeneralPath allSamples = new GeneralPath();
		allSamples.moveTo(0, 0.5f);

		// Takes 257 samples, with x stepping by 1/256. Each x maps to time x * period / frequency,
		// so the full width holds period cycles; for example, 2 periods at 10 Hz span 0.2. The
		// mapping (y + 1) / 2 sends y = -1 to 0 and y = 1 to 1.
		for (double x = 0; x <= 1; x += 1.0 / 256) {
			double y = iter.sample(frequency, x * period / frequency, 0);
			allSamples.lineTo((float) x,
					(float) (y + 1) / 2);
		}

		v.setPaint(waveform.getColor());
		v.applyStroke(thickStroke);
		v.visitShape(allSamples, false);

		// Draw parameter readout

		StyleSheet sheet = StyleSheet.get();
		v.setPaint(sheet.getForeground(1));
		v.setFont(sheet.getLabelFont());

		v.drawString(messages.getString("Waveshape at ")
				+ Math.round(frequency * 100) / 100.0 + messages.getString("Hz over ")
				+ Math.round(period * 100) / 100.0 + messages.getString(" periods"),
				0.01f, 0.95f);
	}

	// Visualization

	public void visit(ViewVisitor v, Object obj) {
		// On the first paint, or after a non-positive value was set, the stored preferences are
		// loaded, with defaults of 10 and 2.
		if (frequency <= 0 || period <= 0) {
			Double dt = (Double) HighCContext.getInstance()
					.getPreference("waveshapeEditor_F", new Double(10));
			Double invt = (Double) HighCContext.getInstance()
					.getPreference("waveshapeEditor_P", new Double(2));
			frequency = dt.doubleValue();
			period = invt.doubleValue();
		}

		// The grid is drawn before the type check, so it appears even when obj is not a waveform.
		drawGrid(v);

		Waveform waveform;
		if (!(obj instanceof Waveform)) return;
		else waveform = (Waveform) obj;

		if (v.enterNode(waveform, true)) {
			if (waveform == null) return;

			drawWaveshape(v, waveform);

			v.leaveNode(waveform);
			// The handle's T is 1 / period, the inverse of applyTimePoint, so period 4 places it
			// at 0.25.
			drawHandle(v, new TimePoint(1.0 / period, frequency));
		}
	}

	public void drawHandle(ViewVisitor v, TimePoint p) {
		if (v.enterNode(p, true)) {
			// The box spans 16 times the x and the absolute y that toUserPoint yields for (1, 1),
			// centred on the point's T and linear F.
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

			// Style state 1 is used when moveState is not entered, 3 when a sub-state such as
			// dragging is active, and 2 when only hovering.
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

	public double getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public double getFrequency() {
		return frequency;
	}

	public void setFrequency(double frequency) {
		this.frequency = frequency;
	}

	// Handle interaction: hovering the handle, with a nested dragging state
	static class MoveState extends GraphicState {
		final WaveshapeVisualization owner;

		/**
		 * A left-button press on the handle enters dragging, and a release returns to the parent
		 * state.
		 */
		MoveState(WaveshapeVisualization owner, String name) {
			super(name);
			this.owner = owner;
			GraphicState dragging = new DraggingState(this, "dragging");

			add(new PressOnShape(java.awt.event.MouseEvent.BUTTON1, dragging));
			add(new Release(Transition.PARENT_STATE));
		}

		/**
		 * The mouse point goes into viewing space and then through the inverse view transform, and
		 * Y is turned into a frequency. If the transform cannot be inverted, the viewing-space
		 * point is kept.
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
		 * Repainting on enter and leave updates the handle style, which is read from isEntered.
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
	 * Adds a WaveshapeListener, passing this state as both of its arguments, and repaints on entry
	 * so the handle shows its pressed style.
	 */
	static class DraggingState extends GraphicState {
		final MoveState owner;

		DraggingState(MoveState owner, String name) {
			super(name);
			this.owner = owner;

			add(new WaveshapeListener(this, this));
		}

		public void enter(Transition t, EventObject e) {
			super.enter(t, e);
			repaint();
		}
	}
}
