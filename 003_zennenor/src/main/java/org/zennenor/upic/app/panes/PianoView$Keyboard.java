package org.zennenor.upic.app.panes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.Introspectable;
import org.zennenor.util.a.ActiveViewListener;
import org.zennenor.util.a.e;
import org.zennenor.util.view.ModelView;
import org.zennenor.util.view.ModelViewListener;

public class PianoView$Keyboard extends JComponent implements MouseListener,Introspectable,ActiveViewListener,ModelViewListener {
	private final PianoView pianoView;

	private ModelView activeView;
	
	public PianoView$Keyboard(PianoView pianoView) {
		this.pianoView = pianoView;
		activeViewChanged(null);
		pianoView.context.addListener(e.class, this);
		addMouseListener(this);
	}

	/**
	 * Draws one octave between top and bot in a space 0..1 wide. Seven white keys of height h come
	 * first, the first one shifted down by h/4. Then five black keys, half as wide, sit over the
	 * gaps, with none at the third slot.
	 */
	private static void drawKeyboard(double top, double bot, Graphics2D g) {
		double h = Math.abs(bot-top)/7;
		Rectangle2D.Double k = new Rectangle2D.Double(0,top - h/4,1,h);
		for(int i=0; i < 7; i++) {
			g.setColor(Color.WHITE);
			g.fill(k);
			g.setColor(Color.LIGHT_GRAY);
			g.draw(k);
			k.y += h;
		}
		g.setColor(Color.DARK_GRAY);
		k.y=top+h/2;
		k.width=.5;
		k.height = h/2;
		for(int i=0; i < 6; i++) {
			if (i!=2) g.fill(k);
			k.y += h;
		}
	}
	
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		try {				
			Graphics2D g2 = (Graphics2D)g;
			pianoView.graphics = g2;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
			g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			AffineTransform t0 = g2.getTransform();
			// Works on a copy so t0 can be restored at the end.
			AffineTransform t = t0==null ? new AffineTransform() : (AffineTransform)t0.clone();
			float width = this.getWidth();
			float height = this.getHeight();
			// A zero size would make the scale singular and the stroke width infinite.
			if (width==0) width=1;
			if (height==0) height=1;
			// Maps the unit square onto the component with y pointing up: (0,0) is bottom-left and
			// (1,1) is top-right.
			AffineTransform m = new AffineTransform();
			m.translate(0,height);
			m.scale(width,-height);
			t.concatenate(m);
			// Follows only the active view's vertical pan and zoom, so the keys line up with its
			// pitch axis.
			if (activeView!=null && activeView.getTransform()!=null) {
				AffineTransform t1 = activeView.getTransform();
				t.translate(0, t1.getTranslateY());
				t.scale(1, t1.getScaleY());					
			}
			pianoView.scaleX=width;
			pianoView.scaleY=-height;
			g2.setTransform(t);
			// Half a pixel thick after scaling by height, before the view's zoom is applied.
			PianoView.guideStroke = new BasicStroke(1f/height/2);
			g2.setStroke(PianoView.guideStroke);
			// Halve until at or below 20 Hz, then double once. 261.63 becomes 16.35 and then
			// 32.70, the lowest octave above 20 Hz.
			double freq = 261.63;
			while(freq > 20) freq/=2;
			freq*=2;
			double boff = TimePoint.fToLinear(freq);
			double bness = 0.055;
			// Nine spans of 0.055 linear units each, stacked upward from that base.
			for(double n=0; n < 9; n++) {
				drawKeyboard(boff + bness * n, boff + bness*(n+1),g2);
			}
			g2.setColor(Color.BLACK);
			setFont(PianoView.labelFont);
			pianoView.drawString(PianoView.resources.getString("bpm"),.1f,(float)TimePoint.fToLinear(4*4));
			Line2D.Double line = new Line2D.Double(0,0,1,0);
			for(int i=0; i < PianoView.bpmValues.length; i++) {
				// A bpm value is placed at the frequency of its beats per second, e.g. 600 bpm at
				// 10 Hz.
				double val = TimePoint.fToLinear((double)PianoView.bpmValues[i]/60);
				g2.setColor(Color.DARK_GRAY);
				line.y1=val;
				line.y2=val;
				g2.draw(line);
				g2.setColor(Color.BLACK);
				pianoView.drawString(String.valueOf(PianoView.bpmValues[i]),.1f,(float)val);
			}
			g2.setTransform(t0);						
		} catch (Exception e) {e.printStackTrace();}
	}

	public void viewChanged(int type, Object change) { //	See ModelView
		if (type != 3 
		 && type != 0) return;
		repaint();
	 }
	
	public void activeViewChanged(e e) { //	See ActiveViewListener
		if (activeView!=null) activeView.removeViewListener(this);
		activeView = pianoView.context.getActiveView();
		if (activeView!=null) activeView.addViewListener(this);
		repaint();
	 }

	/**
	 * Uses the pixel row as a fraction of height, 0 at the top, without the paint transform.
	 */
	public double toNote(MouseEvent e) {
		Point p = e.getPoint();
		return TimePoint.linearToF((double)p.y/this.getHeight());			
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {}
	
}
