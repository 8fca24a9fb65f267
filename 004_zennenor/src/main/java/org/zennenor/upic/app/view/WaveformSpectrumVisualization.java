package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;
import java.util.ResourceBundle;

import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.Waveform;
import org.zennenor.upic.model.WaveformIterator;
import org.zennenor.upic.model.fft.Fft;
import org.zennenor.util.AppContext;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.Visualization;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.interactors.MouseInteractor;
import org.zennenor.util.view.interaction.interactors.Press;
import org.zennenor.util.view.interaction.interactors.Release;

/**
 * Draws the spectrum of a waveform played at a frequency: one bar per harmonic, its height the
 * harmonic's amplitude relative to the strongest. A drag handle sets the frequency and the number
 * of harmonics shown.
 */
public class WaveformSpectrumVisualization extends Visualization {
    private static ResourceBundle messages = AppContext.getBundle(WaveformSpectrumVisualization.class);

    private static BasicStroke thickStroke = new BasicStroke(2.0f);
    private static final int SIZE = 256;

    private double frequency = -1;
    /** number of harmonics shown */
    private double harmonics = -1;

    final void setFromPoint(TimePoint p) {
        frequency = Math.max(0.5, p.getF());
        harmonics = Math.max(1.0, Math.min(Math.abs(1.0/p.getT()), SIZE/2));
        AppContext.getInstance().putPreference("spectrumEditor_F", new Double(frequency));
        AppContext.getInstance().putPreference("spectrumEditor_H", new Double(harmonics));
    }

    /** the amplitudes of the harmonics 1 to SIZE/2 of one period, the largest being 1 */
    private static double[] spectrum(Waveform w, double frequency) {
        WaveformIterator iterator = w.iterator(null);
        iterator.reset();
        double[] data = new double[2*SIZE];
        for (int i = 0; i < SIZE; i++)
            data[2*i] = iterator.computeSample(frequency, i/(double)SIZE/frequency, 0);
        new Fft(SIZE).transform(data, false);
        double[] amplitudes = new double[SIZE/2];
        double max = 0;
        for (int k = 1; k <= SIZE/2; k++) {
            amplitudes[k-1] = Math.sqrt(data[2*k]*data[2*k] + data[2*k+1]*data[2*k+1]);
            max = Math.max(max, amplitudes[k-1]);
        }
        for (int k = 0; max > 0 && k < amplitudes.length; k++)
            amplitudes[k] /= max;
        return amplitudes;
    }

    public void visit(Painter painter, Object waveform) {
        if (frequency <= 0 || harmonics <= 0) {
            frequency = ((Double)AppContext.getInstance().getPreference("spectrumEditor_F", new Double(10.0))).doubleValue();
            harmonics = ((Double)AppContext.getInstance().getPreference("spectrumEditor_H", new Double(16.0))).doubleValue();
        }
        if (!(waveform instanceof Waveform))
            return;
        Waveform w = (Waveform)waveform;
        if (!painter.enter(w, true))
            return;
        double[] amplitudes = spectrum(w, frequency);
        painter.setColor(w.getColor());
        painter.setStroke(thickStroke);
        for (int k = 0; k < harmonics && k < amplitudes.length; k++) {
            float x = (float)((k + 0.5)/harmonics);
            painter.draw(new Line2D.Float(x, 0.0f, x, (float)amplitudes[k]*0.9f), false);
        }
        painter.setColor(Color.BLACK);
        painter.drawString(messages.getString("Spectrum at ") + Math.round(frequency*100)/100.0
            + messages.getString("Hz, harmonics: ") + (int)Math.round(harmonics), 0.01f, 0.96f);
        drawHandle(painter, new TimePoint(1.0/harmonics, frequency));
        painter.leave(w);
    }

    /** Draws the drag handle. */
    private void drawHandle(Painter painter, TimePoint point) {
        Point2D p = new Point2D.Double(1,1);
        painter.pixelsToModel(p);
        double x1px = p.getX();
        double y1px = Math.abs(p.getY());
        Rectangle2D.Double o = new Rectangle2D.Double(
                point.getT() - x1px * 16 / 2.0,
                point.getLinearF() - y1px * 16 / 2.0,
                x1px * 16, y1px * 16);
        painter.addPickArea(dragState, o);
        painter.setStroke(thickStroke);
        painter.setColor(Color.LIGHT_GRAY);
        painter.draw(o, true);
        painter.setColor(Color.ORANGE);
        painter.draw(o, false);
    }

    /** interaction state for dragging the handle. */
    private GraphicState dragState = new MoveState(this, "move");

    static class MoveState extends GraphicState {
        final WaveformSpectrumVisualization visualization;

        MoveState(WaveformSpectrumVisualization visualization, String name) {
    	super(name);
    	this.visualization = visualization;
    	{
    	    DraggingState dragging = new DraggingState(this, "dragging");
    	    // A button-1 press enters the dragging state, and a release returns to this state.
    	    add(new Press(1, dragging));
    	    add(new Release(this));
    	}
        }
    
        protected final TimePoint toTimePoint(MouseInteractor handler,
    			  EventObject event)
        {
    	// This maps the mouse point to model coordinates. If the view transform cannot be inverted,
    	// the viewing-space point is used unchanged.
    	Point2D p = toViewingSpace(handler.getPoint(event));
    	try {
    	    p = this.getView().getTransform().inverseTransform(p, null); 
    	}
    	catch (NoninvertibleTransformException e) { /* keep the untransformed point */ }
    	// The vertical coordinate is converted back with TimePoint.linearToF.
    	return new TimePoint(p.getX(), TimePoint.linearToF(p.getY()));
        }
    }

    /**
     * Dragging sub-state; its handler forwards each mouse move.
     */
    static class DraggingState extends State {
        final MoveState parent;

        DraggingState(MoveState parent, String name) {
            super(name);
            this.parent = parent;
            add(new SpectrumDragHandler(this));
        }
    }
}
