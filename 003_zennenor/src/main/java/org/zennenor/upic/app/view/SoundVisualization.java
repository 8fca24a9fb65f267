/*
 * Draws each sound as a filled band along its pitch curve whose thickness follows its envelope, or
 * as a plain line when envelopes are off, with optional tag and level text. visit sends simple
 * sounds to drawSound and sound instances to drawInstance, which pushes a translate-and-scale
 * transform and recurses into the template's sounds while carrying a level ratio down. drawSound
 * builds the outline with makeShape or makeLinePath, keeps it in a static cache keyed by sound and
 * shared by every visualization, picks a paint from the level ratio, then draws modulation links.
 * setShowEnvelopes and modelChanged empty or trim that cache, because a cached outline goes stale
 * once its sound or the envelope flag changes.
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

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.AbstractSoundInstance;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.EnvelopeIterator;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.TimePointCursor;
import org.zennenor.upic.model.Waveform;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.RenderContext;
import org.zennenor.util.view.widgets.StyleSheet;

/**
	Visualization of a Sound as a shape whose width follows its envelope.
*/
public class SoundVisualization
extends DefaultVisualization
{
	/**
	 * Multiplies envelope values into the half-thickness of the band, so an envelope value of 1
	 * offsets each edge by 0.004 units from the pitch line.
	 */
	private static double envelopeWidth = 0.004;
	/**
	 * Record the root context's level range last seen by levelRatio.
	 */
	private transient double cachedMaxLevel = 0.0;
	private transient double cachedMinLevel = Double.MAX_VALUE;
	private boolean showTags = false;
	private boolean showEnvelopes = true;
	private boolean showLevels = false; 
	private boolean	colorScale = false;
	private static Color textColor = Color.darkGray;
	private static NumberFormat levelFormat = NumberFormat.getInstance();
	/**
	 * Maps each SimpleSound to its built outline; being static, one cache serves every
	 * visualization and every flag setting until cleared.
	 */
	private static HashMap shapeCache = new HashMap();
	/**
	 * Height of the string "TAG", measured once and reused as the line height for tag text.
	 */
	private static Rectangle2D tagBounds;

	static {
		Font.getFont("Dialog-PLAIN-9");
		levelFormat.setMaximumFractionDigits(2);
	}
	
	/**
	 * Two visualizations match only if the superclass agrees and the tag, envelope and level flags
	 * are equal.
	 */
	public boolean equals(Object o) {
		if(!super.equals(o)) return false;
		SoundVisualization other = (SoundVisualization)o;
			return (showTags==other.showTags &&
					showEnvelopes == other.showEnvelopes &&
					other.showLevels == showLevels);
	}

	/**
		If true, visualize non-zero envelopes.
	*/
	public boolean isShowEnvelopes() {
		return showEnvelopes;
	}
	public void setShowEnvelopes(boolean showEnvelopes) {
		this.showEnvelopes = showEnvelopes;
		// Cached outlines are either envelope bands or plain lines depending on this flag, so they
		// must be rebuilt after it changes.
		shapeCache.clear();
	}
	
	public boolean	isShowTags() {return showTags;}
	public void 		setShowTags(boolean show) {showTags = show;}
	
	public boolean 	isShowLevels() {return showLevels;}
	public void 		setShowLevels(boolean shw) {showLevels = shw;}

	public void visit(Painter painter, Object item) {
		RenderContext c = RenderContext.current();
		// The component's model must be a ContextProvider; it supplies envelopes, waveforms and
		// the level range.
		ContextProvider r = (ContextProvider)c.getComponent().getModel();
		Sound sound = (Sound)item;
		if(item instanceof SimpleSound) {
			drawSound(painter, (SimpleSound)item, r, true, 1);
		} else if(item instanceof AbstractSoundInstance) {
			drawInstance(painter, (AbstractSoundInstance)item, r, true, 1);
		}

		// Text is drawn only when a text flag is on and the sound has a positive duration.
		if( (!showTags && !showLevels) || sound.getDuration() <= 0) {
			return;
		}
		painter.setPaint(textColor);
		painter.setFont(StyleSheet.get().getTextFont());
		
		float x;float y;
		if(showTags) {
		    x = (float)sound.getStart();
			y = (float)TimePoint.fToLinear(sound.startval());
			// The first tag is placed one line height above the start point, and each further tag
			// one line lower.
			if(tagBounds == null) tagBounds = RenderContext.current().getStringBounds("TAG");
			y -= tagBounds.getHeight();
			for(int i=0; i<sound.getTagCount(); i++) {
				painter.drawString(sound.getTag(i), x, y);
				y += tagBounds.getHeight();
			}
		}
		if(showLevels) {
			x = (float)(sound.getEnd());
  	  	y = (float)(TimePoint.fToLinear(sound.endval()));
			// The raw level is converted to display units before it is formatted with at most two
			// fraction digits.
			double godbIt = LevelConverter.toDisplayLevel(sound.getLevel());
			painter.drawString(levelFormat.format(godbIt), x, y);
		}
	}
	/**
	 * A null event, or a type 1 or type 3 event, drops the old value's entry when it is a
	 * SimpleSound and otherwise empties the cache. An event whose old or new value is a Link
	 * empties the cache, and all other events leave it untouched.
	 */
	public void modelChanged(DeepPropertyChangeEvent event) {
		if(event==null ||
			event.getType() == 3 ||
			event.getType() == 1)
		{
			if(event!=null && event.getOldValue() != null && event.getOldValue() instanceof SimpleSound) {
				//Just remove one sound
				shapeCache.remove(event.getOldValue());
				return;
			}
			shapeCache.clear();
			return;
		}
		
		if(event != null && (event.getOldValue() instanceof Link || event.getNewValue() instanceof Link)) {
			//A link changed: clear the whole cache
			shapeCache.clear();
			return;
		}
	}

	public void draw(Painter painter, SimpleSound sound, ContextProvider r, boolean cached) {
		drawSound(painter, sound, r, cached, 1);
	}
	
	public static HashMap getCache() {return shapeCache;}

	/**
	 * Maps the sound's level times parentRatio onto 0.3 to 0.9 on a log(x+1) scale between the
	 * root minimum and maximum. For example, min 0, max 99 and level 9 give 0.3 + 0.6 * ln10/ln100
	 * = 0.6.
	 */
	private double levelRatio(SimpleSound sound, ContextProvider r, double parentRatio) {

		double min = r.getRootContext().getMinLevel();
		double max = r.getRootContext().getMaxLevel();
		if(min!=cachedMinLevel || max!=cachedMaxLevel) {
			//Level range changed
			cachedMaxLevel = max;
			cachedMinLevel = min;
		}
		// An empty document leaves the minimum at Double.MAX_VALUE, which is treated as 0 here.
		if(min == Double.MAX_VALUE) min=0;//Empty document
		double level = sound.getLevel() * parentRatio;
		double ratio = 0.7;
		// When the range is empty or inverted, the mid value 0.7 is used.
		if(max > min) {
			ratio = 0.3+(0.6*(Math.log(level+1) - Math.log(min+1)) / (Math.log(max+1) - Math.log(min+1)));
			if(ratio > 0.9) ratio = 0.9;
			if(ratio < 0.3) ratio = 0.3;
		}
		return ratio;
	}
	/**
	 * Builds a polyline through the sound's points, starting at the sound's start time rather than
	 * at the first point's time.
	 */
	private static Shape makeLinePath(SimpleSound sound) {
		GeneralPath path = new GeneralPath();
		path.moveTo(
			(float)sound.getStart(),
			(float)sound.getPoint(0).getLinearF());
		int points = sound.getPointCount();
		for(int i=1; i<points; i++) {
			path.lineTo(
				(float)sound.getPoint(i).getT(),
				(float)sound.getPoint(i).getLinearF());
		}
		return path;
	}
	/**
	 * Walks from start to end, offsetting each sample along the normal of the incoming segment to
	 * form a top edge. The matching bottom points are stored and then appended in reverse, so the
	 * path closes into one outline. Sounds with fewer than two points get no outline.
	 */
	public static Shape makeShape(SimpleSound sound, ContextProvider r) {
		if(sound.getPointCount() <= 1) return null;
		
		Envelope envelope = r.getEnvelope(sound.getEnvelope());
		envelope.normalize();
		GeneralPath path =  new GeneralPath();
		//Bottom edge of the shape, appended in reverse order after the top edge
		ArrayList bottomPoints = new ArrayList();
		EnvelopeIterator i = envelope.iterator(sound.getDuration());
		TimePointCursor c = sound.iterator();
		double x2 = sound.getStart(); //Current point
		double y2 = sound.getPoint(0).getLinearF();
		double envelopeValue2 = 0; //Envelope offset at the current point
		// Caps the step between samples; when max/min exceeds 1.5 (for example 100 to 200, a ratio
		// of 2) steps are limited to 0.3 so steep curves get enough samples.
		double epsilon = 100;
		double maxValue = sound.maxVal();
		double minValue = sound.minVal();
		if(maxValue / minValue > 1.5) epsilon = 0.3;
		path.moveTo((float)x2, (float)y2);
	
		//Previous point
		double x2p = x2;
		double y2p = y2;
		double envelopeValue2p = envelopeValue2;
		// The small tolerance matches the 0.00001 added to each step, so the end time is still
		// sampled.
		while(x2 <= sound.getEnd() + 0.00001) {
			double value = c.valueAt(x2);
			y2 = TimePoint.fToLinear(value);
			envelopeValue2 = i.valueAt(x2-sound.getStart()) * envelopeWidth;
	
			// Positions where nothing changed are skipped so no zero-length segment is added.
			if(x2p!=x2 || y2p!=y2 || envelopeValue2p != envelopeValue2) {
				double len = Math.sqrt((y2-y2p) * (y2-y2p) + (x2-x2p) * (x2-x2p));
				if(len != 0) {
					//Unit normal of the segment from the previous point
					double x1 = (y2-y2p) / len;
					double y1 = (x2-x2p) / len;
					path.lineTo(
						(float)(x2 - envelopeValue2 * x1),
						(float)(y2 + envelopeValue2 * y1));
					bottomPoints.add(
						new Point2D.Float(
							(float)(x2 + envelopeValue2 * x1),
							(float)(y2 - envelopeValue2 * y1))
					);
				} else {
					// With no movement and only a changed envelope value, the offset is taken
					// straight up and down.
					path.lineTo((float)x2, (float)(y2+envelopeValue2));
					bottomPoints.add(new Point2D.Float((float)x2, (float)(y2-envelopeValue2)));
				}
				x2p = x2;
				y2p = y2;
				envelopeValue2p = envelopeValue2;
			}
			// Stops once the end time has been sampled; otherwise it advances to the earlier of
			// the next envelope breakpoint and the next pitch point.
			if(x2 >= sound.getEnd()) break;
			x2 = Math.min(
						i.nextTimeFrom(x2 - sound.getStart()) + sound.getStart(), 
						c.nextTimeAfter(x2)) + 0.00001;
			if(x2-x2p > epsilon) x2=x2p + epsilon;
		}
		for(int k=bottomPoints.size()-1; k>=0; k--) {
			Point2D.Float p = (Point2D.Float)bottomPoints.get(k);
			path.lineTo(p.x, p.y);
		}
		path.closePath();
		return path;
	}

	private void drawInstance(Painter painter, AbstractSoundInstance sound, ContextProvider r, boolean cached, double parentRatio) {
		// The instance builds its template model first so that getSoundCount and template return
		// its contents.
		sound.initModel(r);
		AffineTransform m = new AffineTransform();
		// Shifts by the start time and by the pitch difference in linear units, then stretches
		// time; for example, a duration of 4 against a default of 2 doubles x.
		m.translate(
			sound.getStart(),
			TimePoint.fToLinear(sound.getPitch()) - TimePoint.fToLinear(sound.getDefaultPitch())
		);
		m.scale(sound.getDuration()/sound.getDefaultDuration(),1);
		Object oldTransform = painter.pushTransform(m);
		for(int i=0; i<sound.getSoundCount(); i++) {
			Sound soundInInstance = sound.getSound(i);
			if(soundInInstance instanceof SimpleSound) {
				drawSound(
					painter,
					(SimpleSound)soundInInstance,
					sound.template(),
					cached,
					parentRatio * sound.getLevel() / sound.template().getMaxLevel());
			} else if(soundInInstance instanceof AbstractSoundInstance) {
				drawInstance(
					painter,
					(AbstractSoundInstance)soundInInstance,
					sound.template(),
					cached,
					parentRatio * sound.getLevel() / sound.template().getMaxLevel());
			}
		}
		// The previous transform is restored only when pushTransform handed one back.
		if(oldTransform != null) painter.restoreTransform(oldTransform);
		
	}
	
	/**
		Visualizes the sound in the given color and waveform.
	*/
	private void drawSound(Painter painter, SimpleSound sound, ContextProvider r, boolean cached, double parentRatio) {
		
		if(sound.getPointCount() <= 1) return;

		// Uncached calls rebuild the outline each time, never store it, and skip the modulation
		// drawing.
		Shape shape = (cached ? (Shape)shapeCache.get(sound) : null);
		if(shape==null) {
			if(showEnvelopes) 	shape = makeShape(sound, r); 
			else					shape = makeLinePath(sound);
			if(cached) shapeCache.put(sound, shape);
		}
			
		Paint paint;
		if(colorScale) {
			// With ratio limited to 0.3 to 0.9, the index falls between 4 and 14 of the 16 slots.
			int index = (int)(levelRatio(sound, r, parentRatio) * colorPaints.length);
			if(colorPaints[index]==null) {
				// Lazily builds a 1x100 vertical hue gradient whose alpha nibble is the index, so
				// louder sounds are more opaque.
				BufferedImage image = new BufferedImage(1, 100, BufferedImage.TYPE_INT_ARGB);
				for(int i=0; i<image.getHeight(); i++) {
					image.setRGB(0,i, 
						((0xFFFFFF & Color.HSBtoRGB(((float)i) / image.getHeight() , 0.8f, 0.75f)) |
						(index << 28)));
				}
				image.flush();
				// The texture repeats every 0.055 units vertically, so hue cycles with pitch.
				colorPaints[index] = new TexturePaint(image, new Rectangle2D.Double(0,0,1,0.055));
			}
			paint = colorPaints[index];
		} else {
			double ratio = levelRatio(sound, r, parentRatio);
			Waveform waveform = r.getWaveform(sound.getWaveform());
			// The waveform chooses its paint from the level ratio, with black as the fallback when
			// there is no waveform or no paint.
			paint = (waveform == null ? Color.BLACK : waveform.getPaint((float)ratio));
			if(paint == null) paint = Color.BLACK;
		}
		painter.setPaint(paint);
		if(!showEnvelopes) {
			// Converts a 3-pixel width into model units for drawing the plain line.
			float pw = RenderContext.current().toPixels(1,1);
			RenderContext.current().setLineWidth(3f / pw);
		}
		painter.paintShape(shape, showEnvelopes);
		
		if(cached) drawModulation(painter, sound, r);
	}
	private static Color 			modulatorColor = new Color(0.9f, 0.9f, 0.9f);
	private static double 			cachedScaleX = 0;
	private static double 			cachedScaleY = 0;
	private static BasicStroke 	dashedStroke = new BasicStroke(4f);
	private static BasicStroke 	solidStroke = new BasicStroke(4f);
	private static float[]			dashPattern = new float[] {4f, 3f};
	private static Paint		 		linkPaint = new Color(0f, 5f/256f, 90f/256f, 0.9f);
	/**
		Draws the modulation links of the sound.
	*/
	private void drawModulation(Painter painter, SimpleSound sound, ContextProvider r) {
		{
			// A sound that modulates others gets a light 4-pixel overlay along its pitch line.
			ArrayList modulations = r.getModulating(sound);
			if(modulations != null) {
				Shape path = makeLinePath(sound);
				painter.setPaint(modulatorColor);
				float pw = RenderContext.current().toPixels(1,1);
				RenderContext.current().setLineWidth(4f / pw);
				painter.paintShape(path, false);
			}
		}
		{
			ArrayList modulators = r.getModulators(sound);
			if(modulators != null) {
				for(int i=0; i<modulators.size(); i++) {
					Link link = (Link)modulators.get(i);
					// Links whose endpoints can't be found, or whose sounds don't overlap in time,
					// are skipped.
					SimpleSound from = (SimpleSound)r.getSound(link.getFrom());
					SimpleSound to = (SimpleSound)r.getSound(link.getTo());
					if(from==null || to==null) continue;
					double start = Math.max(from.getStart(), to.getStart());
					double end = Math.min(from.getEnd(), to.getEnd());
					if(start >= end) continue;
					GeneralPath path = new GeneralPath();
					TimePointCursor cursor = to.iterator();
					double x2 = start;
					path.moveTo((float)x2, (float)TimePoint.fToLinear(cursor.valueAt(start)));
					// Traces the target sound's pitch curve across the overlap, clamping the last
					// step at its end.
					while(cursor.hasNext() && x2<end) {
						x2 = cursor.nextTimeAfter(x2);
						if(x2>end) x2 = end;
						path.lineTo((float)x2, (float)TimePoint.fToLinear(cursor.valueAt(x2)));
					}
					if(cursor.hasNext() && x2<end) path.lineTo((float)end, (float)cursor.valueAt(end));
				
					// toUnits turns one pixel into model units, which sets the stroke width and
					// dash lengths of 4 and 3 pixels.
					Point2D.Double origo = new Point2D.Double(1,1);
					painter.toUnits(origo);
					double scaleY = Math.abs(origo.getY());

					// Strokes are rebuilt only when the pixel scale changes; the dash array is
					// shared and overwritten in place.
					if(cachedScaleX != origo.getX() || cachedScaleY != scaleY) {
						cachedScaleY = scaleY;
						cachedScaleX = origo.getX();
						dashPattern[0] = (float)(cachedScaleX * 4);
						dashPattern[1] = (float)(cachedScaleX * 3);
						dashedStroke = new BasicStroke((float)scaleY, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0f, dashPattern, 0f);
						solidStroke = new BasicStroke((float)scaleY, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0f);
					}

					// Type 1 links are dashed and all other types are solid.
					if(link.getType()==1 ) {
						RenderContext.current().setStrokeAndWidth(dashedStroke);
					} else	RenderContext.current().setStrokeAndWidth(solidStroke);
					painter.setPaint(linkPaint);
					painter.paintShape(path, false);
				}
			}
		}
	}
	public boolean isColorScale() {return colorScale;}
	public void setColorScale(boolean colorScale) {this.colorScale = colorScale;}
	/**
	 * One lazily built gradient texture per level band, shared by all visualizations.
	 */
	private static TexturePaint[] colorPaints = new TexturePaint[16];
}
