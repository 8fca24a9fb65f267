/*
 * Draws each SimpleSound as a closed band around its pitch curve whose thickness follows its
 * envelope, or as a plain polyline when envelopes are off. A SoundInstance is drawn by recursively
 * drawing its template's components under a translate-and-scale transform. Fill colour comes from
 * the sound's waveform, at an intensity set by the sound's level on a log scale between the root's
 * minimum and maximum levels. Shapes are kept in a static map shared with
 * SelectedSoundVisualization, and modelChanged and setShowEnvelopes remove stale entries. Sounds
 * drawn as selected also get their modulation links drawn on top.
 */
package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.EnvelopeIterator;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundInstance;
import org.zennenor.upic.model.TimeFunctionIterator;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.Waveform;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.ViewContext;
import org.zennenor.util.view.Visualization;

/**
 * Draws sounds as envelope shapes, with optional tags, levels and
 * modulation links.
 */
public class SoundVisualization extends Visualization {
  
  /**
   * Converts an envelope value into the band's half-width in linear pitch units; for example, a
   * value of 50 gives 0.2.
   */
  private static double levelScale = 0.004;
  
  private static Font labelFont = Font.decode("Dialog-PLAIN-9");
  private static NumberFormat levelFormat = NumberFormat.getInstance();
  static {
    levelFormat.setMaximumFractionDigits(2);
  }

  /**
   * Static, so one map keyed by SimpleSound serves every instance of this class and
   * SelectedSoundVisualization.
   */
  private static HashMap shapeCache = new HashMap();

  private transient double maxLevel = 0.0;
  private transient double minLevel = Double.MAX_VALUE;
  private boolean showTags = false;
  private boolean showEnvelopes = true;
  private boolean showLevels = false;

  /**
   * Empty Constructor
   */
  public SoundVisualization() {
  }

  /**
   * After super.equals succeeds, compares the three display flags.
   */
  public boolean equals(Object other) {
    if (!super.equals(other)) {
      return false;
    }

    SoundVisualization ssv = (SoundVisualization) other;
    if ((showTags == ssv.showTags) &&
	(showEnvelopes == ssv.showEnvelopes) &&
        (ssv.showLevels == showLevels)) {
      return true;
    } else {
      return false;
    }
  }

  public boolean isShowEnvelopes() {
    return showEnvelopes;
  }

  public void setShowEnvelopes(boolean flag) {
    showEnvelopes = flag;
    // Cached shapes were built for the previous mode, so all of them are dropped.
    shapeCache.clear(); // easiest way to handle this
  }

  public boolean isShowTags() {
    return showTags;
  }

  public void setShowTags(boolean flag) {
    showTags = flag;
  }

  public boolean isShowLevels() {
    return showLevels;
  }

  public void setShowLevels(boolean flag) {
    showLevels = flag;
  }

  /**
   * visit always passes true as the selected flag, so every sound drawn this way goes through the
   * shape cache and gets its modulation drawing.
   */
  public void visit(Painter p, Object obj) {

    ViewContext vc = ViewContext.getCurrent();

    // well, where are we getting this from.
    // ?is this ContextProvider the current local parent?
    // ?is it the 'globalParent'
    // ?must it be exact the one needed for drawInstance?
    //
    // for now, I assume the current local one, since someone
    // else passed this visitor down there.

    ContextProvider provider = (ContextProvider) vc.getViewer().getModel();

    Sound sound = (Sound) obj;
    if (obj instanceof SimpleSound) {
      drawSound(p, (SimpleSound) obj, provider, true, 1.0);     
    } else if (obj instanceof SoundInstance) {
      drawInstance(p, (SoundInstance) obj, provider, true, 1.0);
    }
    
    // Labels are skipped for sounds whose duration is zero or negative.
    if ((showTags || showLevels) && (sound.getDuration() > 0)) {
      p.setPaint(Color.DARK_GRAY);
      p.setFont(labelFont);

      if (showTags) {
        float x = (float) sound.getStart();
        float y = (float) TimePoint.fToLinear(sound.startval());
        if (tagBounds == null) {
          // Measured once and kept statically; its height is the spacing between tag lines.
          tagBounds = ViewContext.getCurrent().getStringBounds("TAG");
        }
      
        // The first tag sits one line height off the start pitch, and each further tag moves by
        // one more height.
        y = (float)(y - tagBounds.getHeight());
      
        for (int i=0; i<sound.getTagCount(); i++) {
          p.drawString(sound.getTag(i), x, y);
          y = (float) (y + tagBounds.getHeight());
        }
      }

      if (showLevels) {

	float x = (float) sound.getEnd();
	float y = (float) TimePoint.fToLinear(sound.endval());
	// The level is shown after conversion by UpicApplication.frequencyToOctave, with at most two
	// decimals.
	double level = UpicApplication.frequencyToOctave(sound.getLevel());
	p.drawString(levelFormat.format(level), x, y);
      }
    }
  }
  
