/*
 * Paints the sounds of a piece. Simple sounds are drawn either as filled bands whose width follows
 * their envelope or as thin lines when envelopes are hidden, and sound instances are drawn by
 * recursing into their member sounds under a translate-and-stretch transform. visit dispatches
 * each sound, then can write its tags at the start point and its level, converted to pitch, at the
 * end point. Built shapes live in one static map shared by every instance and keyed by sound;
 * modelChanged and setShowEnvelopes clear or prune it so geometry is rebuilt. When caching is
 * requested, drawSound also draws modulation: a light line over a modulated sound and a curve for
 * each modulator link.
 */
package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.model.AbstractSoundInstance;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.EnvelopeCursor;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimeFunctionCursor;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.Waveform;
import org.zennenor.util.beans.TreePathEvent;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.ViewVisitor;
import org.zennenor.util.view.widgets.StyleSheet;

/**
 * Holds display flags per instance, while the shape cache, stroke cache and paints are static and
 * shared across instances.
 */
public class SoundVisualization extends DefaultVisualization
{
    /**
     * Half-width of a band per unit of envelope value: makeShape offsets each outline by envelope
     * value times this, so an envelope value of 1 gives a band 0.008 model units wide.
     */
    private static double lineThickness = 0.004;
    
    /**
     * Copies of the root context's level range, overwritten by computeAlpha whenever that range
     * changes.
     */
    private transient double cachedMaxLevel = 0;
    private transient double cachedMinLevel = Double.MAX_VALUE;
    
    private boolean showTags = false;
    private boolean showEnvelopes = true;
    private boolean showLevels = false;
    private boolean colorScale = false;
    

    /**
     * Extends the base equality with the tag, envelope and level flags.
     */
    public boolean equals(Object o)
    {
        if (!super.equals(o))
            return false;
        
        SoundVisualization sound = (SoundVisualization)o;
        
        if (showTags != sound.showTags) return false;
        if (showEnvelopes != sound.showEnvelopes) return false;
        if (sound.showLevels != showLevels) return false;
        
        return true;
    }
    
    
    public boolean isShowEnvelopes()
    {
        return showEnvelopes;
    }
    
    /**
     * Clearing the shared map forces every sound to be rebuilt in the new mode on its next draw.
     */
    public void setShowEnvelopes(boolean v)
    {
        showEnvelopes = v;
        shapeCache.clear();
    }
    
    public boolean isShowTags()
    {
        return showTags;
    }
    public void setShowTags(boolean v)
    {
        showTags = v;
    }
    
    static
    {
        Font f = Font.getFont("Dialog-PLAIN-9");
    }
    
    public boolean isShowLevels()
    {
        return showLevels;
    }
    public void setShowLevels(boolean v)
    {
        showLevels = v;
    }
    
    
    
    private static Color labelColor = Color.DARK_GRAY;
    private static NumberFormat levelFormat = NumberFormat.getInstance();
    /**
     * Sound-to-shape map shared by all instances; entries are bands or polylines depending on the
     * mode they were built in.
     */
    private static HashMap shapeCache = new HashMap();
    /**
     * Measured once from the sample text on first use and reused for every sound.
     */
    private static Rectangle2D tagTextBounds;
    
    static
    {
    // Levels are shown with at most two fractional digits, so 60.4567 is formatted as 60.46.
    levelFormat.setMaximumFractionDigits(2);
    }
    
