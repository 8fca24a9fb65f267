/*
 * Draws a tempo grid over the piece: heavy lines at each group of bars, then, as zoom allows, bar
 * lines, beat lines and binary subdivisions down to 1/16, each numbered. Spacing comes from
 * beatsPerMinute, beatsPerBar and groupBars. A finer level is drawn only when its interval is
 * wider than 20 pixels, measured with the user size of one pixel from toUserPoint. The class also
 * snaps times to the beat grid and frequencies to a fixed ratio table, and labels those ratios as
 * tempo lines. visit stores the view's top edge in yOffset, which the helpers use to place labels.
 */
package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.Arrays;

import org.zennenor.upic.model.ContextProvider;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.ViewVisitor;

/**
 Draws a set of time scale markings according to user-specified parameters.
 */
public class TimeScale extends Scale
{
    private static Color barColor = new Color(.85f, .85f, .9f);
    private static Color accentColor = new Color(.7f, .7f, .9f);
    /**
     * Must stay sorted ascending for the binary search in snapPitch.
     */
    private static float[] tempoRatios = new float[]{0.1f, 0.2f, 0.25f, 0.33333334f, 0.5f, 2/3f, 1, 4/3f, 1.5f, 5/3f, 2f, 2.5f, 3,4,5,6,8,10};
    
    private static DecimalFormat tempoFormat = new DecimalFormat("#.## t");
    private static BasicStroke thinStroke = new BasicStroke(1);
 
    private static Font labelFont = Font.decode("Dialog-plain-9");
    private static Font smallFont = Font.decode("Dialog-plain-7");
    
    public boolean equals(Object o)
    {
        if (!super.equals(o))
            return false;
        
        TimeScale other = (TimeScale)o;
        
        if (beatsPerMinute != other.beatsPerMinute) return false;
        if (beatsPerBar != other.beatsPerBar) return false;
        if (groupBars != other.groupBars) return false;
        if (startAtZero != other.startAtZero) return false;
        if (!groupColor.equals(other.groupColor)) return false;
        
        return true;
    }
    
    
    private float beatsPerMinute;
    private float beatsPerBar;
    private float groupBars;
    private Color groupColor;
    private boolean startAtZero = false;
    
    /**
     * User-space y of the view's top edge, set on each visit call.
     */
    private float yOffset = 0;
    
    /**
    Creates a time scale with default settings.  
    */
    public TimeScale()
    {
        // Defaults: an empty name, 60 beats per minute, 10 beats per bar and 6 bars per group.
        this("", 60, 10, 6);
    }
    
    /**
     Creates a time scale with the specified settings.
     @param name Display name.
     @param beatsPerMinute A beat is defined to be a musical event measured at this interval.
     @param beatsPerBar Number of beats demarcating one musical measure.
     @param groupBars Number of bars in a major group.
     */
    public TimeScale(String name, float beatsPerMinute, int beatsPerBar, int groupBars)
    {
        this(name, beatsPerMinute, beatsPerBar, groupBars, false);
    }
    
    /**
     @param startAtZero If true, bars and groups are numbered from 0 instead of 1.
     */
    public TimeScale(String name, float beatsPerMinute, int beatsPerBar, int groupBars, boolean startAtZero)
    {
        super(name);
        
        this.color = barColor;
        this.groupColor = accentColor;
        
        this.beatsPerMinute = beatsPerMinute;
        this.beatsPerBar = beatsPerBar;
        this.groupBars = groupBars;
        this.startAtZero = startAtZero;
    }
    
    /* Snap a number of seconds to the time scale */
    public double snap(double t)
    {
        // Grid steps per second; 60 beats per minute rounds to whole seconds. While zoom * 20
        // exceeds dt * duration, dt doubles. Example: zoom 5 and duration 10 raise dt through 2, 4
        // and 8 to 16, so times snap to 1/16 second.
        double dt = beatsPerMinute / 60.0;
        
        ViewPainter p = ViewPainter.current();
        
        if (p != null && p.getView() != null)
        {
            ContextProvider cp = (ContextProvider)p.getView().getModel();
        
            AffineTransform worldTransform = p.getView().getTransform();
            
            float zoom = (float)worldTransform.getScaleX();

            while (zoom * 20 > dt * cp.getDuration())
            {
                dt *= 2;
            }
        }
            
        double t2 = Math.round(t * dt) / dt;
        return t2;
    }
    