  // Models may have changed.  The critical ones are envelopes.  When they change,
  // we've got to clear all shapecaches of all selected objects, which is all we
  // cache.
  
  public void modelChanged(DeepPropertyChangeEvent event) {
    
    // Events whose type is neither 1 nor 3 matter only when their source or item is a Link, and
    // then the whole cache is cleared.
    if ((event != null) && 
        (event.type != 3) && 
        (event.type != 1)) {

      // some properties of links (e.g. Link.type)
      // are critical too.
      //
      if ((event.getSource() instanceof Link) ||
          (event.item instanceof Link)) {
        shapeCache.clear();
      }
      return;
    }

    // frequency change can be handled correctly
    // within the cache.
    //
    if ((event != null) && (event.getSource() instanceof SimpleSound)) {
      // Otherwise, a change coming from a SimpleSound drops only that sound's shape; a null event
      // or any other source clears everything.
      shapeCache.remove(event.getSource());
      return;
    }
    shapeCache.clear();
  }
  
  public void draw(Painter p, SimpleSound sound, ContextProvider provider, boolean isLastSelected) {
    drawSound(p, sound, provider, isLastSelected, 1.0);
  }
  
  /**
   * Returns the live map itself, so callers share its entries and can change them.
   */
  public static HashMap getCache() {
    return shapeCache;
  }
  
  /**
   * Joins the points directly: it starts at the sound's start time with the first point's linear
   * pitch, then draws a line to each later point's time and pitch.
   */
  private static Shape makeLinearShape(SimpleSound sound) {
    GeneralPath path = new GeneralPath();
    path.moveTo((float) sound.getStart(),
		(float) sound.getPoint(0).getLinearF());
    int numPoints = sound.getPointCount();
    for (int i = 1; i < numPoints; i++) {
      path.lineTo((float) sound.getPoint(i).getT(),
		  (float) sound.getPoint(i).getLinearF());
    }
    return path;
  }

  private static Rectangle2D tagBounds = null;

  /**
   * Builds the band by walking time from start to end. The upper edge is added to the path as it
   * goes, while the matching lower-edge points are saved and appended in reverse. The path
   * therefore runs out along one side and back along the other before closing.
   */
  public static Shape makeShape(SimpleSound sound, ContextProvider provider) {

    if (sound.getPointCount() <= 1) {
      return null;
    }

    Envelope env = provider.getEnvelope(sound.getEnvelope());
    env.normalize();
    ArrayList writeBack = new ArrayList();
    // The envelope iterator is queried with time measured from the sound's start.
    EnvelopeIterator wraparound = env.iterator(sound.getDuration());
    TimeFunctionIterator i = sound.iterator();
    
    double ratio = sound.maxVal()/sound.minVal();
    double maxStep = 100.0;
    // Sounds whose highest value is more than 1.5 times their lowest are sampled at least every
    // 0.3 time units, so glides bend smoothly; other sounds are sampled at breakpoints, with gaps
    // capped at 100.
    if (ratio > 1.5) {
      maxStep = 0.3;
    }

    double t,f;
    double startT = sound.getStart();
    double lastT = sound.getStart();
    double lastF = sound.getPoint(0).getLinearF();
    double m=0.0,env_m=0.0,lastM=0.0;

    GeneralPath path = new GeneralPath();
    path.moveTo((float) lastT,(float) lastF);

    while (startT <= sound.getEnd() + 0.00001) {
      f = TimePoint.fToLinear(i.valueAt(startT));

      env_m = wraparound.valueAt(startT - sound.getStart());
      m = env_m * levelScale;
      // A new sample is emitted only when time, pitch or half-width changed; on the first pass
      // usually only the width differs.
      if ((lastT != startT) || (lastF != f) || (lastM != m)) {
	double offset;
	double offsetY;

	offset = Math.sqrt((f - lastF)*(f - lastF)+(startT - lastT)*(startT - lastT));
	if (offset != 0.0) {
	  // Offsets each edge along the unit normal of the step from the last sample. For example, dt
	  // 3 and df 4 give length 5, so offsetY is 0.8 and offset is 0.6; with m 0.2 the upper point
	  // is (t-0.16, f+0.12) and the lower point is (t+0.16, f-0.12).
	  offsetY = (f-lastF)/offset;
	  offset = (startT-lastT)/offset;
	  
	  path.lineTo((float)(startT - m*offsetY), (float)(f+m*offset));
	  writeBack.add(new Point2D.Float((float)(startT+m*offsetY), (float)(f-m*offset)));
	} else {
	  // two ponts in exactly the same location not computing offset = div by zero !!!
	  path.lineTo((float)startT, (float)(f+m));
	  writeBack.add(new Point2D.Float((float)startT, (float)(f-m)));
	}
	
	lastF = f;
	lastT = startT;
	lastM = m;
      }

      // The loop stops only after it has emitted the sample at or past the end.
      if (startT >= sound.getEnd()) {
	break;
      }
      t = wraparound.peekNextTime(startT - sound.getStart()) + sound.getStart();
      double i_t = i.nextTimeAfter(startT);
      double lastStart = startT;
      // The next sample is the nearer of the next envelope and pitch breakpoints, moved 0.00001
      // past it so the value just after the breakpoint is read.
      startT = Math.min(t,i_t) + 0.00001;

      if ((startT - lastStart) > maxStep) {
        startT = lastStart + maxStep;
      }
    }
    
    Point2D.Float point;
    for (int j=writeBack.size()-1; j>=0; j--) {
      point = (Point2D.Float) writeBack.get(j); 
      path.lineTo(point.x, point.y);
    }
    path.closePath();
    
    return path;
  }