    /**
     * Top-level sounds are drawn with caching on and a level scale of 1; nested sounds get their
     * scale from drawInstance.
     */
    public void visit(ViewVisitor v, Object o)
    {
        ViewPainter p = ViewPainter.current();
        ContextProvider cp = (ContextProvider)p.getView().getModel();
        
        Sound object = (Sound)o;
        
        if (object instanceof SimpleSound)
            drawSound(v, (SimpleSound)object, cp, true, 1);
        else if (object instanceof AbstractSoundInstance)
            drawInstance(v, (AbstractSoundInstance)object, cp, true, 1);
        
        
        // Labels are skipped for sounds with zero or negative duration.
        if ((showTags || showLevels) && object.getDuration() > 0)
        {
          v.setPaint(labelColor);
          v.setFont(StyleSheet.get().getTextFont());
          
          if (showTags)
          {
          float x = (float)object.getStart();
          float y = (float)TimePoint.fToLinear(object.startval());
          
          if (tagTextBounds == null)
              tagTextBounds = p.measureString("TAG");
          
          // The first tag sits one text height from the sound's start point, and each following
          // tag is shifted by one more text height.
          float ofs = (float)(y-tagTextBounds.getHeight());
          
          for (int i = 0 ; i < object.getTagCount(); i++)
          {
              v.drawString(object.getTag(i), x, ofs);
              ofs += (float)tagTextBounds.getHeight();
          }
          }
          if (showLevels)
          {
          float x = (float)object.getEnd();
          float y = (float)TimePoint.fToLinear(object.endval());
          
          // The level is treated as a frequency, converted to a pitch and written at the sound's
          // end point.
          double f = (object.getLevel());
          double note = PieceWorkspace.frequencyToPitch(f);
          String txt = levelFormat.format(note);
          v.drawString(txt, x, y);
          }
              
              
        }
        
    }
    
    /**
     * Last pixel scale seen by drawModulation; the two strokes are rebuilt only when this changes.
     */
    private static double cachedScaleX = 0;
    private static double cachedScaleY = 0;
    private static BasicStroke dashedStroke = new BasicStroke(4);
    private static BasicStroke solidStroke = new BasicStroke(4);
    /**
     * Mutated in place when the strokes are rebuilt, in units of one device pixel.
     */
    private static float[] dashPattern = new float[] { 4, 3 };
    private static Paint modulatorPaint = new Color(0, 0.01953125f, 0.3515625f, .9f);
    
    /**
     * A null event or kind 3 or 1 clears the whole cache, unless the old value is a SimpleSound,
     * in which case only that entry is dropped. Any other event involving a Link on either side
     * clears the whole cache.
     */
    public void modelChanged(TreePathEvent e)
    {
        if (e == null || 
            e.kind == 3 || 
            e.kind == 1)
            if (e == null || e.oldValue == null || e.oldValue instanceof SimpleSound == false)
                shapeCache.clear();
            else
                shapeCache.remove(e.oldValue);
        else if (e != null && (e.oldValue instanceof Link || e.newValue instanceof Link))
        {
            shapeCache.clear();
        }
    }
    
    /**
     * Draws one simple sound at a level scale of 1.
     */
    public void draw(ViewVisitor v, SimpleSound o, ContextProvider cp, boolean useCache)
    {
        drawSound(v, o, cp, useCache, 1);
    }
    
    /**
     * Returns the live shared map, so changes made through it affect every instance.
     */
    public static HashMap getCache()
    {
        return shapeCache;
    }
    
    /**
     * Maps a sound's scaled level onto an opacity between 0.3 and 0.9 on a log scale relative to
     * the root context's range. Example: min 0, max 99, level 9, scale 1 gives 0.3 + 0.6 *
     * log(10)/log(100) = 0.6. An empty range (max not above min) gives 0.7.
     */
    private double computeAlpha(SimpleSound o, ContextProvider cp, double scale)
    {
        double minLevel = cp.getRootContext().getMinLevel();
        double maxLevel = cp.getRootContext().getMaxLevel();
        
        if (minLevel != cachedMinLevel || maxLevel != cachedMaxLevel)
        {
            cachedMinLevel = minLevel;
            cachedMaxLevel = maxLevel;
        }
        
       if (minLevel == Double.MAX_VALUE)
           minLevel = 0;
       
       double alpha;
       
       double myLevel = o.getLevel() * scale;
       if (maxLevel > minLevel)
       {
           alpha = 0.3 + 0.6 * (Math.log(myLevel + 1) - Math.log(minLevel + 1)) / (Math.log(maxLevel + 1) - Math.log(minLevel + 1));
           if (alpha > 0.9) alpha = 0.9;
           if (alpha < 0.3) alpha = 0.3;
       }
       else
       {
           alpha = 0.7;
       }
       
       return alpha;
    }
    
