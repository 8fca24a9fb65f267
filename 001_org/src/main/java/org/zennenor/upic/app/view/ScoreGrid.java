package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.util.Workspace;
import org.zennenor.util.view.BaseView;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.NodeCursor;
import org.zennenor.util.view.OwnedBeanView;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.ViewVisitor;

/**
 * A ScoreGrid is used to visualize the pitch axis of a context, so it looks like a music scoreGrid.
 * The upic application uses it for displaying a reference scoreGrid, when working on two-dimensional
 * waveform line-segment graphics.
 * 
 * The class also holds the settings for grid snapping used there. 
 */
public class ScoreGrid extends DefaultVisualization{
    /**
     * Parallel to freqLabels: freqs[i] is labelled freqLabels[i], so both arrays must keep the same length and
     * order. The clef positions below reuse 392.0 and 174.6 from this table.
     */
    static private float freqs[] =  {
        32.7f, 65.4f, 98.0f, 123.475f, 146.85f, 174.6f, 220.0f, 261.6f, 329.7f, 392.0f, 493.9f, 587.4f, 698.4f, 1046.4f, 2092.8f, 4185.6f, 8371.2f 
    };
    /**
     * An empty label still has its line drawn at the matching frequency.
     */
    static private String freqLabels[] = { 
        "C0", "C1", "",       "",         "",       "",        "",        "C3",  "",        "",        "",        "",        "",        "C5",  "C6",  "C7",  "C8" 
    };
    static private Image gClefImage, bassClefImage;
    static private Font labelFont;
    static private BasicStroke scoreLineStroke;
    static private Color scoreLineColor;
    
    static {
	// A failed load is only printed, so the class still initializes and the clef image stays null.
	try{
	    gClefImage = NodeCursor.loadImage(ScoreGrid.class.getResource("GClef.png"));
	    bassClefImage = NodeCursor.loadImage(ScoreGrid.class.getResource("BassClef.png"));
	}
	catch(Exception e) {
	    e.printStackTrace();
	}
	labelFont = Font.decode("SansSerif-PLAIN-9");
	scoreLineStroke = new BasicStroke(1.5f);
	// RGB 0.75, 0.75, 0.95.
	scoreLineColor = new Color(1.0f*3f/4f, 1.0f*3f/4f, 1.0f*19f/20f);
    }
    
    private boolean snapPitch = false;
    private boolean drawScoreLines = false;
    private boolean drawSnapLines = false;
    private String pitchScaleName = "A440 standard";
    private boolean snapTime = false;
    private boolean drawTimeLines = false;
    private boolean drawTempoLines = false;
    private String timeScaleName = "seconds";
    
    /**
     * Cached scale lookups are not part of the grid's state and are left out of equals. The name
     * setters clear them, and a null cache is looked up again on next use.
     */
    private transient TimeScale timeScale = null;
    private transient PitchScale pitchScale = null;
    private int labelPosition = 1;
    
    public ScoreGrid(){
    	labelPosition = 1;
    }
    
    /**
     * This only works while a ViewPainter is current. It returns null unless the painted view is
     * an OwnedBeanView owned by an PieceWorkspace.
     */
    static private Scale lookupScale(String name, String type){

		ViewPainter p = ViewPainter.current();
		BaseView view = p.getView();
		if(view instanceof OwnedBeanView){
		    Workspace w = ((OwnedBeanView)p.getView()).getOwner();
		    if(w instanceof PieceWorkspace){
		    	PieceWorkspace a = (PieceWorkspace)w;
		    	Scale s = a.getScale(name, type);
		    	return s;
		    }
		}
		return null;
    }
	
    
    
    /**
     * The cast relies on super.equals having rejected other objects. The cached scales are not
     * compared.
     */
    public boolean equals(Object a) {
        if (!super.equals(a)) return false;
        ScoreGrid other = (ScoreGrid)a;
        return
            this.drawScoreLines == other.drawScoreLines &&
            this.drawSnapLines == other.drawSnapLines &&
            this.drawTimeLines == other.drawTimeLines &&
            this.snapPitch == other.snapPitch &&
            this.snapTime == other.snapTime &&
            this.drawTempoLines == other.drawTempoLines &&
            this.labelPosition == other.labelPosition &&
            this.pitchScaleName.equals(other.pitchScaleName) &&
            this.timeScaleName.equals(other.timeScaleName);
    }
    
    
    public void visit(ViewVisitor painter, Object visitedObject) {
    	
    	
        // A failed lookup leaves the cache null, so it is retried on every visit.
        if (timeScale == null) {
        	timeScale = (TimeScale)lookupScale(timeScaleName, "timeScales");
        }

        // Time lines, tempo lines and snap lines are drawn first, so the score lines end up on top
        // of them.
        if (drawTimeLines && timeScale != null) {
        	timeScale.visit(painter, visitedObject);
        }
        
        if (drawTempoLines && timeScale != null) {
        	timeScale.drawTempoLines(painter, visitedObject, labelPosition);
        }

        if (pitchScale == null) {
        	pitchScale = (PitchScale)lookupScale(pitchScaleName, "pitchScales");
        }
        if (drawSnapLines && pitchScale != null) {
        	pitchScale.visit(painter, visitedObject, labelPosition);
        }
        
        if (drawScoreLines) {
        	// Score lines need the visited object to be a ContextProvider.
        	ContextProvider context = (ContextProvider) visitedObject;
	    	WaveformPainter wp = new WaveformPainter(painter, labelPosition);
	        wp.prepare(context);
	
	        painter.setPaint(scoreLineColor);
	        
	        painter.applyStroke(scoreLineStroke);
	        painter.setFont(labelFont);
	        for (int i = 0; i < freqs.length; ++i) {
	            float fy = wp.toScreenY(freqs[i]);
	            // "C3" is a literal in this class and is interned, so the reference comparison is
	            // false only for the C3 entry.
	            wp.drawText(
	                freqLabels[i], fy, 10, freqLabels[i] != "C3");
	        }
	        
	        // The clefs are placed at the frequencies of their own entries in freqs.
	        wp.drawImage(gClefImage, 392.0, 22);
	        wp.drawImage(bassClefImage, 174.6, 26);
        
	        wp.release();
    	}
	    
    }
    
