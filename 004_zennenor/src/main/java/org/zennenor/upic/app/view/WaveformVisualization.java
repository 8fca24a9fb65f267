package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

import org.zennenor.upic.model.TimeFunction;
import org.zennenor.upic.model.Waveform;
import org.zennenor.util.view.ContainerCanvas;
import org.zennenor.util.view.ModelCanvas;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.ViewContext;
import org.zennenor.util.view.Visualization;

/**
 * Waveform visualization class.
 */
public class WaveformVisualization extends Visualization {

    /**
     * BasicStroke objects used to draw waveform &amp; grid lines
     */
    private BasicStroke thickStroke = new BasicStroke(2.0f);
    private BasicStroke thinStroke = new BasicStroke(1.0f);

    /**
     * Internal helper used to draw a waveform using the specified
     * Painter instance and TimeFunction.
     */
    private void drawFunction(Painter painter, TimeFunction f) {

        // fewer than two points: nothing to draw
        int count = f.getPointCount();
        // Zero or one point returns before any colour or stroke is changed.
        if (count <= 1) {
            return;
        }

        // create a path object to use.
        GeneralPath path = new GeneralPath();

        // move to the start time/value
        path.moveTo( (float)(f.getStart()/f.getEnd()),
            (float)(f.startval() ));

        // workout lines from here on.
        for (int i = 1; i < count; i++) {

            // Point 0 is already covered by the moveTo, so the loop starts at 1.
            path.lineTo(
                (float)(f.getPoint(i).getT()/f.getEnd()),
               (float)(f.getPoint(i).getF() ));
        }

        if (f instanceof Waveform) {
            painter.setColor(((Waveform)f).getColor());
        }
        else {
            // Functions that are not Waveforms are drawn in blue.
            painter.setColor(Color.BLUE);
        }

        painter.setStroke(thickStroke);
        painter.draw(path, false);

    }


    /**
     * Paint the Waveform instance as a line across the canvas.
     * 
     * @param painter painter to paint with.
     * @param o model-relative observer instance to use as a context
     *          for the value-dependent paint
     */
    public void visit(Painter painter, Object o) {

        // draw a grid if required.
        ModelCanvas c = ViewContext.getCurrent().getCanvas();
        // The grid is drawn only on a container canvas: vertical lines at thirds of the width and
        // one horizontal line at mid-height.
        if (c instanceof ContainerCanvas) {
            painter.setColor(java.awt.Color.GRAY);
            painter.setStroke(thinStroke);

            // x runs 0, 1, 2, placing lines at 1/3, 2/3 and 1.
            for (float x = 0; x < 3; x++) {
                painter.draw( new Line2D.Float( (x+1.0f)/3,
                                               0.0f,
                                               (x+1.0f)/3,
                                               1.0f ), false );
            }
            painter.draw(
                new Line2D.Float(0, 0.5f, 1,0.5f), false );

        }

        // Get TimeFunction object.
        if (!(o instanceof TimeFunction)) {
            return;
        }
        // Only a TimeFunction is drawn; for any other object only the grid is drawn.
        TimeFunction f = (TimeFunction)o;
        
        if (f == null) { return; }

        // Draw the function.
        drawFunction(painter, f);

    } /* public void visit(...) */

} /* public class WaveformVisualization */
