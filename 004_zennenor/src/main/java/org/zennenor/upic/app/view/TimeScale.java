package org.zennenor.upic.app.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.zennenor.upic.model.ContextProvider;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.ViewContext;

/**
 * A <code>TimeScale</code> defines a grid displayed with a function
 * waveform to display a musical metric scale.
 */
public class TimeScale extends Scale {

    /**
     * Registered scales by name.
     */
    private static HashMap scales = new HashMap();

    /** Time-scale parameters */
    private float beatsPerMinute, beatsPerBar, groupBars;
    
    /** Colour of the group lines and labels */
    private Color groupColor;

    /** Static initialiser for static scales */
    static {
        // Each constructor call registers itself in the scale registry under its name, so these
        // lines fill the registry when the class loads. The arguments are beats per minute, beats
        // per bar and bars per group. "seconds" at 60 bpm gives one-second beats, ten-second bars
        // and one-minute groups.
        new TimeScale("seconds", 60,    10, 6 );
        new TimeScale("4/4 120bpm 12 bars", 120,    4,  12);
        new TimeScale("3/4 120bpm 16 bars", 120,    3,  16);
        new TimeScale("4/4 80bpm 16 bars",  80,     4,  16);
        new TimeScale("3/4 80bpm 16 bars",  80,     3,  16);
        new TimeScale("5/4 120bpm 12 bars", 120,    5,  12);
    }

    /**
     * Create a new time scale.
     */
    public TimeScale() {
        // The literal empty name keeps this default instance out of the registry.
        this("", 60, 10, 6 );
    }

    /**
     * Create a new time scale.
     */
    public TimeScale(String name, float bpm, int beats, int bars) {
        
        super( name );
        
        /** 
         * default grid and group colours
         */
        this.color = new Color(0.8f, 0.7f, 0.7f);
        this.groupColor = new Color(0.7f, 0.5f, 0.5f);
        
        // Store this as the static scale instance for this name.
        if (name != null && name != "") {
            // A later scale with the same name replaces the earlier one in the registry.
            scales.put(name, this);
        }

        // set parameters.
        beatsPerMinute = bpm;
        // The fields are float so that the divisions in the drawing code are floating point; with
        // int fields, b/beatsPerMinute would truncate to zero.
        beatsPerBar    = beats;
        groupBars      = bars;
    
    }
    
    /**
     * Compares the first object with the second.
     * @param obj object to compare
     * @return    <code>true</code> if both object are equal,
     *            <code>false</code> otherwise
     */
    public boolean equals(Object obj) {
        
        // The fields below are compared with exact float equality, and groupColor must be non-null
        // on this instance.
        if (!super.equals( obj )) {
            return false;
        }
        
        TimeScale tscOb2 = ( TimeScale )obj;
        
        if (this.beatsPerMinute == tscOb2.beatsPerMinute &&
                this.beatsPerBar    == tscOb2.beatsPerBar    &&
                this.groupBars      == tscOb2.groupBars      &&
                this.groupColor.equals( tscOb2.groupColor)   ) {
            
            return true;
            
        }
        
        return false;
        
    }

    /**
     * Snap the passed double value to the nearest intersection of the grid.
     */
    public double snap(double value) {

        // find the required resolution.
        double res = beatsPerMinute/60.0;

        // double the resolution while the zoom of the view allows it.
        ViewContext v;
        // Without a current view or canvas, the snap step stays at one beat. For example, 120 bpm
        // gives a step of 0.5, so 1.3 snaps to 1.5.
        if ((v = ViewContext.getCurrent()) != null && v.getCanvas() != null) {
            ContextProvider m = (ContextProvider)v.getCanvas().getModel();
            float sx = (float)v.getCanvas().getTransform().getScaleX();

            // Each doubling halves the snap step while the horizontal scale per unit of duration
            // exceeds a twentieth of the current resolution.
            for ( ;
                (sx*1.0f  / m.getDuration()) > (res/20.0);
                res *= 2 );
        }

        // round to nearest res.
        double index = Math.round(value * res);

        // divide back to a time value.
        return index / res;
    }

    /**
     * Draw the beat lines and labels of one bar starting at the
     * specified time.
     */
    private void drawBeats( float x,
                            Painter painter,
                            float y) {

        // Beat b of a bar lies at x + b*60/bpm seconds; at 120 bpm, beat 2 lies at x + 1.0. Beat 0
        // is skipped because a bar or group line is already drawn there.
        ViewContext awtview = ViewContext.getCurrent();

        Line2D.Float l = new Line2D.Float(0,0,0,1);

        // p has abs coords of 1x1 pixel
        Point2D p = new Point2D.Double(1,1);
        // After conversion, p holds the size of one pixel in model units, so beat lines are one
        // pixel wide at any zoom.
        awtview.pixelsToModel(p);
        painter.setColor(color);

        float x1 = (float)p.getX();
        for (int b = 0; b < beatsPerBar; b++) {

            float x2 = x + b/beatsPerMinute*60f;
            if (b != 0) {
                l.x1 = x2;
                l.x2 = x2;
                awtview.setLineWidth(x1*1.0f);
                painter.draw(l, false);
                // Labels are numbered from 1, so the first label shown in a bar is 2.
                painter.drawString(String.valueOf(b+1), x2, 0.008f + labelOffset);
            }
        }
    }