    /**
     * Builds a polyline through the sound's points: the first vertex is at the sound's start, and
     * each later vertex is at its point's own time. It needs at least one point.
     */
    private static Shape makeLinearPath(SimpleSound simple)
    {
        GeneralPath path = new GeneralPath();
        path.moveTo((float)simple.getStart(), (float)simple.getPoint(0).getLinearF());
        
        int K = simple.getPointCount();
       
       for (int i = 1; i < K; i++)
       {
           path.lineTo((float)simple.getPoint(i).getT(),(float)simple.getPoint(i).getLinearF());
       }
       
       
       return path;
    }
    
    /**
     * Builds a closed band around the pitch curve. It walks time from start to end, samples the
     * pitch and the envelope thickness, pushes the upper outline onto the path and the lower
     * outline into a buffer, then appends the buffer in reverse. Returns null when the sound has
     * fewer than two points. normalize is called on the context's envelope object itself.
     */
    public static Shape makeShape(SimpleSound simple,
                                  ContextProvider cp)
    {
        if (simple.getPointCount() <= 1) return null;
        
        Envelope env = cp.getEnvelope(simple.getEnvelope());
        env.normalize();
        
        ArrayList outBuffer = new ArrayList();
        
        EnvelopeCursor ec = env.iterator(simple.getDuration());
        TimeFunctionCursor fc = simple.iterator();
        
        // Steps are capped at 0.3 time units when the pitch range spans more than a 1.5 ratio, so
        // wide glides are sampled finely; otherwise the cap of 100 lets steps follow breakpoints.
        // Example: min 200 and max 400 give a ratio of 2, so dt is 0.3.
        double ratio = simple.maxVal() / simple.minVal();
        
        double dt = ratio > 1.5 ? 0.3 : 100;
        
       double x1 = simple.getStart();
       double t1 = simple.getStart();
       double y1 = simple.getPoint(0).getLinearF();
       double thick1 = 0;
       
       GeneralPath path = new GeneralPath();
       
       path.moveTo((float)t1, (float)y1);
       
       double t = x1;
       
       // The small tolerance lets the loop reach the end even though each step adds 0.00001.
       while (t <= simple.getEnd() + 0.00001)
       {
           double y = TimePoint.fToLinear(fc.valueAt(t));
           double thick = ec.valueAt(t - simple.getStart()) * lineThickness;
           
           // A sample identical to the previous one adds no vertex.
           if (t1 != t || y1 != y || thick1 != thick)
           {
           double dx = t - t1;
           double dy = y - y1;
           double length = Math.sqrt(dx * dx + dy * dy);
           
           //Offset both outlines perpendicular to the segment; a zero-length step is offset vertically.
           if (length != 0)
           {
              // The offset (-dy, dx) times thick is perpendicular to the unit segment, pushing the
              // upper and lower outlines apart by the same amount.
              dx /= length;
              dy /= length;

              path.lineTo((float)(t - thick * dy), (float)(y + thick * dx));
              outBuffer.add(new Point2D.Float((float)(t + thick * dy), (float)(y - thick * dx)));

           }
           else
           {
              path.lineTo((float)t, (float)(y + thick));
              outBuffer.add(new Point2D.Float((float)t, (float)(y - thick)));
           }
           
           t1 = t;
           y1 = y;
           thick1 = thick;
           }
           
           // Stops once the end sample has been emitted.
           if (t >= simple.getEnd())
               break;
           
           {
           // The next sample falls just after the earlier of the envelope's next breakpoint and
           // the pitch function's next breakpoint. The envelope works in sound-relative time, so
           // its breakpoint is converted back by adding the start. The step is capped at dt.
           double nextT1 = ec.peekNextTime(t - simple.getStart()) + simple.getStart();
           double nextT2 = fc.nextTime(t);
           double oldT = t;
           t = Math.min(nextT1, nextT2) + 0.00001;
           if (t - oldT > dt)
           {
               t = oldT + dt;
           }
           }
       }
       
       
       // Running the lower outline backwards makes the two outlines form one loop around the band.
       for (int i = outBuffer.size() - 1; i >= 0; i--)
       {
           Point2D.Float pt = (Point2D.Float)outBuffer.get(i);
           path.lineTo(pt.x, pt.y);
       }
       
       path.closePath();
       
       return path;
    }
    
    
    /**
     * initModel runs before children are read. The transform moves the template to the instance
     * start, shifts it by the linear pitch difference and stretches time by duration / default
     * duration; for example, a default duration of 2 drawn at 4 is stretched by a factor of 2.
     * Children are drawn against the template context, with the level scale multiplied by level /
     * template max level.
     */
    private void drawInstance(ViewVisitor v, AbstractSoundInstance o, ContextProvider cp, boolean useCache, double scale)
    {
        AbstractSoundInstance instance = o;
        
        instance.initModel(cp);
        
        AffineTransform trans = new AffineTransform();
        trans.translate(instance.getStart(), TimePoint.fToLinear(instance.getPitch()) - TimePoint.fToLinear(instance.getDefaultPitch()));
        trans.scale(instance.getDuration() / instance.getDefaultDuration(), 1);
            
        Object state = v.pushTransform(trans);
        
        for (int ix = 0; ix < instance.getSoundCount(); ix++)
        {
            Sound sound = instance.getSound(ix);
            
            if (sound instanceof SimpleSound)
                drawSound(v, (SimpleSound)sound, instance.template(), useCache, scale * instance.getLevel() / instance.template().getMaxLevel());
            else if (sound instanceof AbstractSoundInstance)
                drawInstance(v, (AbstractSoundInstance)sound, instance.template(), useCache, scale * instance.getLevel() / instance.template().getMaxLevel());
        }
        
        // The transform is popped only when the push returned a state.
        if (state != null)
            v.popTransform(state);
    }
    
    
    /**
     * Lazily built gradient textures indexed by quantized opacity; alphas from 0.3 to 0.9 map to
     * indices 4 through 14.
     */
    private static TexturePaint[] levelPaints = new TexturePaint[16];
    