    /* Snap a pitch in Hz to the scale */
    public double snapPitch(double pitch)
    {
        if (tempoRatios.length == 0)
            return pitch;
        
        // Expresses the frequency as a multiple of the beat rate and moves it to the nearer
        // neighbouring table entry. Example at 60 beats per minute: 1.4 falls between 4/3 and 1.5
        // and is nearer to 4/3, so it returns about 1.333. Exact matches are returned unchanged,
        // and values outside the table are clamped to 0.1 or 10 times the beat rate.
        float tempo = (float)(pitch / (beatsPerMinute / 60));
        
        int idx = Arrays.binarySearch(tempoRatios, tempo);
        
        if (idx >= 0)
            return pitch;
        
        idx = -idx - 1;
        
        if (idx <= 0)
            return tempoRatios[0] * beatsPerMinute / 60;
        else if (idx > tempoRatios.length - 1)
            return tempoRatios[tempoRatios.length - 1] * beatsPerMinute / 60;
        else
        {
        double auxP = tempoRatios[idx] * beatsPerMinute / 60;
        double auxM = tempoRatios[idx - 1] * beatsPerMinute / 60;
        
        if (Math.abs(auxP - pitch) < Math.abs(auxM - pitch))
            return auxP;
        else
            return auxM;
        }
    }
    
    /**
     * Draws the midpoint of an interval one beat / 2^depth long starting at xOffset, labelled
     * 1/2^depth. Labels sit lower as depth grows, and lines beyond depth 2 are thinner.
     */
    private void drawSubdivisions(float xOffset, ViewVisitor v, float dpi, int depth)
    {
        ViewPainter p = ViewPainter.current();
        
        Line2D.Float l = new Line2D.Float(0,0,0,1);
    
    {
        Point2D ls = new Point2D.Double(1,1);        
        p.toUserPoint(ls);
        float scale = (float)ls.getX();
        
        int pow = 1 << depth;
        float midX = xOffset + 60 / beatsPerMinute / pow;
        
        l.x1 = midX;
        l.x2 = midX;
        
        if (depth > 2)
            p.setLineWidth(0.3f * scale);
        else
            p.setLineWidth(0.5f * scale);
        
        v.drawString("1/" + String.valueOf(pow), midX, yOffset + 0.008f * (0.5f + depth)); 
        v.visitShape(l, false);
    
        
        // Subdivide both halves of this interval
        if (20 * scale < 60 / beatsPerMinute / (pow * 2) && depth < 4)
        {
            drawSubdivisions(xOffset, v, dpi, depth+1);
            drawSubdivisions(midX, v, dpi, depth+1);
        }
    }
    }
    
