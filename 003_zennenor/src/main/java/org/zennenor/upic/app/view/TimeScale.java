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
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.RenderContext;

/**
	A ruler that shows musical tempo and subdivisions.
*/
public class TimeScale
extends Scale
{
	private static BasicStroke thinStroke = new BasicStroke(1);
	private static Font valueFont = Font.decode("Dialog-plain-9"), fractionFont = Font.decode("Dialog-plain-7"); 
	private float	beatsPerMinute;
	private float	beatsPerBar;
	private float	groupBars;
	/**
	 * tempoLineColor is static, so it is initialized before this instance field even though it
	 * appears later in the file.
	 */
	private Color	groupColor = tempoLineColor;
	private boolean	startAt0 = false;
	private float verticalOffset = 0;
	private static Color backgroundColor = new Color(0.85f, 0.85f, 0.9f);
	private static Color tempoLineColor = new Color(0.7f, 0.7f, 0.9f);
	/**
		Creates a time ruler with default values
	*/
	public TimeScale() {this("", 60,10,6);}
	/**
		Constructs a time ruler with the specified number of
		beats per minute, beats per bar, and bars per group. Bar
		numbers start with 1.
	*/
	public TimeScale(String label, float beatsPerMinute, int beatsPerBar, int groupBars) {
		this(label, beatsPerMinute,beatsPerBar,groupBars, false);
	}
		/**
			Constructs a time ruler with the specified number of
			beats per minute, beats per bar, bars per group,
			and the start bar number.
			If startAt0 is false, bar numbers start with 1.
		*/
		public TimeScale(String label, float beatsPerMinute, int beatsPerBar, int groupBars, boolean startAt0) {
			super(label);
			scaleColor = backgroundColor;
			this.beatsPerMinute = beatsPerMinute;
			this.beatsPerBar = beatsPerBar;
			this.groupBars = groupBars;
			this.startAt0 = startAt0;
		}
	public boolean equals(Object o) {
		if(!super.equals(o)) return false;
		TimeScale other = (TimeScale)o;
			return (beatsPerMinute == other.beatsPerMinute &&
						beatsPerBar == other.beatsPerBar &&
						groupBars == other.groupBars &&
						startAt0 == other.startAt0 &&
						groupColor.equals(other.groupColor));
	}

	/**
		"Snap" a timepoint to the nearest rhythmic value
	*/
	public double snap(double t) {
		// The grid is in beats per second. For example, at 120 bpm, t = 1.3 rounds to 3/2 = 1.5.
		// Without a component, the plain beat grid is used.
		double beats = beatsPerMinute / 60.0;
		RenderContext c = RenderContext.current();			
		if(c!=null && c.getComponent()!=null) {
			ContextProvider r = (ContextProvider)c.getComponent().getModel();
			AffineTransform m = c.getComponent().getTransform();
			float sx = (float)m.getScaleX();
			while(20 * sx > beats * r.getDuration()) beats *= 2;
		}
		return Math.round(t*beats) / beats;
	}

	//Sorted ascending for the binary search in snapPitch
	private static float[] beatRatios = new float[] {
		0.1f, 0.2f, 0.25f, 1/3f,  0.5f, 2/3f,  1,  4/3f, 1.5f, 5/3f, 2, 2.5f, 3, 4, 5, 6, 8, 10
	};
	private static DecimalFormat beatFormat = new DecimalFormat("#.## t");

	/**
		"Snap" a pitch value to the nearest rhythmic value
	*/
	public double snapPitch(double pitch) {
		if(beatRatios.length == 0) return pitch;
		// The pitch is compared as a multiple of beats per second. For example, at 60 bpm a pitch
		// of 0.9 lies between 2/3 and 1 and snaps to 1. An exact table match returns the input
		// unchanged.
		int ix = Arrays.binarySearch(beatRatios, (float)(pitch / (beatsPerMinute/60f)));
		if(ix >= 0) return pitch;
		// Converts binarySearch's negative result into the insertion point.
		ix = -ix - 1;
		// Values outside the table are clamped to its first or last entry. Between two entries the
		// nearer one wins, and a tie goes to the lower.
		if(ix <= 0) return beatRatios[0] * beatsPerMinute/60f;
		if(ix > beatRatios.length-1) return beatRatios[beatRatios.length-1] * beatsPerMinute/60f;
		if( Math.abs(beatRatios[ix] * beatsPerMinute / 60f - pitch) <
			 Math.abs(beatRatios[ix-1] * beatsPerMinute / 60f - pitch)) {
			 return beatRatios[ix] * beatsPerMinute/60f;
		}					
		else return beatRatios[ix-1] * beatsPerMinute/60f;
	}
	
	/**
		Draw time ticks and numbers for a set of fractions under
		a given position. The fraction count is indicated by the numerator 1.
		The depth indicates the number of levels of subdivision.
		Depth=1 takes one half fraction of duration, depth=2 takes a quarter,
		and so on...
    */
	private void drawSubdivisions(float t, Painter painter, float height, int depth) {
		// Each pass draws a tick at t + beat/2^depth labelled "1/2^depth". For example, at 60 bpm
		// depth 1 puts "1/2" at t + 0.5. The recursive call fills the first half, and the loop
		// continues from the tick to fill the second half.
		for(;;) { //Loop one more time to draw smaller subdivisions
			RenderContext c = RenderContext.current();
			Line2D.Float line = new Line2D.Float(0, 0, 0, 1);
			Point2D.Double pt = new Point2D.Double(1,1);
			c.toUnits(pt);
			float pixelSize = (float)pt.getX();
			int dur = 1 << depth;
			float beat = 60f / beatsPerMinute;
			float tick = t + (beat / dur);
			line.x1 = tick;
			line.x2 = tick;
			if(depth > 2) c.setLineWidth(0.3f * pixelSize);
			else c.setLineWidth(0.5f * pixelSize);
			painter.drawString("1/"+String.valueOf(dur), tick, 0.008f * (0.5f+depth) + verticalOffset);
			painter.paintShape(line, false);
			// Subdivision stops at depth 4 or when the next half-step would be 20 pixels or less.
			if(20 * pixelSize < beat / (dur*2f) && depth < 4) {
				drawSubdivisions(t, painter, height, 1+depth);
			} else return;
			depth++;
			t = tick;
		}
	}
	/**
		Draw time ticks and numbers for a bar starting at given position.
	*/
	private void drawBeatTicks(float barStart, Painter painter, float height) {
		RenderContext c = RenderContext.current();
		Line2D.Float line = new Line2D.Float(0, 0, 0, 1);
		Point2D.Double pt = new Point2D.Double(1,1);
		c.toUnits(pt);
		painter.setPaint(scaleColor);
		float pixelSize = (float)pt.getX();
		for(int i=0; i<beatsPerBar; i++) {
			float t = barStart + ((i) * 60f / beatsPerMinute);
			// Subdivisions are drawn only when half a beat spans more than 20 pixels.
			if(20 * pixelSize < 60f / beatsPerMinute / 2f) {
				painter.setFont(fractionFont);
				drawSubdivisions(t, painter, height, 1);
				painter.setFont(valueFont);
			}
			// No line or number is drawn on beat 0 because the bar line sits there.
			if(i==0) continue;
			line.x1 = t;
			line.x2 = t;
			c.setLineWidth(1f*pixelSize);
			painter.paintShape(line, false);
			painter.drawString(String.valueOf(startAt0 ? (i) : (i+1)), t, 0.008f + verticalOffset);
		}
	}
	private void drawBarTicks(float barStart, Painter painter, float height) {
		RenderContext c = RenderContext.current();
		Point2D.Double pt = new Point2D.Double(1,1);
		c.toUnits(pt);
		float pixelSize = (float)pt.getX();
		painter.setPaint(scaleColor);
		Line2D.Float line = new Line2D.Float(0, 0, 0, 1);
		for(int i=0; i<groupBars; i++) {
			// Converts an offset of i bars, counted in beats, into seconds.
			float t = barStart + ((i * beatsPerBar) / beatsPerMinute * 60f);
			if(i != 0) {
				line.x1 = t;
				line.x2 = t;
				c.setLineWidth(2f*pixelSize);
				painter.paintShape(line, false);
			}
			if(20 * pixelSize < 60f / beatsPerMinute) {
				drawBeatTicks(t, painter, height);
			}
			if(i != 0) {
				painter.drawString(String.valueOf(startAt0 ? i : (i+1)), t, 0.004f + verticalOffset);
			}
		}
	}
	public void visit(Painter painter, Object item) {
			float barStart = 0;
			ContextProvider r = (ContextProvider)item;
			if(r == null) return;
			Point2D.Double pt = new Point2D.Double(1,1);
			RenderContext c = RenderContext.current();
			c.toUnits(pt);
			float pixelSize = (float)pt.getX();
			float height = (float)pt.getY();
			
			AffineTransform m = c.getComponent().getTransform();
			// Gives the model y shown at the top edge, from screen y = scaleY*y + translateY = 0.
			// Labels are placed relative to it so they stay visible when scrolled.
			verticalOffset = (float)(-m.getTranslateY() / m.getScaleY());
			painter.setFont(valueFont);
			Line2D.Float line = new Line2D.Float(0, 0, 0, 1);
			// One group per pass. A group lasts groupBars*beatsPerBar beats, so the defaults of 60
			// bpm, 10 beats and 6 bars give 60 s.
			for(int j=0; barStart < r.getDuration(); j++) {
				line.x1 = barStart;	
				line.x2 = barStart;
				painter.setPaint(groupColor);
				c.setLineWidth(3f*pixelSize);
				painter.paintShape(line, false);
				
				// Bar ticks are drawn only when a bar spans more than 20 pixels.
				if(20 * pixelSize < (60f / beatsPerMinute * beatsPerBar)) {
					drawBarTicks(barStart,painter, height);
				}
				painter.setPaint(groupColor);
				painter.drawString(String.valueOf(startAt0 ? j : (j+1)), barStart, 0.001f + verticalOffset);
				barStart += (groupBars * beatsPerBar / beatsPerMinute * 60f);
			}
	}
	/**
		Draw tempo lines in a GridPainter for the given ContextProvider.
	*/
	public void drawTempoLines(Painter painter, Object item, int direction) {
		GridPainter grid = new GridPainter(painter, direction);
		grid.begin((ContextProvider)item);
		painter.setPaint(scaleColor);
		painter.setStroke(thinStroke);
		painter.setFont(valueFont);
		
		for(int ix = 0; ix < beatRatios.length; ix++) {
			float value = beatRatios[ix] * beatsPerMinute / 60f;
			// Tempo lines are drawn only for values between 0.06 and 20.
			if(value < 0.06 || value > 20) continue;
			float position = grid.positionOf(value);
			grid.drawLabel(beatFormat.format(new Double(beatRatios[ix])), position, 3, true);
		}
		grid.end();
	}
	/**
	 * The counts are stored as floats and truncated to int when read.
	 */
	public int getBeatsPerBar() {return (int)beatsPerBar;} 
	public void setBeatsPerBar(int beatsPerBar) { this.beatsPerBar = beatsPerBar;} 
	public float getBeatsPerMinute() {return beatsPerMinute;} 
	public void setBeatsPerMinute(float beatsPerMinute) { this.beatsPerMinute = beatsPerMinute;} 
	public int getGroupBars() {return (int)groupBars;} 
	public void setGroupBars(int groupBars) { this.groupBars = groupBars;} 
	public Color getGroupColor() {return groupColor;}
	public void setGroupColor(Color groupColor) {this.groupColor = groupColor;}
	public boolean isStartAt0() {
		return startAt0;
	}
	public void setStartAt0(boolean startAt0) {
		this.startAt0 = startAt0;
	}
	
}
