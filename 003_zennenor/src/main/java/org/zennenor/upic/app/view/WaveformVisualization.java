package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

import org.zennenor.upic.model.TimeFunction;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.widgets.StyleSheet;

/**
 * Draws a waveform given by its points as a curve over one period. Outside miniature mode a grid
 * of thirds and a centre line is drawn behind it. Values run from 0 at y 0.05 to 1 at y 0.95, where
 * the point editing tool places them.
 */
public class WaveformVisualization extends ZoomableVisualization
{
//-----------------------------------------------------------------------------
    private static BasicStroke  thickStroke = new BasicStroke(2.0f);
    private static BasicStroke  thinStroke = new BasicStroke(1.0f);
    private static Color        gridColor = Color.GRAY;

//-----------------------------------------------------------------------------
    public void visit(Painter p, Object obj)
    {
        // The grid is drawn even when the object is not a TimeFunction.
        if(getMode() != 0)
        {
            p.setPaint(gridColor);
            p.setStroke(thinStroke);
            for(int i = 1; i <= 3; ++i)
                p.paintShape(new Line2D.Float(i / 3f, 0, i / 3f, 1), false);
            p.paintShape(new Line2D.Float(0, 0.5f, 1, 0.5f), false);
        }

        if(!(obj instanceof TimeFunction))
            return;

        TimeFunction function = (TimeFunction)obj;
        // A curve needs at least two points.
        int n = function.getPointCount();
        if(n <= 1 || !p.enterNode(obj, false))
            return;

        double span = function.getDuration() > 0 ? function.getDuration() : 1;
        GeneralPath curve = new GeneralPath();
        for(int i = 0; i < n; ++i)
        {
            TimePoint tp = function.getPoint(i);
            float x = (float)((tp.getT() - function.getStart()) / span);
            float y = (float)(0.05 + 0.9 * tp.getF());
            if(i == 0)
                curve.moveTo(x, y);
            else
                curve.lineTo(x, y);
        }

        p.setPaint(StyleSheet.get().getForeground(1));
        p.setStroke(thickStroke);
        p.paintShape(curve, false);

        p.leaveNode(obj);
    }

//-----------------------------------------------------------------------------
}
