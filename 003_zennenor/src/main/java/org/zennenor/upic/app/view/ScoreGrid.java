/*
 * Paints optional background guides for a score view and snaps edited coordinates to named scales.
 * Time and pitch scales are looked up by name through the workspace of the current render
 * component and kept in two transient caches. The scale-name setters clear the matching cache, so
 * the next visit or snap call looks the name up again. visit draws time lines, tempo lines,
 * pitch-scale lines and fixed score lines with clefs, in that order, each only when its flag is
 * set. snapX and snapY return their input unchanged unless their snap flag is set.
 */
package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.EnvelopeIterator;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.view.ContextView;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.RenderContext;

/**
 * <code>drawScoreLines</code> draws labelled score lines together with a G clef and a bass clef.<br>
 * <p/>
 * <code>drawSnapLines</code> will draw pitch scale lines in the <code>pitchScaleName</code> pitch scale.<br>
 * <p/>
 * <code>drawTimeLines</code> will draw the lines of the <code>timeScaleName</code> time scale.<br>
 * <p/>
 * <code>drawTempoLines</code> will draw the tempo lines of that time scale.<br>
 * <p/>
 * <code>snapPitch</code> enables y-snapping.<br>
 * <p/>
 * <code>snapTime</code> enables x-snapping.<br>
 * <p/>
 */
