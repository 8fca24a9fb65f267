/*
 * Draws a pitch and time grid behind the score and rounds coordinates to it. The TimeScale and
 * PitchScale objects are looked up by name on first use by visit, snapX or snapY, and then kept in
 * transient fields. The two name setters reset these fields to null, so the next call looks the
 * scale up again. When score lines are enabled, visit also draws fixed horizontal pitch lines with
 * labels and two clef images. It does this under a transform that cancels the model and viewer x
 * scaling, so the lines span the viewer width.
 */
package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.misc.ImageUtils;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.ViewContext;
import org.zennenor.util.view.Visualization;

/**
 * ScoreGrid: visualization for grid and note snap parameters
 */
public class ScoreGrid extends Visualization {

  private boolean snapPitch = false;
  private boolean drawScoreLines = false;
  private boolean drawSnapLines = true;
  private String pitchScaleName = "A440 standard";

  private boolean snapTime = false;
  private boolean drawTimeLines = true;
  private String timeScaleName = "seconds";

  // these will be recomputed whenever the name changes
  private transient TimeScale timeScale = null;
  /**
   * Because both fields are transient, they start null after deserialization and are looked up
   * again on first use.
   */
  private transient PitchScale pitchScale = null;
  
  /**
   * Frequencies of the score lines, each mapped through TimePoint.fToLinear; it must stay
   * index-aligned with pitchLabels, and both hold 17 entries.
   */
  private static float pitchFrequencies[] = new float[] {
        32.7f,   //  C0
        65.4f,   //  C1
        98.00f,  //  G1 (97.99 - 103.8)
       123.475f, // B1 (123.47 - 130.8)
       146.85f,  // D2 (146.83 - 155.6)
       174.600f, // F2 (174.6 - 185.0)
       220.000f, // A2 (220 - 233)
       261.600f, // C3 (261.6 - 277.2)
       329.700f, // E3 (329.6 - 349.2)
       392.000f, // G3 (391.99 - 415.3)
       493.900f, // B3 (493.88 - 523.3)
       587.400f,  
       698.400f,
       1046.40f, // C5 (1046.5 - 1108.7)
       2092.80f,
       4185.60f,
       8371.20f,
     };
  
  /**
   * Label for the score line at the same index; an empty string draws the line with no text.
   */
  private static String pitchLabels[] = new String[] {
    "C0",
    "C1",
    "",
    "",
    "",
    "",
    "",
    "C3",
    "",
    "",
    "",
    "",
    "",
    "C5",
    "C6",
    "C7",
    "C8",
  };

  private static Image gClefImage;
  private static Image bassClefImage;