    private void drawBeatLines(float xOffset, ViewVisitor v, float dpi)
    {
        ViewPainter p = ViewPainter.current();
        
        Line2D.Float l = new Line2D.Float(0,0,0,1);
        
        {
        Point2D ls = new Point2D.Double(1,1);        
        p.toUserPoint(ls);
        
        v.setPaint(color);
        
        float scale = (float)ls.getX();
        
        for (int i = 0; i < beatsPerBar; i++)
        {
            float beatX = xOffset + i * 60f / beatsPerMinute;
            
            // Subdivisions are drawn in the small font only when half a beat spans more than 20
            // pixels.
            if (20 * scale < 60 / beatsPerMinute / 2)
            {
                v.setFont(smallFont);
                drawSubdivisions(beatX, v, dpi, 1);
                v.setFont(labelFont);
            }
            
            // Beat 0 gets neither line nor label, because the bar line already marks it.
            if (i != 0)
            {
            l.x1 = beatX;
            l.x2 = beatX;
            
            p.setLineWidth(1 * scale);
            v.visitShape(l, false);            
                
            v.drawString(String.valueOf(startAtZero ? i : (i+1)), beatX, yOffset + 0.008f); 
            }
        }
        }
    }
    
    
    private void drawGroupLines(float xOffset, ViewVisitor v, float dpi)
    {
    ViewPainter p = ViewPainter.current();
        
        Line2D.Float l = new Line2D.Float(0,0,0,1);
        
        {
        Point2D ls = new Point2D.Double(1,1);
        p.toUserPoint(ls);
        
        float scale = (float)ls.getX();
        v.setPaint(color);
        
        for (int i = 0; i < groupBars; i++)
        {
            // Bars within the group are spaced beatsPerBar * 60 / beatsPerMinute seconds apart;
            // the first bar coincides with the group line.
            float saveX = xOffset + i * beatsPerBar / beatsPerMinute * 60;
            
            if (i != 0)
            {
            l.x1 = saveX;
            l.x2 = saveX;
            p.setLineWidth(2 * scale);
        
            v.visitShape(l, false);            
            }
            
            // Beats are drawn only when one beat spans more than 20 pixels.
            if (20 * scale < 60 / beatsPerMinute)
            {
                drawBeatLines(saveX, v, dpi);
            }
                
            if (i != 0)
                v.drawString(String.valueOf(startAtZero ? i : (i+1)), saveX, yOffset + 0.004f);
        }
        }
    }
    
    
    public void visit(ViewVisitor v, Object o)
    {
        ContextProvider cp = (ContextProvider)o;
        
        if (cp == null)
            return;
    
    {
    Point2D ls = new Point2D.Double(1,1);
    ViewPainter p = ViewPainter.current();    
    p.toUserPoint(ls);
    float scale = (float)ls.getX();
    float lineThickness = (float)ls.getY();
        
        
        AffineTransform trans = p.getView().getTransform();
        // Inverting the view's y translation gives the user y of the top edge, where the labels
        // are placed.
        yOffset = (float)(-trans.getTranslateY() / trans.getScaleY());
        
        v.setFont(labelFont);
        
        Line2D.Float l = new Line2D.Float(0,0,0,1);
        
        int drawn = 0;
        
        for (float bt = 0; bt < cp.getDuration(); )
        {
            float saveX = bt;
            
            // Groups repeat every groupBars * beatsPerBar * 60 / beatsPerMinute seconds; the
            // defaults give 6 * 10 * 60 / 60 = 60 seconds.
            bt += groupBars * beatsPerBar / beatsPerMinute * 60;
            
            l.x1 = saveX;
            l.x2 = saveX;
            
            
            v.setPaint(groupColor);
            
            p.setLineWidth(3 * scale);
            v.visitShape(l, false);
            drawn++;
            
            // Bars are drawn only when one bar spans more than 20 pixels.
            if (20 * scale < 60 / beatsPerMinute * beatsPerBar)
            {
                drawGroupLines(saveX, v, lineThickness);
            }
            
            v.setPaint(groupColor);
            v.drawString(String.valueOf(startAtZero ? (drawn-1) : drawn), saveX, 0.001f + yOffset);
        }
    }
        
    }
    
    
    /**
     * Converts each table ratio to a rate in hertz and labels it at that height, for example "1.5
     * t", skipping rates below 0.06 or above 20. The painter is prepared first and released at the
     * end.
     */
    public void drawTempoLines(ViewVisitor v, Object obj, int axes)
    {
        ContextProvider cp = (ContextProvider)obj;
        
        WaveformPainter p = new WaveformPainter(v, axes);

        p.prepare(cp);
        
        v.setPaint(color);
        
        v.applyStroke(thinStroke);
        
        v.setFont(labelFont);
        
        for (int i = 0; i < tempoRatios.length; i++)
        {
            float bpm = tempoRatios[i] * beatsPerMinute / 60;
            
            if (bpm < 0.06)
                continue;
            if (bpm > 20)
                continue;
            
            float y = p.toScreenY(bpm);
            
            p.drawText(tempoFormat.format(new Double(tempoRatios[i])), y, 3, true);
        }
        
        
        p.release();
    }

    /**
     * The stored float is truncated to int on read.
     */
    public int getBeatsPerBar()
    {
        return (int)beatsPerBar;
    }


    public void setBeatsPerBar(int b)
    {
        beatsPerBar = b;
    }


    public float getBeatsPerMinute()
    {
        return beatsPerMinute;
    }


    public void setBeatsPerMinute(float bpm)
    {
        this.beatsPerMinute = bpm;
    }


    public int getGroupBars()
    {
        return (int)groupBars;
    }

    public void setGroupBars(int b)
    {
        groupBars = b;
    }

    public Color getGroupColor()
    {
        return groupColor;
    }

    public void setGroupColor(Color c)
    {
        groupColor = c;
    }

    public boolean isStartAt0()
    {
        return startAtZero;
    }

    public void setStartAt0(boolean b)
    {
        startAtZero = b;
    }

}