public class ScoreGrid extends org.zennenor.util.view.DefaultVisualization
    {
    //
    // Class data
    //
    /** Frequencies of the score lines, labelled by <code>pitchLabels</code>. */
    private static float pitchFrequencies[] = {32.7f,65.4f,98.0f,123.475f,146.85f,174.6f,220.0f,261.6f,329.7f,392.0f,
                                               493.9f,587.4f,698.4f,1046.4f,2092.8f,4185.6f,8371.2f};
    /**
     * Parallel to pitchFrequencies by index, with 17 entries each, which the drawing loop relies
     * on; an entry with an empty label still gets a line, only without text.
     */
    private static String pitchLabels[] = {"C0","C1","","","","","","C3","","","","","","C5","C6","C7","C8"};

    /**
     * Clef images and line styles are shared by all instances and set up once when the class
     * loads.
     */
    private static Image gClefImage;
    private static Image bassClefImage;
    private static Font labelFont;
    private static BasicStroke scoreLineStroke;
    private static Color scoreLineColor;

    private boolean snapPitch = false;
    private boolean drawScoreLines = false;
    private boolean drawSnapLines = false;
    private String pitchScaleName = "A440 standard";
    private boolean snapTime = false;
    private boolean drawTimeLines = false;
    private boolean drawTempoLines = false;
    private String timeScaleName = "seconds";
    /**
     * Null means either not looked up yet or not found, so a scale that cannot be found is looked
     * up again on every call.
     */
    private transient TimeScale cachedTimeScale = null;
    private transient PitchScale cachedPitchScale = null;
    /**
     * Passed unchanged to the tempo-line, pitch-scale and score-line painters to place their
     * labels.
     */
    private int labelPosition = 1;

    static {
      // Image loading has its own try, so a load failure only leaves clef images null and the
      // font, stroke and colour are still set; if the first load throws, the second is not
      // attempted.
      try {
        gClefImage = EnvelopeIterator.loadIcon(ScoreGrid.class.getResource("GClef.png"));
        bassClefImage = EnvelopeIterator.loadIcon(ScoreGrid.class.getResource("BassClef.png"));
        }
      catch (Exception e) {
        e.printStackTrace();
        }
      labelFont = Font.decode("SansSerif-PLAIN-9");
      scoreLineStroke = new BasicStroke(1.5f);
      scoreLineColor = new Color(0.75f,0.75f,0.95f);
      }

    public ScoreGrid () {
      labelPosition = 1;
      }

    /**
     * Compares every option field but not the cached scales, so two grids with the same names are
     * equal even if only one has resolved its scales. The cast relies on super.equals having
     * rejected objects of other classes.
     */
    public boolean equals (Object obj) {
      if (!super.equals(obj))
        return false;
      ScoreGrid sg = (ScoreGrid)obj;
      return (drawScoreLines == sg.drawScoreLines &&
              drawSnapLines == sg.drawSnapLines &&
              drawTimeLines == sg.drawTimeLines &&
              snapPitch == sg.snapPitch &&
              snapTime == sg.snapTime &&
              drawTempoLines == sg.drawTempoLines &&
              labelPosition == sg.labelPosition &&
              pitchScaleName.equals(sg.pitchScaleName) &&
              timeScaleName.equals(sg.timeScaleName));
      }

    /**
     * Returns null unless the current render component is a ContextView whose workspace is a
     * LevelConverter; snapX and snapY take the LevelConverter as a parameter instead and do not
     * need a render context.
     */
    private static Scale lookupScale (String scaleName,String collectionName) {
      RenderContext rc = RenderContext.current();
      Object o = rc.getComponent();
      if (o instanceof ContextView) {
        WorkspaceController wc = ((ContextView)rc.getComponent()).getWorkspace();
        if (wc instanceof org.zennenor.upic.app.LevelConverter) {
          org.zennenor.upic.app.LevelConverter lc = (org.zennenor.upic.app.LevelConverter)wc;
          return lc.lookup(scaleName,collectionName);
          }
        }
      return null;
      }

    /**
     * Paints the enabled time, tempo, snap and score lines.
     */
    public void visit (Painter p,Object contextProvider) {
      // Do the time scale. This will paint time lines if <code>drawTimeLines</code> is true. The tempo line
      // drawing is taken care of in the call below.
      if (cachedTimeScale == null) 
        cachedTimeScale = (TimeScale)lookupScale(timeScaleName,"timeScales");
      // The time scale is looked up even when neither time nor tempo lines are drawn, so
      // timeScale() can return it after the first paint.
      if (drawTimeLines && cachedTimeScale != null) {
        cachedTimeScale.visit(p,contextProvider);
        }

      // Draw tempo lines
      if (drawTempoLines && cachedTimeScale != null) {
        cachedTimeScale.drawTempoLines(p,contextProvider,labelPosition);
        }

      // Now do the pitch scales
      if (cachedPitchScale == null)
        cachedPitchScale = (PitchScale)lookupScale(pitchScaleName,"pitchScales");
      if (drawSnapLines && cachedPitchScale != null) {
        cachedPitchScale.visit(p,contextProvider,labelPosition);
        }

      // Draw score lines
      if (drawScoreLines) {
        // The GridPainter turns frequencies into y positions, so it must have the context before
        // pitchToY is called.
        GridPainter gp = new GridPainter(p,labelPosition);
        gp.setContext((ContextProvider)contextProvider);

        p.setPaint(scoreLineColor);
        p.setStroke(scoreLineStroke);
        p.setFont(labelFont);
        // Each frequency becomes a horizontal line at its y. The last argument is false only for
        // the C3 entry, because the literal in the array and the literal compared here are the
        // same interned string.
        for (int i = 0;i < pitchFrequencies.length;i += 1) {
          float y = gp.pitchToY(pitchFrequencies[i]);
          gp.drawScoreLine(pitchLabels[i],y,10f,pitchLabels[i] != "C3");
          }
        
        // Both clef anchors, 392.0 and 174.6, are also entries of pitchFrequencies, so each clef
        // lines up with a drawn score line; finish() runs after all score drawing.
        gp.drawClef(gClefImage,392.0,22.0f);
        gp.drawClef(bassClefImage,174.6,26.0f);
        gp.finish();
        }
      }

    /**
     * Snap a pitch, as described in Scale. Values below 20 are snapped by the time scale.
     * @see Scale#snap(double)
     */
    public double snapY (org.zennenor.upic.app.LevelConverter lc,double val) {
      // Example: with snapPitch on and val 10, the time scale's snapPitch is used if that scale is
      // found; if it is not, the value falls through to the pitch scale. A val of 440 goes
      // straight to the pitch scale.
      if (!snapPitch)
        return val;
      else if (val < 20.0) {
        if (cachedTimeScale == null) 
          cachedTimeScale = (TimeScale)lc.lookup(timeScaleName,"timeScales");
        if (cachedTimeScale != null)
          return cachedTimeScale.snapPitch(val);
        }
      if (cachedPitchScale == null)
        cachedPitchScale = (PitchScale)lc.lookup(pitchScaleName,"pitchScales");
      if (cachedPitchScale != null)
        return cachedPitchScale.snap(val);
      return val;
      }

    /**
     * Snap a time position, as described in TimeScale
     * @see TimeScale#snap(double)
     */
    public double snapX (org.zennenor.upic.app.LevelConverter lc,double val) {
      // Unlike snapY there is no value threshold: every value is snapped by the time scale when
      // one is found and returned unchanged otherwise.
      if (!snapTime)
        return val;
      else if (cachedTimeScale == null)
        cachedTimeScale = (TimeScale)lc.lookup(timeScaleName,"timeScales");
      return (cachedTimeScale != null) ? cachedTimeScale.snap(val) : val;
      }


    public boolean isSnapPitch () {
      return snapPitch;
      }

    public void setSnapPitch (boolean snapPitch) {
      this.snapPitch = snapPitch;
      }

    public boolean isSnapTime () {
      return snapTime;
      }

    public void setSnapTime (boolean snapTime) {
      this.snapTime = snapTime;
      }

    public String getPitchScaleName () {
      return pitchScaleName;
      }

    public void setPitchScaleName (String pitchScaleName) {
      this.pitchScaleName = pitchScaleName;
      // Clearing the cache makes the next visit or snapY resolve the new name.
      cachedPitchScale = null;
      }

    public boolean isDrawScoreLines () {
      return drawScoreLines;
      }

    public void setDrawScoreLines (boolean drawScoreLines) {
      this.drawScoreLines = drawScoreLines;
      }

    public boolean isDrawSnapLines () {
      return drawSnapLines;
      }

    public void setDrawSnapLines (boolean drawSnapLines) {
      this.drawSnapLines = drawSnapLines;
      }

    public boolean isDrawTimeLines () {
      return drawTimeLines;
      }

    public void setDrawTimeLines (boolean drawTimeLines) {
      this.drawTimeLines = drawTimeLines;
      }

    public String getTimeScaleName () {
      return timeScaleName;
      }

    public void setTimeScaleName (String timeScaleName) {
      this.timeScaleName = timeScaleName;
      // Clearing the cache makes the next visit, snapX or snapY resolve the new name.
      cachedTimeScale = null;
      }

    public boolean isDrawTempoLines () {
      return drawTempoLines;
      }

    public void setDrawTempoLines (boolean drawTempoLines) {
      this.drawTempoLines = drawTempoLines;
      }

    public int getLabelPosition () {
      return labelPosition;
      }

    public void setLabelPosition (int labelPosition) {
      this.labelPosition = labelPosition;
      }

    /**
     * Only returns the cache without looking the scale up, so it is null until visit, snapX or
     * snapY has resolved it, and again after setTimeScaleName.
     */
    public TimeScale timeScale () {
      return cachedTimeScale;
      }

    }
