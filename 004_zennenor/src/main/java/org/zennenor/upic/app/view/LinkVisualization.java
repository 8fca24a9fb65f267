/*
 * Draws a modulation link between two simple sounds in the duration-scaled space of the canvas's
 * context provider. Over the span where both sounds overlap, it draws one vertical connector at
 * each end of that span, running from the source curve to the target curve, and a small ellipse on
 * the target curve at each end. It can also label the ratio of the source level to the target
 * level. Stroke widths and dash lengths follow the current device scale and are cached in static
 * fields shared by all instances, which are rebuilt only when that scale changes.
 */
package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.NumberFormat;

import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.ModelCanvas;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.ViewContext;
import org.zennenor.util.view.Visualization;

/**
 * Visualization for {@link Link} objects between sounds.
 */
public class LinkVisualization
    extends Visualization
{
    // shared resources
    static private Line2D linkLine = new Line2D.Double();
    static private Ellipse2D.Double modTickEllipse = new Ellipse2D.Double();
    
    /**
     * These hold the device scale the cached strokes were built for; both are zero until the first
     * visible link is drawn.
     */
    static private double unitw=0, unith=0;
    static private BasicStroke dashedStroke = new BasicStroke(4f);
    static private BasicStroke solidStroke = new BasicStroke(4f);
    static private float[] dash = { 4f, 3f };
    static private Font labelFont = Font.decode("Dialog-BOLD-9");
    static private NumberFormat numberFormat;
    
    static private Paint fillPaint;
    static private Paint linePaint;
    
    static {
    	numberFormat = NumberFormat.getInstance();
    	numberFormat.setMaximumFractionDigits(2);
    	linePaint = fillPaint = new Color(0.0f, 0.01953125f, 0.3515625f, 0.5f);
    }
    
    // instance settings
    private boolean showModulationAmplitude = false;
    boolean show = true;
    
    public LinkVisualization() {
    }
    
    public void visit(Painter painter, Object model) {
        if (!show && !showModulationAmplitude) return;
        
        ModelCanvas canvas = ViewContext.getCurrent().getCanvas();

        // The canvas model is cast to ContextProvider, so this view works only on canvases that
        // show one.
        ContextProvider cp = (ContextProvider)canvas.getModel();
        
        Link l = (Link)model;
        Sound fs = cp.getSound(l.getFrom());
        Sound ts = cp.getSound(l.getTo());
        
        if (fs == null || ts == null) {
        	System.err.println("no destination or origin: "+l.getFrom()+"->"+l.getTo());
        	return;
        }
        
        // The connectors are anchored on each sound's val curve, which only SimpleSound provides
        // here, so other sound types are skipped.
        if (!(fs instanceof SimpleSound) || !(ts instanceof SimpleSound)) {
            return;
        }
        
        // link type 1 is drawn with the dashed stroke
        if (l.getType() == 1)
        	painter.setPaint(fillPaint);
        else 
        	painter.setPaint(linePaint);
        
        // Passing the vector (1,1) through the painter's delta transform gives the size of one
        // model unit in device units, and its absolute y is the height factor for the dashes and
        // ellipses.
        Point2D.Double pS = new Point2D.Double(1, 1);
        painter.deltaTransform(pS);
        double unith = Math.abs(pS.getY());
        
        // The overlap runs from the later start to the earlier end, so sounds spanning 0–4 and 2–6
        // give ss 2 and se 4.
        double ss = Math.max(fs.getStart(),ts.getStart());
        double se = Math.min(fs.getEnd(),ts.getEnd());
        // is is the target curve's value at the start of the overlap, mapped through
        // TimePoint.fToLinear into the same vertical space as the drawing.
        double is = TimePoint.fToLinear(((SimpleSound)ts).val(ss));

        if (show) {
            // The strokes are rebuilt whenever either scale factor differs from the cached one,
            // with dash and gap lengths of 4 and 3 times the unit height.
            if (LinkVisualization.unitw != pS.getX() || LinkVisualization.unith != unith) {
                LinkVisualization.unith = unith;
				LinkVisualization.unitw = pS.getX();
                dash[0] = (float)(unith*4);
                dash[1] = (float)(unith*3);
				dashedStroke = new BasicStroke((float)(Math.sqrt(unitw)/6),  	
						BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL, 0, dash, 0);
				solidStroke = new BasicStroke((float)(Math.sqrt(unitw)/8),  	
						BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL, 0);
            }
        	
        	if (l.getType() == 1)
        		ViewContext.getCurrent().setStroke(dashedStroke);
        	else 
        		ViewContext.getCurrent().setStroke(solidStroke);
        	
        	double fs4b = TimePoint.fToLinear(((SimpleSound)fs).val(ss));
        	double fs4e = TimePoint.fToLinear(((SimpleSound)fs).val(se));
        	
            double is4e = TimePoint.fToLinear(((SimpleSound)ts).val(se));

        	// The first connector stands at ss and the second at se, each running from the
        	// source's value to the target's.
        	linkLine.setLine(ss,fs4b,ss,is);
        	painter.draw(linkLine, false);

        	linkLine.setLine(se,fs4e,se,is4e);
            painter.draw(linkLine, false);
            
            double rateCorrection = 1;
            if (cp != null && cp.getDuration() > 0)
            	rateCorrection = 1/(Math.sqrt(unitw) * Math.sqrt(cp.getDuration()));
            double fudgew = 4*unitw*rateCorrection;
            double fudgeh = 4*unith;
            // Each ellipse is centred on the target curve at one end of the overlap, with a
            // half-size of fudgew by fudgeh.
            modTickEllipse.setFrame(ss-fudgew, is-fudgeh,2*fudgew,2*fudgeh);
            painter.draw(modTickEllipse,true);
            modTickEllipse.setFrame(se-fudgew, is4e-fudgeh,2*fudgew,2*fudgeh);
            painter.draw(modTickEllipse,true);
        }
        if (showModulationAmplitude) {
        	double fudgeh = 4*unith;
            double fudgew = 4*pS.getX();
        	
        	if (l.getType() == 1)
            	painter.setPaint(fillPaint);
            else 
            	painter.setPaint(linePaint);

	        painter.setFont(labelFont);
            
            // The label shows the source level divided by the target level, with at most two
            // fraction digits, so levels 0.5 and 0.25 print as 2.
            double ratio = fs.getLevel()/ts.getLevel();
            // The label is offset from the start of the overlap by the tick size, so it sits
            // beside the first ellipse.
            painter.drawString(numberFormat.format(ratio),(float)(ss+fudgew),(float)(is+fudgeh));
        }
    }
    
    public boolean isShowModulationAmplitude() {
		return showModulationAmplitude;
	}

	public void setShowModulationAmplitude(boolean showModulationAmplitude) {
		this.showModulationAmplitude = showModulationAmplitude;
	}
	
	public boolean isShow() {
		return show;
	}
	
	public void setShow(boolean showcurves) {
		this.show = showcurves;
	}
}