  static private Color modulationColor = new Color(0.9f,0.9f,0.9f);
  /**
   * Scales at which the modulation strokes were last built, shared by all instances.
   */
  static private double lastScaleX = 0.0;
  static private double lastScaleY = 0.0;
  static private BasicStroke dashedModulationStroke = new BasicStroke(4);
  static private BasicStroke solidModulationStroke = new BasicStroke(4);
  static private float dashPattern[] = new float[]{ 4f, 3f };
  
  static private Paint modulationPaint = new Color(0.0f,5.0f/256.0f,90.0f/256.0f,0.9f);

  private void drawInstance(Painter p, SoundInstance instance, ContextProvider provider, boolean isLastSelected, double previousNormalizedLevel) {
    Sound sound;
    double normalizedLevel;
    
    instance.initModel(provider);

    // transform for this coordinate system
    Object orig;
    // Translates to the instance start and shifts pitch by the linear distance from the default
    // pitch, then stretches time by duration over default duration; for example, duration 4 with
    // default 2 draws the components twice as long.
    AffineTransform trans = new AffineTransform();
    trans.translate(instance.getStart(),
        TimePoint.fToLinear(instance.getPitch())-TimePoint.fToLinear(instance.getDefaultPitch()));
    trans.scale(instance.getDuration()/instance.getDefaultDuration(), 1.0);
    orig = p.pushTransform(trans);

    // draw components
    for (int i=0; i<instance.getSoundCount(); i++) {
      sound = instance.getSound(i);
      if (sound instanceof SimpleSound) {
        // Each level is the instance level times the caller's level, divided by the template's
        // maximum, so nested instances multiply their levels down the tree.
        normalizedLevel = (instance.getLevel()*previousNormalizedLevel)/instance.template().getMaxLevel();
	drawSound(p, (SimpleSound) sound, instance.template(), isLastSelected, normalizedLevel);
      } else if (sound instanceof SoundInstance) {
        normalizedLevel = (instance.getLevel()*previousNormalizedLevel)/instance.template().getMaxLevel();
	// Nested instances take this template as their provider.
	drawInstance(p, (SoundInstance) sound, instance.template(), isLastSelected, normalizedLevel);
      }
    }
    
    if (orig != null) {
      // Restores the transform pushed above, so later drawing is not shifted.
      p.popTransform(orig);
    }
  }
    