    /**
     * True if the shape contains a closing segment, as a band built by makeShape does.
     */
    private static boolean isClosed(Shape s)
    {
        float[] coords = new float[6];
        for (PathIterator it = s.getPathIterator(null); !it.isDone(); it.next())
            if (it.currentSegment(coords) == PathIterator.SEG_CLOSE)
                return true;
        return false;
    }
    private static Color modulatingColor = new Color(.9f, .9f, .9f);
    
    private void drawSound(ViewVisitor v, SimpleSound o, ContextProvider cp, boolean useCache, double scale)
    {
        SimpleSound sound = o;
        
        if (sound.getPointCount() <= 1)
          return;
        
        Shape shape = null;
        
        // With caching off, the shape is built fresh on every call and is never stored.
        if (useCache)
          shape = (Shape)shapeCache.get(sound);
        
        // A cached shape built for the other mode (band or line) is rebuilt.
        if (shape != null && isClosed(shape) != showEnvelopes)
          shape = null;
        
        if (shape == null)
        {
            if (showEnvelopes)
                shape = makeShape(sound, cp);
            else
                shape = makeLinearPath(sound);
            
            if (useCache)
              shapeCache.put(sound, shape);
        }
            
        Paint layerPaint;
        
        if (colorScale)
        {
            double alpha = computeAlpha(o, cp, scale);
            
            // The index doubles as the top four bits of each pixel's alpha; for example, index 14
            // gives an alpha byte of 0xE0.
            int newAlpha = (int)(alpha * levelPaints.length);
            if (levelPaints[newAlpha] == null)
            {
               // A 1x100 strip runs through the full hue circle from top to bottom. The anchor
               // rectangle is 0.055 model units high, so the hue cycle repeats every 0.055 units
               // vertically.
               BufferedImage img = new BufferedImage(1, 100, BufferedImage.TYPE_INT_ARGB);
               for (int y = 0; y < img.getHeight(); y++)
               {
                   float stop = ((float)y) / img.getHeight();
                   img.setRGB(0, y, (0xffffff & Color.HSBtoRGB(stop, 0.8f, 0.75f)) | (newAlpha << 28));
               }
               img.flush();
               levelPaints[newAlpha] = new TexturePaint(img, new Rectangle2D.Double(0,0,1,0.055));
            }
            
            layerPaint = (Paint)levelPaints[newAlpha];
        }
        else
        {
            // Without color scaling, the waveform's own paint is used at the computed opacity,
            // with black as the fallback when there is no waveform or no paint.
            double alpha = computeAlpha(o, cp, scale);
            
            Waveform wave = cp.getWaveform(sound.getWaveform());
            layerPaint = wave == null ? null: wave.getPaint((float)alpha);
            
            if (layerPaint == null)
                layerPaint = Color.BLACK;
        }
        
        v.setPaint(layerPaint);
        
        if (!showEnvelopes)
        {
            // Dividing by the device length of one unit ties the line width to the zoom, so lines
            // keep a fixed screen width.
            float simple = ViewPainter.current().toDeviceLength(1,1);
            ViewPainter.current().setLineWidth(3/simple);
        }
        
        v.visitShape(shape, showEnvelopes);
        
        // Modulation is drawn only when caching is requested, so draw(..., false) and uncached
        // nested draws skip it.
        if (useCache)
          drawModulation(v, sound, cp);
    }

    
    /**
     * First overlays a light, thick copy of the sound's line if the context reports any modulating
     * group for it. Then, for each modulator link, it draws the target sound's pitch curve over
     * the time span the two sounds share.
     */
    private void drawModulation(ViewVisitor v, SimpleSound simple, ContextProvider cp)
    {
        ArrayList groupLines = cp.getModulating(simple);
        
        if (groupLines != null)
        {
            Shape s = makeLinearPath(simple);
         
         v.setPaint(modulatingColor);
         float strokeScale = ViewPainter.current().toDeviceLength(1,1);
         ViewPainter.current().setLineWidth(4/strokeScale);
         v.visitShape(s, false);
        }
        
        ArrayList ll = cp.getModulators(simple);
        
        if (ll != null)
        {
            for (int i = 0; i < ll.size(); i++)
            {
                Link l = (Link)ll.get(i);
                
                SimpleSound from = (SimpleSound)cp.getSound(l.getFrom());
                SimpleSound to = (SimpleSound)cp.getSound(l.getTo());
                
                // Links whose endpoints no longer resolve to sounds are skipped.
                if (from == null || to == null)
                    continue;
                
                // The curve is limited to the overlap of the two sounds; links with no overlap
                // draw nothing.
                double t0 = Math.max(from.getStart(), to.getStart());
                double t1 = Math.min(from.getEnd(), to.getEnd());
                
                if (t0 >= t1)
                    continue;
                
                GeneralPath path = new GeneralPath();
                
                TimeFunctionCursor tcurs = to.iterator();
                
                double t = t0;
                
                path.moveTo((float)t0, (float)TimePoint.fToLinear(tcurs.valueAt(t0)));
                
                // Follows the target's pitch breakpoints across the overlap, clamping the last
                // step to the overlap's end.
                while (tcurs.hasNext() && t < t1)
                {
                    double t2 = t1;
                    
                    t = tcurs.nextTime(t);
                    
                    if (t > t2)
                        t = t2;
                    
                    path.lineTo((float)t, (float)TimePoint.fToLinear(tcurs.valueAt(t)));
                }
                
                if (tcurs.hasNext() && t < t1)
                    path.lineTo((float)t1,  (float)tcurs.valueAt(t1));
                
                // Mapping the device point (1,1) to user space gives the user size of one pixel.
                // Strokes are then one pixel thick, and dashes are four pixels on and three off.
                Point2D ls = new Point2D.Double(1,1);
                v.toUserPoint(ls);
                double lineScaleY = Math.abs(ls.getY());
                
                
                if (cachedScaleX != ls.getX() || cachedScaleY != lineScaleY)
                {
                    cachedScaleY = lineScaleY;
                    cachedScaleX = ls.getX();
                    
                    dashPattern[0] = (float)(4*cachedScaleX);
                    dashPattern[1] = (float)(3*cachedScaleX);
                    
                    dashedStroke = new BasicStroke((float)lineScaleY, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, dashPattern, 0);
                    solidStroke = new BasicStroke((float)lineScaleY, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0);
                }
                
                // Links of type 1 are drawn dashed
                if (l.getType() == 1)
                     ViewPainter.current().setStroke(dashedStroke);
                else
                     ViewPainter.current().setStroke(solidStroke);
                            
                v.setPaint(modulatorPaint);
                v.visitShape(path, false);
               
            }
         } 
    }

    public boolean isColorScale()
    {
        return colorScale;
    }

    public void setColorScale(boolean v)
    {
        colorScale = v;
    }
}
