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

import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.Waveform;
import org.zennenor.upic.model.WaveformIterator;
import org.zennenor.util.AppContext;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.Visualization;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.interactors.MouseInteractor;
import org.zennenor.util.view.interaction.interactors.Press;
import org.zennenor.util.view.interaction.interactors.Release;

/**
 * Draws the shape of a waveform; a drag handle sets its frequency
 * and the number of periods shown.
 */
public class WaveshapeVisualization extends Visualization {
    private static ResourceBundle messages = AppContext.getBundle(WaveshapeVisualization.class);

    private static BasicStroke thickStroke = new BasicStroke(2.0f);
    private static BasicStroke thinStroke = new BasicStroke(1.0f);

    /** number of full periods to show */
    private double period = -1;
    private double frequency = -1;

    /**
     * helper to set waveshape from specified time point.
     */
    final void setFromPoint(TimePoint p) {
	// Frequency is at least 0.5. The period count is 1/|t| capped at 500, so t = 0.25 shows 4
	// periods and t = 0 gives infinity, which the cap turns into 500. Both values are saved so
	// that a later visit can restore them.
	frequency = Math.max(0.5, p.getF());
	period = Math.min(Math.abs(1.0/p.getT()), 500.0);
	AppContext.getInstance().putPreference("waveshapeEditor_F", new Double(frequency));
	AppContext.getInstance().putPreference("waveshapeEditor_P", new Double(period));
    }

    /**
     * helper for drawing the waveform grid.
     */
    private void drawGrid(Painter painter) {

	painter.setColor(java.awt.Color.GRAY);
	painter.setStroke(thinStroke);
	// There is one vertical line at the start of each period. A period count of 2.5 gives lines at
	// 0, 0.4 and 0.8, with no line closing the last partial period.
	for (float x = 0; x < period; x++) {
	    painter.draw( new Line2D.Float( (float)(x/period),
					  0.0f,
					  (float)(x/period),
					  1.0f ), false );
	}


	painter.setStroke(thickStroke);
	painter.draw(new Line2D.Float(0, 0.5f, 1,0.5f), false);
    }


    /**
     * helper for drawing the waveshape and its caption.
     */
    private void drawWaveshape(Painter painter, Waveform w) {
	

	WaveformIterator iterator = w.iterator(null);
	iterator.reset();
	
	GeneralPath path = new GeneralPath();
	// The path starts at mid-height, so the first segment runs to the first sample.
	path.moveTo(0, 0.5f);
	// 256 steps across the view
	for (double t = 0; t <= 1; t+=0.00390625) {
	    // The time argument spans `period` cycles, and the sample in -1..1 is mapped to 0..1. At
	    // 10 Hz over 2 periods, the time runs from 0 to 0.2 seconds.
	    double v = (iterator.computeSample(frequency, t*period/frequency, 0)+1)/2;
	    path.lineTo((float)t, (float)v);
	}
	
	painter.setColor(w.getColor());
	painter.setStroke(thickStroke);
	painter.draw(path, false);

	painter.setColor(java.awt.Color.BLACK);
	painter.drawString(
	    messages.getString("Waveshape at ")+
	    Math.round(frequency*100)/100.0+
	    messages.getString("Hz over ")+
	    Math.round(period*100)/100.0+
	    messages.getString(" periods"),
	    0.01f, 0.96f);

    }

    /**
     * Paint the Waveshape instance as a line across the canvas.
     * 
     * @param painter painter to paint with.
     * @param waveform model-relative observer instance to use as a context
     *          for the value-dependent paint
     */
    public void visit(Painter painter, Object waveform) {

	// Non-positive values, such as the initial -1, mean unset; they are restored from preferences,
	// defaulting to 10 Hz and 2 periods.
	if (frequency <= 0 || period <= 0) {
	    Double f = (Double)AppContext.getInstance().getPreference("waveshapeEditor_F", new Double(10.0));
	    Double p = (Double)AppContext.getInstance().getPreference("waveshapeEditor_P", new Double(2.0));

	    frequency = f;
	    period = p;
	}

        // draw the grid.
	drawGrid(painter);

        // Get the waveform.
	if (!(waveform instanceof Waveform)) {
	    return;
	}

	Waveform w = (Waveform)waveform;
        // leave below pairs with a successful enter; when enter refuses, the method returns first.
        if (!painter.enter(w, true)) { return; }
        
        if (w == null) { return; }

        // Draw the waveshape
        drawWaveshape(painter, w);

	// draw the drag handle.
	drawHandle(painter, new TimePoint(1.0/period, frequency));

	painter.leave(w);

    }

    /** Draw the drag handle. */
    public void drawHandle(Painter painter, TimePoint point) {        
        // Get 1x1px values...
        Point2D p = new Point2D.Double(1,1);
        painter.pixelsToModel(p);
        double x1px = p.getX();
        double y1px = Math.abs(p.getY());
        
        // handle's bounding rectangle, 16 pixels square.
        Rectangle2D.Double o = new Rectangle2D.Double(
                point.getT() - x1px * 16 / 2.0,
                point.getLinearF() - y1px * 16 / 2.0,
                x1px * 16, y1px  * 16 );

        // Registering the rectangle lets a press inside it start dragState.
        painter.addPickArea(dragState, o);
    
        painter.setStroke(thickStroke);

        // fill the handle light grey and outline it orange
        painter.setColor(Color.LIGHT_GRAY);
        painter.draw(o, true);
        painter.setColor(Color.ORANGE);
        painter.draw(o, false);
    }

    /** interaction state for dragging the handle. */
    private GraphicState dragState = new MoveState(this, "move");


    public double getPeriod() { return period; }
    /**
     * Only whole period counts can be set here, while drags can set fractional ones.
     */
    public void setPeriod(int t) {
	period = t;
    }

    public double getFrequency() { return frequency; }
    public void setFrequency(double f) {
	frequency = f; 
    }

    static class MoveState extends GraphicState {
        final WaveshapeVisualization visualization;

        MoveState(WaveshapeVisualization visualization, String name) {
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
    	// The vertical coordinate is converted with linearToF, undoing the getLinearF used to place
    	// the handle.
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
            add(new WaveshapeDragHandler(this));
        }
    }
}
