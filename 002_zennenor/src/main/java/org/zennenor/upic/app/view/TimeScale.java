/*
 * Draws a musical time axis in seconds along x, and snaps values to a beat grid. visit walks
 * groups of bars from time 0 up to the provider's duration. As the zoom allows, it descends
 * through drawBars, drawBeats and drawSubBeats, and each level is drawn only when its spacing is
 * wider than 20 pixels. Every level derives its spacing from bpm, beatsPerBar and groupBars. Every
 * level places its labels relative to offsetY, which visit sets before descending. snap and
 * snapPitch quantize values to the beat grid or to the table of rhythmic ratios, and
 * drawTempoLines draws that same table as a grid.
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
import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.GraphicVisitor;

/**
 * 
 * Visualizes time scale on top (horizontal) dimension.
 */
public class TimeScale extends Scale {
  /**
   * Defaults: unnamed, 60 bpm, 10 beats per bar, 6 bars per group, numbering from 1.
   */
  public TimeScale() {this("", 60f, 10, 6);}
  
  public TimeScale(String name, float bpm, int beatsPerBar, int groupBars) {
    this(name, bpm, beatsPerBar, groupBars, false);
  }
  
  /**  
   *@param name Name of this scale.
   *@param bpm Beats per minute.
   *@param beatsPerBar Number of beats in a measure.
   *@param groupBars Number of measures in a group.
   *@param startAt0 If true, first measure is numbered 0, otherwise 1.
   */  
  public TimeScale(String name, float bpm, int beatsPerBar, int groupBars, boolean startAt0) {
    super(name);
    color = fgColor;
    groupColor = fgGroupColor;
    this.bpm = bpm;
    this.beatsPerBar = beatsPerBar; this.groupBars = groupBars;
    this.startAt0 = startAt0;
  }
  
  public boolean equals(Object o) {
    if(!super.equals(o)) return false;
    TimeScale s = (TimeScale)o;
    return bpm==s.bpm && beatsPerBar==s.beatsPerBar && groupBars==s.groupBars && startAt0==s.startAt0 && groupColor.equals(s.groupColor);
  }
  

  
  /**
   * Snaps the given time to the smallest visible grid.
   */
  public double snap(double t) {
    // quantize counts grid lines per second; 120 bpm gives 2, so t=1.3 becomes round(2.6)/2 = 1.5.
    // Without a context or view it stays at whole beats.
    double quantize = bpm/60.0;        //we just make sure we have one grid line per beat.
    GraphicContext ctx = GraphicContext.get();
    if(ctx!=null && ctx.getView()!=null) {
      ContextProvider provider = (ContextProvider)ctx.getView().getModel();
      float scale = (float)ctx.getView().getViewTransform().getScaleX();    //does not support zooming only along one axis
      // Each pass doubles the lines per second (half beats, quarter beats, ...) while 20 times the
      // view's x scale exceeds quantize times the duration.
      while(20*scale > quantize*provider.getDuration())              //now quantize to 1/2, 1/4, ...
        quantize *= 2;
    }
    return Math.round(t*quantize)/quantize;
  }
  