    /**
     * This uses the given PieceWorkspace rather than the current painter, so it works outside
     * painting. Input is returned unchanged when snapping is off or no scale is found.
     */
    public double snapY(PieceWorkspace a, double y) {
        if (!snapPitch) return y;

        // Below 20 the time scale's pitch snapping is tried first. Without a time scale, the pitch
        // scale is used instead.
        if (y < 20){
        	if(timeScale == null){
        	    timeScale = (TimeScale)a.getScale(timeScaleName, "timeScales");
        	}
        	if(timeScale != null){
				return timeScale.snapPitch(y);
        	}

        }
        if( pitchScale == null) {
            pitchScale = (PitchScale)a.getScale(pitchScaleName, "pitchScales");
        }
        if (pitchScale != null){
            return pitchScale.snap(y);
        }
        return y;
    }
    
    
    /**
     * Returns x unchanged when snapping is off or the time scale cannot be found.
     */
    public double snapX(PieceWorkspace a, double x) {
        if(!snapTime) return x;

    	if(timeScale == null){
    	    timeScale = (TimeScale)a.getScale(timeScaleName, "timeScales");
    	}
    	if(timeScale != null){
			return timeScale.snap(x);
    	}
    	return x;
    }
    
    /**
     * @return Returns the snapPitch.
     */
    public boolean isSnapPitch() {
        return snapPitch;
    }
    /**
     * @param snapPitch The snapPitch to set.
     */
    public void setSnapPitch(boolean snapPitch) {
        this.snapPitch = snapPitch;
    }
    /**
     * @return Returns the snapTime.
     */
    public boolean isSnapTime() {
        return snapTime;
    }
    /**
     * @param snapTime The snapTime to set.
     */
    public void setSnapTime(boolean snapTime) {
        this.snapTime = snapTime;
    }
    /**
     * @return Returns the pitchScaleName.
     */
    public String getPitchScaleName() {
        return pitchScaleName;
    }
    /**
     * @param pitchScaleName The pitchScaleName to set.
     */
    public void setPitchScaleName(String pitchScaleName) {
        this.pitchScaleName = pitchScaleName;
        pitchScale = null;
    }


    /**
     * @return whether to draw the score line reference.
     */
    public boolean isDrawScoreLines() {
        return drawScoreLines;
    }
    /**
     * To draw or not to draw the score line reference.
     */
    public void setDrawScoreLines(boolean drawScoreLines) {
        this.drawScoreLines = drawScoreLines;
    }
    /**
     * whether to show the snap lines indicating the nearest snap position. 
     * This is different from the drawing of the pitch score lines.
     */
    public boolean isDrawSnapLines() {
        return drawSnapLines;
    }
    /**
     * @param drawSnapLines The drawSnapLines to set.
     */
    public void setDrawSnapLines(boolean drawSnapLines) {
        this.drawSnapLines = drawSnapLines;
    }
    /**
     * @return Returns the drawTimeLines.
     */
    public boolean isDrawTimeLines() {
        return drawTimeLines;
    }
    /**
     * @param drawTimeAxis The drawTimeLines to set.
     */
    public void setDrawTimeLines(boolean drawTimeAxis) {
        this.drawTimeLines = drawTimeAxis;
    }

    
    /**
     * the name of the time scale used for the time lines and for time snapping.
     */
    public String getTimeScaleName() {
        return timeScaleName;
    }

    /**
     * sets the name of the time scale used for the time lines and for time snapping;
     * the cached time scale is looked up again on next use.
     */
    public void setTimeScaleName(String timeScaleName) {
        this.timeScaleName = timeScaleName;
        timeScale = null;
    }

    /**
     *	@return whether the tempo bars scaled to the current composition's tempo scale are visible on the screen.
     */
    public boolean isDrawTempoLines() {
        return drawTempoLines;
    }

    /**
     *	set the visibility of the tempo bars scaled to the current composition's tempo scale on the screen.
     */
    public void setDrawTempoLines(boolean showTempoLines) {
        this.drawTempoLines = showTempoLines;
    }

	public int getLabelPosition() {
		return labelPosition;
	}

	public void setLabelPosition(int labelPosition) {
		this.labelPosition = labelPosition;
	}

	/**
	 * This may be null until a visit or a snap call has looked the scale up.
	 */
	public TimeScale timeScale() {
		return timeScale;
	}
}
