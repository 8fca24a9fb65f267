/*
 * Renders the sounds of a piece. A SimpleSound becomes a filled outline whose thickness follows
 * its envelope, or a plain polyline when envelopes are off. It is painted according to its level,
 * through its waveform's paint or a hue texture. An AbstractSoundInstance is drawn by recursively
 * drawing its template's sounds under a transform that maps template time and pitch onto the
 * instance. Shapes of sounds drawn as selected go into a static cache shared by all instances and
 * read by SelectedSoundVisualization; modelChanged and setShowEnvelopes invalidate it. Selected
 * sounds also show their modulation links, and visit can add tag and level labels.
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
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.model.AbstractSoundInstance;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimeFunction;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.Waveform;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.widgets.StyleSheet;

public 
class SoundVisualization extends DefaultVisualization {
	/**
	 * The envelope value is multiplied by this to give the outline's half-thickness in vertical
	 * units.
	 */
	static double STD_WIDTH = 0.004;
	static Font tagFont = Font.getFont("Dialog-PLAIN-9");
	static Color labelColor = Color.DARK_GRAY;
	/**
	 * Level labels keep at most two fraction digits, e.g. 0.4567 is shown as 0.46.
	 */
	static NumberFormat fmt = NumberFormat.getInstance();
	static { fmt.setMaximumFractionDigits(2); }
	
	/**
	 * Keyed by SimpleSound and filled only by draws with selected set. Being static, one cache
	 * serves every instance of this class.
	 */
	static HashMap shapeCache = new HashMap();
	
	/**
	 * Last minimum and maximum root levels seen by getLevel.
	 */
	transient double cachedMax = 0.0;
	transient double cachedMin = Double.MAX_VALUE; // not to be serialized
	
	boolean
		showTags = false,
		showEnvelopes = true,
		showLevels = false,
		colorScale = false;
	
	List excludedTags, includedTags;
	
	/**
	 * Equality covers showTags, showEnvelopes and showLevels on top of the superclass check;
	 * colorScale and the tag lists are not compared.
	 */
	public boolean equals(Object o)
		{
		SoundVisualization vis;

		if(!super.equals(o))
			return false;

		vis = (SoundVisualization) o;
		
		return  showTags == vis.showTags &&
				showEnvelopes == vis.showEnvelopes &&
				vis.showLevels == showLevels;
		}
		
	public
	boolean isShowEnvelopes()
		{
	
		return showEnvelopes;
		}

	public
	void setShowEnvelopes(boolean b)
		{
		this.showEnvelopes = b;
		// Cached shapes were built for the old envelope setting, so all are dropped.
		shapeCache.clear();
		}
	
	public
	boolean isShowTags()
		{
		return showTags;
		}
		
	public
	void setShowTags(boolean b)
		{
		showTags = b;
		}
		
	
	public
	boolean isShowLevels()
		{
		return showLevels;
		}
			
	public
	void setShowLevels(boolean b)
		{
		showLevels = b;
		}
		

	//////////////////////////
	
	static Rectangle2D tagBounds = null;
	/**
	 * Sixteen lazily built hue textures, indexed by level bucket in getTexturePaint.
	 */
	static TexturePaint[] paint = new TexturePaint[16];
	static Color paleColor = new Color(0.9f, 0.9f, 0.9f);
	
	public
	void visit(GraphicVisitor v, Object o)
		{
		GraphicContext gc = GraphicContext.get();
		ContextProvider cp = (ContextProvider) gc.getView().getModel();
		Sound sound = (Sound) o;

		// selected is passed as true, so each visited SimpleSound's shape goes into the cache and
		// its modulations are drawn.
		if(o instanceof SimpleSound)
			draw(v, (SimpleSound)o, cp, true, 1.0);
		else if(o instanceof AbstractSoundInstance)
			draw(v, (AbstractSoundInstance)o, cp, true, 1.0);

		if((showTags || showLevels) && sound.getDuration() > 0.0)
			{
			v.setPaint(labelColor);
			v.setFont(StyleSheet.get().getTextFont());
			
			if(showTags)
				{
				float x = (float)sound.getStart();
				float y = (float) TimePoint.fToLinear(sound.startval());
				
				// The height of one tag line is measured once and kept in a static field.
				if(tagBounds == null)
					tagBounds = gc.getStringBounds("TAG");

				// The first tag sits one line height before the start value, and each following
				// tag moves one line height along.
				y -= tagBounds.getHeight();
				
				for(int i = 0 ; i < sound.getTagCount() ; i++)
					{
					v.doText(sound.getTag(i), x, y);
					y += tagBounds.getHeight();
					}
				}

			if(showLevels)
				{
				float x = (float)sound.getEnd();
				float y = (float) TimePoint.fToLinear(sound.endval());
				// The level label is placed at the sound's end point, showing the linear level.
				double l = PieceManager.levelToLinearLevel(sound.getLevel());
				v.doText(SoundVisualization.fmt.format(l), x, y);
				}
			}
		}
		
	public
	void modelChanged(DeepPropertyChangeEvent e)
		{
		// Null events and event types EDIT and REMOVE drop the removed SimpleSound's shape, or the whole
		// cache when the old value is not a SimpleSound.
		if(e == null || e.getType() == DeepPropertyChangeEvent.REMOVE || e.getType() == DeepPropertyChangeEvent.EDIT)
			{
			// Only the removed or edited sound's own shape is dropped; a null event, or an old
			// value that is not a SimpleSound, clears everything.
			if(e != null && e.getOldValue() != null &&
				e.getOldValue() instanceof SimpleSound)
				{
				shapeCache.remove(e.getOldValue());
				}
			else
				shapeCache.clear();
			
			return;
			}
		else if(e.getOldValue() instanceof Link ||
			e.getNewValue() instanceof Link)
			{
			shapeCache.clear();
			}
		}
			
	public
	void draw(GraphicVisitor v, SimpleSound s, ContextProvider cp, boolean selected)
		{
		draw(v, s, cp, selected, 1.0);
		}

	public
	static
	HashMap getCache()
		{
		return shapeCache;
		}

	/**
	 * Maps the sound's level, times extLevel, logarithmically into 0.3..0.9 against the root
	 * context's range. With min 0 and max 1, a level of 1 gives 0.3 + 0.6 * ln2/ln2 = 0.9 and a
	 * level of 0 gives 0.3. A range where max <= min returns 0.7.
	 */
	double getLevel(SimpleSound s, ContextProvider cp, double extLevel)
		{
		double maxLevel = cp.getRootContext().getMaxLevel();
		double minLevel = cp.getRootContext().getMinLevel();
		
		if(minLevel != cachedMin || maxLevel != cachedMax)
			{
			cachedMin = minLevel;
			cachedMax = maxLevel;
			}
			
		// A minimum still at Double.MAX_VALUE is treated as 0.
		if(minLevel == Double.MAX_VALUE)
			minLevel = 0.0;
		
		double l = s.getLevel() * extLevel;
		double level = 0.7;

		if(maxLevel > minLevel)
			{
				level = (0.3 + 0.6 * (
						(Math.log(l + 1.0) - Math.log(minLevel + 1.0))/
						(Math.log(maxLevel + 1.0) - Math.log(minLevel + 1.0)) ));
		
			if(level > 0.9) level = 0.9;
			if(level < 0.3) level = 0.3;
			}
	
		return level;
		}
		
	Paint getTexturePaint(SimpleSound s, ContextProvider cp, double extLevel)
		{
		double l;
		int i;
		l = getLevel(s, cp, extLevel);

		// Because the level lies in 0.3..0.9, i lies between 4 and 14 (0.9 * 16 = 14.4), so it
		// stays inside the 16-slot array.
		i = (int)(l * paint.length);
		
		if(paint[i] == null)
			{
			BufferedImage b;
			b = new BufferedImage(1, 100, BufferedImage.TYPE_INT_ARGB);
			for(int j = 0 ; j < b.getHeight() ; j++)
				{
				// Hue sweeps over the 100 rows of the image. i << 28 puts the bucket into the top
				// alpha nibble, so higher levels are more opaque, e.g. i = 4 gives alpha 0x40.
				b.setRGB(0, j, 
					(0xFFFFFF & Color.HSBtoRGB((float)j / (float)b.getHeight(), 0.8f, 0.75f) |
					(i << 28)));
				}
			b.flush();

			// The anchor rectangle makes one full hue cycle repeat every 0.055 vertical units.
			paint[i] = new TexturePaint(b, new Rectangle2D.Double(0.0, 0.0, 1.0, 0.055));
			}
			
		return paint[i];	
		}
		
	Paint getPaint(SimpleSound s, ContextProvider cp, double extLevel)
		{
		double l;
		if(colorScale)
			return getTexturePaint(s, cp, extLevel);
		
		l = getLevel(s, cp, extLevel);

		Waveform w = cp.getWaveform(s.getWaveform());
		// Falls back to black when the waveform is unknown or yields no paint.
		Paint p = w == null? Color.BLACK : w.getPaint((float)l);
		
		return p == null? Color.BLACK : p;
		}
		

	////////////////////////////////////////////////////////////////
	
	static
	Shape makeSimpleShape(SimpleSound s, ContextProvider cp)
		{
		GeneralPath p = new GeneralPath();
		
		p.moveTo((float)s.getStart(), (float)s.getPoint(0).getLinearF());
		
		int pc = s.getPointCount();
		for(int i = 1 ; i < pc ; i++)
			p.lineTo((float)s.getPoint(i).getT(), (float)s.getPoint(i).getLinearF());
			
		return p;
		}
	

	/**
	 *  Builds the outline of the sound, its width following the envelope.
	 */
	
	public
	static
	Shape makeShape(SimpleSound s, ContextProvider cp)
		{
		Envelope.EnvIterator ei;
		Envelope e;
		TimeFunction.Iterator si;
		double t;
		double lastStep = 0;
		
		if(s.getPointCount() <= 1)
			return null;
		
		e = cp.getEnvelope(s.getEnvelope());
		// The envelope is normalized before its iterator samples widths.
		e.normalize();
		
		ArrayList vertices = new ArrayList();
		ei =  e.iterator(s.getDuration());
		si = s.iterator();
		
		// limit the step size when the pitch range
		// has a large relative change.
		double relRange = s.maxVal() / s.minVal();
		double maxStep = 100;
		if(relRange > 1.5)
			maxStep = 0.3;
			
		t = s.getStart();
		double lastT = s.getStart();
		double lastVal = s.getPoint(0).getLinearF();
		double lastWidth = 0.0;
		
		double f;
		
		GeneralPath p = new GeneralPath();
		p.moveTo((float)lastT, (float)lastVal);
		
		// The small tolerance lets the final sample at getEnd be taken despite the epsilon added
		// to each step.
		while(t <= s.getEnd() + 0.00001)
			{
			f = TimePoint.fToLinear(si.value(t));
			double w = ei.value(t - s.getStart()) * STD_WIDTH;
			
			// A sample identical in time, value and width to the previous one adds no vertex.
			if(!(lastT == t && lastVal == f && lastWidth == w))
				{
				// calculate the normal vector scaled to item width for this
				// line element
				double norm = Math.sqrt((f - lastVal) * (f - lastVal) + (t - lastT)*(t - lastT));
				if(norm != 0.0)
					{
					double nx = (f - lastVal) / norm;
					double ny = (t - lastT) / norm;

					// draw envelope path
					p.lineTo((float)(t - w * nx), (float)(f + w * ny));
					// recollect the points on the bottom side for drawing the underground
					vertices.add(new Point2D.Float((float)(t + w * nx), (float)(f - w * ny)));
					}
				else
					{
					// Zero length happens on the first sample, where only the width differs from
					// the start point, so the offset is purely vertical.
					p.lineTo((float)t, (float)(f + w));
					// recollect the points on the bottom side for drawing the underground
					vertices.add(new Point2D.Float((float)t, (float)(f - w)));
					}
				
				lastT = t;
				lastVal = f;
				lastWidth = w;
				}

			// Stops after the sample at or past the end has been emitted.
			if(t >= s.getEnd())
				break;

			lastStep = t;
			// Next breakpoint of either the envelope or the pitch function, whichever comes first.
			// The epsilon moves past that breakpoint so the next peek advances.
			double et = ei.peekNextTime(t -s.getStart()) + s.getStart();
			double ft = si.peekNextTime(t);
			t = Math.min(et, ft) + 0.00001;

			if(t - lastStep > maxStep)
				t = lastStep + maxStep;
			}

		// The bottom edge is walked back in reverse, so the path runs along the top and returns
		// along the bottom before closing.
		for(int i = vertices.size() - 1 ; i >= 0 ; i--)
			p.lineTo(((Point2D.Float)vertices.get(i)).x, 
				((Point2D.Float)vertices.get(i)).y);
		p.closePath();

		return p;
		}
			
	/**
	 * Translates by start time and by the linear pitch offset from the template's default pitch,
	 * and scales time by duration ratio. A default duration of 2 drawn at 4 is stretched twice.
	 * Children receive level * parentLevel / template max level.
	 */
	void draw(GraphicVisitor v, AbstractSoundInstance s, ContextProvider cp,
		boolean selected, double parentLevel)
		{
		s.initModel(cp);

		AffineTransform xf = new AffineTransform();
		
		xf.translate(s.getStart(), TimePoint.fToLinear(s.getPitch()) - TimePoint.fToLinear(s.getDefaultPitch()));
		xf.scale(s.getDuration() / s.getDefaultDuration(), 1.0);

		Object o = v.pushTransform(xf);
		
		for(int i = 0 ; i < s.getSoundCount() ; i++)
			{
			Sound x = s.getSound(i);

			if(x instanceof SimpleSound)
				draw(v, (SimpleSound)x, s.template(), selected, 
					s.getLevel() * parentLevel / s.template().getMaxLevel());
			else if(x instanceof AbstractSoundInstance)
				draw(v, (AbstractSoundInstance)x, s.template(), selected, 
					s.getLevel() * parentLevel / s.template().getMaxLevel());
			}

		// The transform is popped only when pushTransform returned a token.
		if(o != null)	
			v.popTransform(o);
		}
		
	void draw(GraphicVisitor v, SimpleSound s, ContextProvider cp, boolean selected, double parentLevel)
		{
		if(s.getPointCount() <= 1)
			return;

		// Unselected draws neither read nor write the cache.
		Shape shape = selected? (Shape)shapeCache.get(s): (Shape)null;

		if(shape == null)
			{
			if(showEnvelopes)
				shape = makeShape(s, cp);
			else
				shape = makeSimpleShape(s, cp);

			if(selected)
				shapeCache.put(s, shape);
			}
			
		v.setPaint(getPaint(s, cp, parentLevel));
		
		// Without envelopes the line width is divided by maxPointSize(1, 1), which scales the
		// 3-unit stroke to the current view.
		if(!showEnvelopes)
			{
			float pz = GraphicContext.get().maxPointSize(1.0, 1.0);
			GraphicContext.get().setLineWidth(3.0f / pz);
			}

		v.doShape(shape, showEnvelopes);

		if(selected)
			drawModulations(v, s, cp);
		}

	// drawing of links
		
	static double curXScale = 0.0, curYScale = 0.0;
	/**
	 * drawModulation replaces both strokes whenever the view scale changes, and it rewrites
	 * dashes_am in place.
	 */
	static BasicStroke stroke_am = new BasicStroke(4.0f);
	static BasicStroke stroke_fm = new BasicStroke(4.0f);
	static float[] dashes_am = new float[]{ 4.0f, 3.0f };
  
	static Paint modulatorColor = new Color(0.0f, 0.01953125f, 0.3515625f, 0.9f); // really dark blue
		
					
	void drawModulations(GraphicVisitor v, SimpleSound s, ContextProvider cp)
		{
		ArrayList modulators;
		
		// A sound that is modulated gets its plain path drawn underneath in a pale, wide stroke.
		if(cp.getModulating(s) != null)
			{
			Shape shape = SoundVisualization.makeSimpleShape(s, cp);
			
			// draw sound path in greyish
			v.setPaint(paleColor);
			float pz = GraphicContext.get().maxPointSize(1.0, 1.0);
			GraphicContext.get().setLineWidth(4.0f / pz);
			v.doShape(shape, false);
			}
		
		if((modulators = cp.getModulators(s)) != null)
			{
			for(int i = 0 ; i < modulators.size() ; i++)
				drawModulation(v, cp, (Link) modulators.get(i));
			}
		}
		
	void drawModulation(GraphicVisitor v, ContextProvider cp, Link l)
		{
		// Both link ends must resolve to sounds; otherwise nothing is drawn.
		SimpleSound s1 = (SimpleSound) cp.getSound(l.getFrom());
		SimpleSound s2 = (SimpleSound) cp.getSound(l.getTo());

		if(s1 == null || s2 == null)
			return;
		
		// The overlap in time of the two sounds, e.g. 0..4 and 2..6 give 2..4; no overlap draws
		// nothing.
		double t1 = Math.max(s1.getStart(), s2.getStart());
		double t2 = Math.min(s1.getEnd(), s2.getEnd());
		
		if(t1 >= t2)
			return;
		
		GeneralPath p = new GeneralPath();
		
		TimeFunction.Iterator si = s2.iterator();
			
		double t = t1;

		p.moveTo((float)t1, (float)TimePoint.fToLinear(si.value(t1)));
		
		// Follows the target sound's breakpoints, clamping the last one to t2.
		while(si.hasNext() && t < t2)
			{
			t = si.peekNextTime(t);

			if(t > t2)
				t = t2;
				
			p.lineTo((float)t, (float)TimePoint.fToLinear(si.value(t)));
			}
		
		if(si.hasNext() && t < t2)
			p.lineTo((float)t2, (float)si.value(t2));
		
		Point2D pt = new Point2D.Double(1.0, 1.0);

		// pointSize fills pt with the size of one point in view units. Dash lengths follow its x
		// value and stroke width follows its y value.
		v.pointSize(pt);

		double pz = Math.abs(pt.getY());
	
		// Strokes are rebuilt only when either scale has changed since the last call.
		if(curXScale != pt.getX() || curYScale != pz)
			{
			curYScale = pz;
			curXScale = pt.getX();
			dashes_am[0] = (float)(curXScale * 4.0);
			dashes_am[1] = (float)(curXScale * 3.0);
			
			stroke_am = new BasicStroke((float)pz, 
				BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0f, 
				dashes_am, 
				0.0f);
			
			stroke_fm = new BasicStroke((float)pz, 
				BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0);
			}

		// links of type 1 are drawn as a dashed line
		if(l.getType() == 1)
			GraphicContext.get().setRawStroke(stroke_am);
		else
			GraphicContext.get().setRawStroke(stroke_fm);
			
		v.setPaint(modulatorColor);
		v.doShape(p, false);
		}

	public boolean isColorScale() {
		return colorScale;
	}

	public void setColorScale(boolean colorScale) {
		this.colorScale = colorScale;
	}
}