  /**
   * Snapping the pitch to tempo lines. (Only works for relative pitch scales.)
   */
  public double snapPitch(double pitch) {
    if(lines.length==0) return pitch;
    // lines holds ratios relative to one beat, so pitch is first divided by beats per second;
    // binarySearch needs lines sorted ascending.
    int i = Arrays.binarySearch(lines, (float)(pitch/(bpm/60f)));
    if(i>=0) return pitch;
    // A miss returns -(insertion point)-1; this recovers the index of the first ratio above the
    // value.
    i = -i-1;
    // Values below the smallest ratio clamp to it; the next line clamps values above the largest.
    if(i<=0) return lines[0]*bpm/60f;
    if(i>lines.length-1) return lines[lines.length-1]*bpm/60f;
    // Picks the nearer neighbour: at 60 bpm, 0.3 lies between 0.25 and 0.3333, which are 0.05 and
    // 0.033 away, so 0.3333 is returned.
    if(Math.abs(lines[i]*bpm/60f-pitch) < Math.abs(lines[i-1]*bpm/60f-pitch)) return lines[i]*bpm/60f;
    else return lines[i-1]*bpm/60f;
  }
  
  
  void drawSubBeats(float tbeat, GraphicVisitor visitor, float sy, int size) {
    GraphicContext ctx = GraphicContext.get();
    Line2D.Float p = new Line2D.Float(0,0,0,1);
    Point2D pt = new Point2D.Double(1,1);
    // pointSize turns the unit point into the size of one pixel in model units, so sx is seconds
    // per pixel and widths below are in pixels.
    ctx.pointSize(pt);
    float sx = (float)pt.getX();
    int parts = 1<<size;
    // With parts = 2^size, tnow sits one part after tbeat; at 60 bpm, size 1 draws tbeat+0.5, and
    // the recursion on both halves then draws tbeat+0.25 and tbeat+0.75.
    float tnow = tbeat + 60f/bpm/parts;
    p.x1 = tnow;
    p.x2 = tnow;
    if(size>2)
      ctx.setLineWidth(0.3f*sx);
    else
      ctx.setLineWidth(0.5f*sx);
    visitor.doText("1/"+parts, tnow, 0.008f*(0.5f+size)+offsetY);
    visitor.doShape(p, false);
    // Recurses only while the next level's spacing exceeds 20 pixels, and stops after size 4
    // (sixteenths).
    if(20*sx < 60f/bpm/(parts*2) && size<4) {
      drawSubBeats(tbeat, visitor, sy, size+1);
      drawSubBeats(tnow, visitor, sy, size+1);
    }
  }

  
  void drawBeats(float tbar, GraphicVisitor visitor, float sy) {   

    GraphicContext ctx = GraphicContext.get();
    Line2D.Float p = new Line2D.Float(0,0,0,1);
    Point2D pt = new Point2D.Double(1,1);
    ctx.pointSize(pt);
    visitor.setPaint(color);
    float sx = (float)pt.getX();
    for(int i=0; i<beatsPerBar; i++) {
      float tbeat = tbar + i*60f/bpm;
      
      //2/2 showing
      if(20*sx < 60f/bpm/(2)) {
        // Half beats are wider than 20 pixels, so sub-beats get the smaller font, and the normal
        // font is restored afterwards.
        visitor.setFont(smallFont);
        drawSubBeats(tbeat, visitor, sy, 1);
        visitor.setFont(font);
      }
      
      
      // Beat 0 coincides with the bar line, so it gets no line or label; labels start at 2, or at
      // 1 with startAt0.
      if(i!=0) {
        p.x1 = tbeat;
        p.x2 = tbeat;
        ctx.setLineWidth(1f*sx);
        visitor.doShape(p, false);
        visitor.doText(""+(startAt0? i : i+1), tbeat, 0.008f+offsetY);
      }
    }
  }
  void drawBars(float tgroup, GraphicVisitor visitor, float sy, ContextProvider provider) {
    
    GraphicContext ctx = GraphicContext.get();
    Point2D pt = new Point2D.Double(1,1);
    ctx.pointSize(pt);
    float sx = (float)pt.getX();
    visitor.setPaint(color);
    
    Line2D.Float p = new Line2D.Float(0,0,0,1);
    for(int i=0; i<groupBars; i++) {
      // Bar start is i bars of beatsPerBar beats at 60/bpm seconds each; 4 beats at 120 bpm make 2
      // seconds per bar.
      float tmeasure = tgroup + i*beatsPerBar/bpm*60f;
      if(i!=0) {
        p.x1 = tmeasure;
        p.x2 = tmeasure;
        ctx.setLineWidth(2f*sx);
        visitor.doShape(p, false);
      }
      // Beats are drawn only when one beat spans more than 20 pixels.
      if(20*sx < 60f/bpm) drawBeats(tmeasure, visitor, sy);
      if(i!=0) {
        visitor.doText(""+(startAt0 ? i : i+1), tmeasure, 0.004f+offsetY);
      }
    }      
  }  
  
  
  float bpm;
  /**
   * Stored as floats; the getters truncate to int.
   */
  float beatsPerBar;
  float groupBars;
  Color groupColor;
  boolean startAt0 = false;    //whether measures are numbered from 0 (otherwise 1)
  