  static {
    // If loading throws, the stack trace is printed and any image not yet assigned stays null;
    // visit skips a null clef.
    try {
      gClefImage = ImageUtils.loadImage(ScoreGrid.class.getResource("GClef.png"));
      bassClefImage = ImageUtils.loadImage(ScoreGrid.class.getResource("BassClef.png"));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  
  private static BasicStroke scoreLineStroke = new BasicStroke(1.5f);

  /**
   * Equal only to an object of exactly this class with the same three drawing flags and the same
   * two scale names.
   */
  public boolean equals(Object other) {
    if ((other == null) || (other.getClass() != getClass())) {
      return false;
    }
    ScoreGrid o = (ScoreGrid) other;
    if ((drawScoreLines != o.drawScoreLines) ||
        (drawSnapLines != o.drawSnapLines) ||
        (drawTimeLines != o.drawTimeLines) ||
        
        (!pitchScaleName.equals(o.pitchScaleName)) ||
        (!timeScaleName.equals(o.timeScaleName))) {
      return false;
    }

    return true;
  }

  /**
   * Draws in a fixed order: time scale lines, then pitch snap lines, then score lines and clefs on
   * top. With drawScoreLines set, obj must be a ContextProvider because its duration sets the x
   * scaling.
   */
  public void visit(Painter p, Object obj) {
    // call Scale visualizations
    // (Got to make sure we get the same Scale objects each time the
    // thing is drawn.)

    if (timeScale == null) {
      timeScale = TimeScale.get(timeScaleName);
    }
    if (drawTimeLines) {
      if (timeScale != null) {
	timeScale.visit(p, obj);
      }
    }
    if (pitchScale == null) {
      pitchScale = PitchScale.get(pitchScaleName);
    }
    if (drawSnapLines) {
      if (pitchScale != null) {
	pitchScale.visit(p, obj);
      }
    }

    // CONSIDER: make these configurable?

    if (drawScoreLines) {
      ContextProvider provider = (ContextProvider)obj;
      ViewContext vc = ViewContext.getCurrent();
      AffineTransform modelTrans = vc.getModelTransform(); // includes time compression and scrolling
      AffineTransform viewTrans = vc.getViewer().getTransform(); // pitch position and scrolling
      Object savedTrans = null;

      /*
       * when drawing score lines, we need to reverse time compression and scrolling.
       */
      AffineTransform canceller = (AffineTransform)modelTrans.clone();
      AffineTransform timeScroller = new AffineTransform();
      // Scales x by 1/duration, so its inverse below scales back up by the duration; a 20-second
      // piece, for example, is stretched by 20.
      timeScroller.scale(1.0/(provider.getDuration()),1.0);
      try {
        // preConcatenate applies each added inverse after the one before it, so a point passes
        // through the model inverse, then the viewer inverse, then the duration scaling.
        canceller = canceller.createInverse();
        canceller.preConcatenate(viewTrans.createInverse());
        canceller.preConcatenate(timeScroller.createInverse());
      } catch (NoninvertibleTransformException ex) {
        ex.printStackTrace();
      }
      
      int width = vc.getViewer().getWidth();
      int height = vc.getViewer().getHeight();

      savedTrans = p.pushTransform(canceller);
      p.setPaint(new Color(0.8f, 0.7f, 0.7f));
      p.setStroke(scoreLineStroke);
      p.setFont(Font.decode("SansSerif-PLAIN-9"));
      float y;
      Line2D.Double line = new Line2D.Double(0.0,0.0,width,0.0);
      // x is fixed at the duration and only y changes per line; vpt receives the
      // viewer-transformed point, whose y is a fraction of the view height.
      Point2D.Float pt = new Point2D.Float((float)provider.getDuration(),0.0f);
      Point2D.Float vpt = new Point2D.Float((float)provider.getDuration(),0.0f);
      
      for (int i=0; i<pitchFrequencies.length; i++) {
        pt.y = (float)TimePoint.fToLinear(pitchFrequencies[i]);
        viewTrans.transform(pt,vpt);
        // Turns the fraction into a pixel row counted from the top; for example, height 400 and
        // vpt.y 0.25 give y = 300.
        y = height - vpt.y*height;
        // The C3 entry gets its label but no line.
        if (pitchLabels[i] != "C3") {
          line.y1 = y;
          line.y2 = y;
          p.drawShape(line,false);
        }
        if ((pitchLabels[i] != "") && (pitchLabels[i] != null)) {
          p.drawString(pitchLabels[i],10f,y);
        }
      }
      if (gClefImage != null) {
        pt.y = (float)TimePoint.fToLinear(392.0);
        viewTrans.transform(pt,vpt);
        y = height - vpt.y*height;
        // Moves the image up by its own height minus 22, so its bottom edge sits 22 pixels below
        // the 392 Hz line; Image.getHeight returns -1 while the height is not yet known.
        y += 22 - gClefImage.getHeight(vc.getViewer());
        p.drawImage(gClefImage,5.0f,y);
      }
      if (bassClefImage != null) {
        pt.y = (float)TimePoint.fToLinear(174.6);
        viewTrans.transform(pt,vpt);
        y = height - vpt.y*height;
        // Same placement for the bass clef, with its bottom 26 pixels below the 174.6 Hz line.
        y += 26 - bassClefImage.getHeight(vc.getViewer());
        p.drawImage(bassClefImage,5.0f,y);
      }
      p.popTransform(savedTrans);
    }
  }

  /**
   * Looks up the pitch scale lazily, as visit does, and returns y unchanged unless snapping is on
   * and a scale of that name was found.
   */
  public double snapY(double y) {
    if (pitchScale == null) {
      pitchScale = PitchScale.get(pitchScaleName);
    }
    if ((snapPitch) && (pitchScale != null)) {
      return pitchScale.snap(y);
    } else {
      return y;
    }
  }

  /**
   * Same pattern for time: x is rounded by the TimeScale only while snapTime is set and the lookup
   * succeeded.
   */
  public double snapX(double x) {
    if (timeScale == null) {
      timeScale = TimeScale.get(timeScaleName);
    }
    if ((snapTime) && (timeScale != null)) {
      return timeScale.snap(x);
    } else {
      return x;
    }
  }

  
// jbean properties
  
  public boolean isSnapPitch() {
    return snapPitch;
  }
  public void setSnapPitch(boolean val) {
    snapPitch = val;
  }

  public boolean isSnapTime() {
    return snapTime;
  }
  public void setSnapTime(boolean val) {
    snapTime = val;
  }

  public String getPitchScaleName() {
    return pitchScaleName;
  }
  public void setPitchScaleName(String val) {
    pitchScaleName = val;
    // Clearing the cached scale makes the next visit or snapY look up the new name.
    pitchScale = null;
  }

  public boolean isDrawScoreLines() {
    return drawScoreLines;
  }
  public void setDrawScoreLines(boolean val) {
    drawScoreLines = val;
  }

  public boolean isDrawSnapLines() {
    return drawSnapLines;
  }
  public void setDrawSnapLines(boolean val) {
    drawSnapLines = val;
  }

  public boolean isDrawTimeLines() {
    return drawTimeLines;
  }
  public void setDrawTimeLines(boolean val) {
    drawTimeLines = val;
  }

  public String getTimeScaleName() {
    return timeScaleName;
  }
  public void setTimeScaleName(String val) {
    timeScaleName = val;
    // Clearing the cached scale makes the next visit or snapX look up the new name.
    timeScale = null;
  }


  
}
