/*
 * Draws sounds in a piece view and marks the selected one. visit reads the selection and model
 * from the current ViewPainter's view, then sends a SimpleSound or an AbstractSoundInstance to the
 * matching draw overload; other objects draw nothing. A SimpleSound is drawn as its contour shape
 * plus optional point handles, as chosen by the feedbackType bit mask. An AbstractSoundInstance is
 * drawn as a rectangle over its start, duration and value range. Only the last selected object
 * gets the dashed stroke and, when showAttributes is on, a text label.
 */
package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import org.zennenor.upic.app.view.interaction.HandleMove;
import org.zennenor.upic.app.view.interaction.PieceState;
import org.zennenor.upic.model.AbstractSoundInstance;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.selection.SelectionApi;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.ViewVisitor;
import org.zennenor.util.view.widgets.StyleSheet;

public class SelectedSoundVisualization extends DefaultVisualization{
    
    /**
     * Bit mask read by the SimpleSound draw: 1 draws the contour, 2 the first and last handles, 4
     * all handles; the default of 1 draws only the contour.
     */
    private int feedbackType = 1; 
    private boolean showAttributes = false;
    
    /**
     * One HandleMove instance is shared and reused to draw every handle point.
     */
    private PieceState handleState = new HandleMove("handle");

	
    private BasicStroke normalStroke = new BasicStroke(1);
	/**
	 * Selection stroke: 2 units wide, dashed with .1 on and .1 off.
	 */
	private BasicStroke selectedStroke = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[]{.1f, .1f}, 0);
    
    /**
     * draw a SimpleSound. The "selected" flag determines
     * whether more detail should be shown.
     * Uses the SoundVisualization cache to retrieve the shape of the sound,
     * and then renders attributes or handles on top of it.
     */
    public void draw(ViewVisitor painter, SimpleSound simpleSound, ContextProvider context, boolean selected) {
	int n = simpleSound.getPointCount();

	// no use to visualize empty or null contours:
	if (n <= 1) return;

	// Bit 1 controls the contour stroke, the shape and the optional attribute label.
	if ((feedbackType & 1) != 0) {
	    
	    if(selected){
		painter.applyStroke(selectedStroke);
		painter.setPaint(StyleSheet.get().getForeground());
	    }
	    else{
		painter.applyStroke(normalStroke);
		painter.setPaint(Color.BLACK);
	    }
	    
	    // Looks up the sound's shape in the SoundVisualization cache; on a miss, the shape is
	    // built directly from the sound and context.
	    Shape path = (Shape) SoundVisualization.getCache().get(simpleSound);
	    if (path == null) {
		path = SoundVisualization.makeShape(simpleSound, context);
	    }
	    painter.visitShape(path, false);
	    
	    if(selected && showAttributes){
		Rectangle2D pathBounds = path.getBounds2D();
		painter.setFont(StyleSheet.get().getTextFont());
		String s = simpleSound.getWaveform() + "\n" + simpleSound.getEnvelope();
		Rectangle2D bounds = ViewPainter.current().measureString(s);
		// Centres the label horizontally on the contour's bounds; vertically it subtracts only
		// half the text bounds' centre Y.
		painter.drawString(s,
			(float)(pathBounds.getCenterX()-bounds.getCenterX()), (float)(pathBounds.getCenterY()-bounds.getCenterY()/2));
	    }

	}
	
	// 2: first and last handle only, 4: all handles
	if ((feedbackType & 6) != 0) {
	    if(painter.enterChild(simpleSound.getPoints(), n, false)){
		// Because n is at least 2 here, step is at least 1 and the loop ends. With n = 5 and bit 4
		// set, step 1 visits points 0 to 4; otherwise step 4 visits only points 0 and 4.
		int step = 0 != (feedbackType & 4)? 1 : n - 1; 
		for (int i = 0; i < n; i += step) {
		    TimePoint point = simpleSound.getPoint(i); 
		    if(painter.enterIndexed(point, i, true)){
			// each handle is responsible to materialize itself as necessary!
			handleState.drawHandle(painter, point);
			// leaveIndexed runs only when enterIndexed accepted the point, so each enter is paired
			// with one leave.
			painter.leaveIndexed(point, i);
		    }
		}
		painter.finishObject(simpleSound.getPoints());
	    }
	}
    }
	
    public void draw(ViewVisitor painter, AbstractSoundInstance soundSource, ContextProvider context, boolean selected) {

    	// initModel runs with the context before any of the instance's values are read.
    	soundSource.initModel(context);
    	if(selected){
    		painter.applyStroke(selectedStroke);
    		painter.setPaint(StyleSheet.get().getForeground());
    	}
    	else{
    		painter.applyStroke(normalStroke);
    		painter.setPaint(Color.BLACK);
    	}
		// Min and max values are mapped through fToLinear, so the rectangle's top is y1 and its
		// height is y2 - y1.
		double y1 = TimePoint.fToLinear(soundSource.minVal());
		double y2 = TimePoint.fToLinear(soundSource.maxVal());
    	Rectangle2D rect = new Rectangle2D.Double(soundSource.getStart(), y1, soundSource.getDuration(), y2 - y1);
    	painter.visitShape(rect, false);
    	
	    if(selected && showAttributes){
	    	String s = soundSource.getTemplateName();
			painter.setFont(StyleSheet.get().getTextFont());
			Rectangle2D bounds = ViewPainter.current().measureString(s);
			painter.drawString(s,
				(float)(rect.getCenterX()-bounds.getCenterX()), (float)(rect.getCenterY()-bounds.getCenterY()/2));
	    }

    }

    public void visit(ViewVisitor visitor, Object visitedObject) {
    	ViewPainter p = ViewPainter.current();
    	// The current view must be a BeanView, or this cast fails.
    	SelectionApi s = ((BeanView)p.getView()).getSelection();
    	
    	if(visitedObject instanceof SimpleSound){
			draw(visitor, (SimpleSound)visitedObject, (ContextProvider)p.getView().getModel(), s.getLastSelected() == visitedObject);
    		return;
    	}
    	else if(visitedObject instanceof AbstractSoundInstance){
			draw(visitor, (AbstractSoundInstance)visitedObject, (ContextProvider)p.getView().getModel(), s.getLastSelected() == visitedObject);
    		return;
    	}
    }

	public void setFeedbackType(int feedbackType) {
	    this.feedbackType = feedbackType;
	}
	
	/**
	 * @return a bit mask: 1 draws the contours, 2 draws the first and last handles,
	 * 4 draws all handles.
	 */
	public int getFeedbackType() {
	    return feedbackType;
	}

	public boolean isShowAttributes() {
		return showAttributes;
	}

	public void setShowAttributes(boolean showAttributes) {
		this.showAttributes = showAttributes;
	}
}