  private void drawSound(Painter p, SimpleSound sound, ContextProvider provider, boolean isLastSelected, double normalizedLevel) {
    
    if (sound.getPointCount() <= 1) {
      return;
    }
    
    Shape path = null;

    // Only a selected path goes through the shape cache; any other path is rebuilt on every draw.
    if (isLastSelected) {
      // Cache the paths.
      path = (Shape) shapeCache.get(sound);
    }
    
    if (path == null) {
      if (showEnvelopes) {
        path = makeShape(sound,provider);
      } else {
        path = makeLinearShape(sound);
      }

      if (isLastSelected) {
        shapeCache.put(sound,path);
      }
    }

    // Paint point distinctly
    //
    double minLevel = provider.getRoot().getMinLevel();
    double maxLevel = provider.getRoot().getMaxLevel();
    
    // remember the current level range
    if ((maxLevel != this.maxLevel) || 
        (minLevel != this.minLevel)) {
      this.maxLevel = maxLevel;
      this.minLevel = minLevel;
    }
    
    // A root minimum still at Double.MAX_VALUE is treated as 0.
    if (minLevel == Double.MAX_VALUE) {
      minLevel = 0.0;
    }

    double l = sound.getLevel() * normalizedLevel;
    double prop;
    
    if (maxLevel > minLevel) {
      // Maps the level to 0.3–0.9 using logs of level plus one. For example, with min 0 and max
      // e²-1, a level of e-1 gives 0.3 + 0.6 × 1/2 = 0.6; when max is not above min, 0.7 is used.
      prop = (0.3 + 0.6*(Math.log(l+1) - Math.log(minLevel+1))/ (Math.log(maxLevel+1)-Math.log(minLevel+1)));
      if (prop > 0.9) {
	prop = 0.9;
      }
      if (prop < 0.3) {
	prop = 0.3;
      }
    } else {
      prop = 0.7;
    }

    Waveform waveform = provider.getWaveform(sound.getWaveform());
    
    Paint paint;
    if (waveform == null) {
      paint = Color.BLACK;
    } else {
      paint = waveform.getPaint((float) prop);
    }
    // Black is used when there is no waveform or the waveform returns no paint.
    if (paint == null) {
      paint = Color.BLACK;
    }
    p.setPaint(paint);
    
    if (!showEnvelopes) {
      // Sets the line width to 3 divided by the context's line scale.
      float width = ViewContext.getCurrent().getLineScale(1.0,1.0);
      ViewContext.getCurrent().setLineWidth(3.0f / width);
    }
    
    p.drawShape(path,showEnvelopes);

    if (isLastSelected) {
      // Draw mods and envelope after sound, also selected modulations.
      //
      ArrayList modulating = provider.getModulating(sound);
      // A non-null list from getModulating overdraws the plain pitch line in light gray, at a
      // width of 4 over the line scale.
      if (modulating != null) {
        
        path = makeLinearShape(sound);
        p.setPaint(modulationColor);
        float width = ViewContext.getCurrent().getLineScale(1.0,1.0);
        ViewContext.getCurrent().setLineWidth(4.0f / width);
        p.drawShape(path,false);
        
      }
      
      ArrayList modulators = provider.getModulators(sound);
      if (modulators != null) {
        for (int i = 0; i < modulators.size(); i++) {
          SimpleSound ss, se; // mod source and destination
          Link ll = (Link) modulators.get(i);
          ss = (SimpleSound) provider.getSound(ll.getFrom());
          se = (SimpleSound) provider.getSound(ll.getTo());
          if (ss != null && se != null) {
	    // Limits the path to the time where both linked sounds overlap; a link with no overlap is
	    // skipped.
	    double pt = Math.max(ss.getStart(),se.getStart());
            double end = Math.min(ss.getEnd(),se.getEnd());
	    if (pt >= end) continue;
            GeneralPath mpath = new GeneralPath();
	    TimeFunctionIterator it = se.iterator();
	    double x = pt;
            mpath.moveTo((float) pt,(float) TimePoint.fToLinear(it.valueAt(pt)));
	    // Follows the destination's pitch curve through its breakpoints, clipping the last step at
	    // the end of the overlap.
	    while (it.hasNext() && x < end) {
	      x = it.nextTimeAfter(x);
	      if (x > end) x = end;
	      mpath.lineTo((float) x,(float) TimePoint.fToLinear(it.valueAt(x)));
	    }
	    if (it.hasNext() && x < end) {
	      mpath.lineTo((float)end,(float)it.valueAt(end));
	    }

            Point2D pscale = new Point2D.Double(1.0,1.0);
            p.deltaTransform(pscale);
            double scaleY = Math.abs(pscale.getY());
            // Strokes are rebuilt only when the painter's scale changes: the width is the absolute
            // y scale, and the dash and gap are 4 and 3 times the x scale.
            if ((lastScaleX != pscale.getX()) || (lastScaleY != scaleY)) {
              lastScaleY = scaleY;
              lastScaleX = pscale.getX();
              dashPattern[0] = (float)(lastScaleX*4.0);
              dashPattern[1] = (float)(lastScaleX*3.0);
              dashedModulationStroke = new BasicStroke((float)scaleY,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,0f,dashPattern,0f);
              solidModulationStroke = new BasicStroke((float)scaleY,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,0f);
            }
            
            // Links of type 1 are drawn dashed, and all others solid.
            if (ll.getType() == 1) {
              ViewContext.getCurrent().setStroke(dashedModulationStroke);
            } else {
              ViewContext.getCurrent().setStroke(solidModulationStroke);
            }
            
            p.setPaint(modulationPaint);
            p.drawShape(mpath,false);
          }
        }
      }
    }
  }
}