    /**
     * Draw the bar lines and labels of one group starting at the
     * specified time.  If the visible (t axis) scale is big enough,
     * the beats of each bar are drawn as well.
     */
    private void drawGroups( float x,
                            Painter painter,
                            float y) {
        
        ViewContext v = ViewContext.getCurrent();

        // p has abs coords of 1x1 pixel
        Point2D p = new Point2D.Double(1,1);
        v.pixelsToModel(p);
        float x1 = (float)p.getX();

        painter.setColor(color);

        Line2D.Float l = new Line2D.Float(0,0,0,1);
        for (int b = 0; b < groupBars; b++) {

            // Bar b starts at b*beatsPerBar*60/bpm; 4/4 at 120 bpm gives 2 seconds per bar.
            float x2 = x + b*beatsPerBar/beatsPerMinute*60f;

            if (b != 0) {
                l.x1 = x2;
                l.x2 = x2;
                // Bar lines are two pixels wide, between the one-pixel beats and the three-pixel
                // group lines.
                v.setLineWidth(x1*2.0f);
                painter.draw(l, false);
            }

            // 1/x1 is pixels per second. At 120 bpm the threshold is 0.5*20 = 10, so beats appear
            // once a second spans more than 10 pixels.
            if ((1/x1) > (60f/beatsPerMinute) * 20f)
                drawBeats(x2, painter, y);

            if (b != 0) {
                painter.drawString( String.valueOf(b+1),x2,
                          0.004f+labelOffset);
            }
        }
    }

    /**
     * This is recomputed at the start of each visit, before drawGroups and drawBeats read it.
     */
    private float labelOffset = 0;
    /**
     * Paint the time-scale.  This draws vertical lines on the
     * waveform grid indicating the bars of the scale.
     * 
     * @param painter painter to paint with.
     * @param g the context provider to draw the scale for
     */
    public void visit(Painter painter, Object g) {

        // Get the context provider
        ContextProvider m = (ContextProvider)g;
        // A missing context provider draws nothing.
        if (m == null) {
            return;
        }

        // find  1 pixel abs values of x and y.
        Point2D p = new Point2D.Double(1,1);
        ViewContext v = ViewContext.getCurrent();
        v.pixelsToModel(p);
        float x1p = (float)p.getX(),
                y1p = (float)p.getY();

        // track scrolling.
        AffineTransform t;
        t = v.getCanvas().getTransform();
        // -translateY/scaleY is the model y shown at the top pixel row, so labels stay at the top
        // edge while scrolling. For example, a translation of -50 with scale 100 gives 0.5.
        labelOffset    = (float) (-t.getTranslateY() / t.getScaleY());

        // select the label font.
        painter.setFont(Font.decode("Dialog-plain-9"));

        // current time location.
        float tpos = 0;
        Line2D.Float l = new Line2D.Float(0,0,0,1);
        
        // Groups repeat until the duration is covered, so the last group may run past the end. A
        // 12-bar group in 4/4 at 120 bpm lasts 12*4/120*60 = 24 seconds.
        for (int i = 0; tpos < m.getDuration(); i++) {

            l.x1 = tpos;
            l.x2 = tpos;
            painter.setColor(groupColor);
            v.setLineWidth(3*x1p);
            painter.draw(l, false);
            drawGroups(tpos, painter, y1p);

            // The colour is set again because drawGroups leaves the painter in the bar colour.
            painter.setColor(groupColor);
            painter.drawString(String.valueOf(i+1),tpos,
                     0.001f+labelOffset);

            tpos += groupBars * beatsPerBar / beatsPerMinute * 60f;

        }
        
    }

    /** Provide access to defined scales */
    public static TimeScale get(String name) {
        // Returns null for a name that is not registered.
        return (TimeScale)scales.get( name );
    }
    public static Set getScales() {
        return scales.keySet();
    }
    public static void removeScale(String name) {
        scales.remove(name);
    }
    /**
     * This is the registry itself, so changes through it affect get and getScales.
     */
    public static Map getScaleMap() {
        return scales;
    }

    /**
     * The stored float is truncated toward zero.
     */
    public int getBeatsPerBar() {
        return (int)beatsPerBar;
    }
    public void setBeatsPerBar(int b) {
        beatsPerBar = b;
    }

    public float getBeatsPerMinute() {
        return beatsPerMinute;
    }
    public void setBeatsPerMinute(float f) {
        beatsPerMinute = f;
    }

    public int getGroupBars() {
        return (int)groupBars;
    }
    public void setGroupBars(int g) {
        groupBars = g;
    }
    
    /**
     * Sets the name of this scale and registers it under that name.
     * @param scaleName new scale name
     */
    public void setName(String scaleName) {
        
        if (name != null) {
            scales.remove(name);
        }
        
        super.setName (scaleName);
        
        // The scale is re-registered under its new name; a null or empty name is not registered.
        if (scaleName != null && !scaleName.equals("")) {
            scales.put(scaleName, this);
        }
        
    }
    
    /**
     * Gets the group colour of this scale.
     * @return Color group colour
     */
    public Color getGroupColor() {
        return this.groupColor;
    }
    
    /**
     * Sets the group colour of this scale.
     * @param color new group colour
     */
    public void setGroupColor(Color color) {
        
        this.groupColor = color;
        
    }
    
}