  static Color fgColor = new Color(0.85f, 0.85f, 0.9f);
  static Color fgGroupColor = new Color(0.7f, 0.7f, 0.9f);
  
  /**
   * Sorted ascending ratios of a beat; snapPitch's binary search depends on this order.
   */
  static float lines[] = new float[]{0.1f, 0.2f, 0.25f, 0.33333334f, 0.5f, 0.6666667f, 1, 1.3333334f, 1.5f ,1.6666666f, 2, 2.5f, 3, 4, 5, 6, 8, 10};
  /**
   * Prints up to two decimals followed by " t", so 0.33333334 becomes "0.33 t".
   */
  static DecimalFormat fmt = new DecimalFormat("#.## t");       
  
  static BasicStroke scoreStroke = new BasicStroke(1f);  
  
  static Font font = Font.decode("Dialog-plain-9");  
  static Font smallFont = Font.decode("Dialog-plain-7");
  
  
  /**
   * used for the time grid:
   */
  public void drawTempoLines(GraphicVisitor v, Object model, int sx) {    
    //common rhythmic values, relative to the beat
    ScoreGrid.HorizontalRenderer r = new ScoreGrid.HorizontalRenderer(v, sx);
    r.start((ContextProvider)model);
    
    v.setPaint(color);
    v.setStroke(scoreStroke);
    v.setFont(font);
    for(int i=0; i<lines.length; i++) {
      // Converts the ratio to a value per second; values outside 0.06 to 20 are skipped.
      float s = lines[i]*bpm/60f;   //assuming 60BPM const. for Hz
      if(s<0.06 || s>20) continue;
      float y = r.getY(s);
      String label = fmt.format(lines[i]);  
      r.drawLine(label, y, 3, true);
    }
    r.end();
  }

  private float offsetY = 0;     //this is updated in visit(v) and used by the bar, beat and subbeat labels.

  // ** visualization: **

  /**
   * Draws the horizontal axis (x-axis).
   */
  public void visit(GraphicVisitor visitor, Object model) {
    ContextProvider provider = (ContextProvider)model;
    if(provider==null) return;
    
    Point2D pt = new Point2D.Double(1,1);
    GraphicContext ctx = GraphicContext.get();
    ctx.pointSize(pt);
    float sx = (float)pt.getX();
    float sy = (float)pt.getY();

    
    AffineTransform t = ctx.getView().getViewTransform();
    // Model y at the view's top edge (translation divided by scale); labels offset from it stay
    // visible when the view is panned vertically.
    offsetY = (float)(-t.getTranslateY()/t.getScaleY());

    visitor.setFont(font);

    Line2D.Float p = new Line2D.Float(0,0,0,1);
    int i=0;
    float start = 0;
    while(start < provider.getDuration()) {
      float tgroup = start;
      p.x1 = tgroup; p.x2 = tgroup;
      visitor.setPaint(groupColor);
      ctx.setLineWidth(3f*sx);
      visitor.doShape(p, false);
      
      // Bars are drawn only when one bar spans more than 20 pixels.
      if(20*sx < 60f/bpm * beatsPerBar)     //only draw bars when they are far enough apart
        drawBars(tgroup, visitor, sy, provider);
      visitor.setPaint(groupColor);
      visitor.doText(""+(startAt0 ? i : i+1), tgroup, 0.001f+offsetY);    //just numbering consecutively here.
      
      // One group lasts groupBars × beatsPerBar beats; the defaults, 6 × 10 beats at 60 bpm, give
      // 60 seconds.
      start += groupBars*beatsPerBar/bpm*60f;
      i++;
    }
  }
  public int getBeatsPerBar() {return (int)beatsPerBar;}
  public void setBeatsPerBar(int bpb) {beatsPerBar=bpb;}
  /** Beats per minute **/
  public float getBeatsPerMinute() {return bpm;}
  public void setBeatsPerMinute(float v) {bpm = v;}
  public int getGroupBars() {return (int)groupBars;}
  public void setGroupBars(int v) {groupBars = v;}
  public Color getGroupColor() {return groupColor;}
  public void setGroupColor(Color v) {groupColor = v;}
  public boolean isStartAt0() {return startAt0;}
  public void setStartAt0(boolean v) {startAt0 = v;}
}
