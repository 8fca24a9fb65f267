/*
 * Shows a narrow side panel holding a vertical keyboard with tempo guide lines, plus a label
 * giving the active view's scroll position as group:bar:beat. The panel and its nested Keyboard
 * each listen to the context for active-view changes. Each then moves its view listener from the
 * old active view to the new one. Keyboard.paintComponent stores its Graphics2D and scale factors
 * in the panel's graphics, scaleX and scaleY fields before calling drawString, which needs them to
 * draw text at a fixed pixel size under a stretched unit-square transform.
 */
package org.zennenor.upic.app.panes;


import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import javax.swing.JComponent;
import org.zennenor.upic.model.TimePoint;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.text.MessageFormat;
import java.text.StringCharacterIterator;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.view.ScoreGrid;
import org.zennenor.upic.app.view.TimeScale;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.util.EditorContext;
import org.zennenor.util.Introspectable;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.events.ActiveViewListener;
import org.zennenor.util.events.ActiveViewEvent;
import org.zennenor.util.view.MainVisualization;
import org.zennenor.util.view.ModelView;
import org.zennenor.util.view.ViewChangeListener;

public class PianoView extends JPanel implements Introspectable,ActiveViewListener,ViewChangeListener {
	static ResourceBundle resources = ObfuscatedContext.getBundleFor(PianoView.class);
	
	LevelConverter context;
	
	private JLabel positionLabel;
	private ModelView activeView;
	
	/**
	 * Fills groups, bars and beats in that order, e.g. "1:2:1".
	 */
	private static MessageFormat positionFormat = new MessageFormat("{0}:{1}:{2}");
	/**
	 * Chosen once in the constructor; when true, drawString hands off to drawStringScaled.
	 */
	private boolean simpleText=false;
	/**
	 * Cached inverses of the last scale, compared in drawString to tell when transformedFont must
	 * be rebuilt.
	 */
	private double inverseScaleX = 1;
	private double inverseScaleY = 1;
	/**
	 * Each value is drawn as a guide line at fToLinear(bpm/60), so beats per second go through the
	 * same mapping as frequencies; 600 maps from 10 and 60 from 1.
	 */
	static int bpmValues[] = {600,400,300,250,200,160,130,100,80,60,50,40,30,25,20,15,12,10,8,6,5,4};
	static Font labelFont = Font.decode("Dialog-PLAIN-9");
	
	/**
	 * Keyboard.paintComponent sets scaleX to the pixel width and scaleY to minus the height times
	 * the view's vertical scale, so dividing by them undoes the paint transform.
	 */
	double scaleX=1,scaleY=1;//set by renderer
	private Font transformedFont=null;
	/**
	 * Valid only during Keyboard painting, so drawString must be called from there.
	 */
	Graphics2D graphics;
	/**
	 * No transform, antialiasing off, fractional metrics on; used only for the multiline glyph
	 * vectors in drawStringScaled.
	 */
	private FontRenderContext fontRenderContext=new FontRenderContext(null,false,true);

	/**
	 * Replaced on every keyboard paint so its width stays about half a pixel in unit space.
	 */
	static BasicStroke guideStroke = new BasicStroke(1f);
	
	
	public PianoView(EditorContext c, int height) {
		// Platform type 2 selects the drawStringScaled path for all text.
		if (ObfuscatedContext.osType==2) simpleText=true;
		else simpleText=false;
		this.context = (LevelConverter)c;
		positionLabel = new JLabel("1:1:1");
		setPreferredSize(new Dimension(45,400));
		setLayout(new BorderLayout());
		Box box = Box.createVerticalBox();
		Keyboard k = new Keyboard(this);
		box.add(k);
		positionLabel.setPreferredSize(new Dimension(45,height));
		positionLabel.setMaximumSize(new Dimension(45,height));
		box.add(positionLabel);
		add(box);
		// Picks up whatever view is already active before listening, so the label is correct
		// without waiting for the first event.
		activeViewChanged(null);
		this.context.addListener(ActiveViewEvent.class, this);
	}

	private void updatePosition(ModelView view) {
		ContextProvider c = view.getModel() instanceof ContextProvider ? (ContextProvider)view.getModel() : null;
		if (c==null) return;
		double dur = c.getDuration();
		double scale = view.getTransform().getScaleX();
		double transX = view.getTransform().getTranslateX();
		// Turns the horizontal scroll into seconds: translateX -0.25 at scale 1 over an 8 s
		// duration gives 2 s.
		double sec = Math.abs( -transX / scale * dur);
		// Requires the view's visualization to be a MainVisualization whose background is a
		// ScoreGrid; any other kind makes the casts throw.
		TimeScale timeScale = ((ScoreGrid)((MainVisualization)view.getVisualization()).getBackground()).timeScale();
		if (timeScale==null) return;
		// Continuing the example at 120 bpm with 4 beats per bar and 4 bars per group: beats=4,
		// bars=1, groups=0, then beats=0 and bars=1 after the remainders.
		int beats = (int)Math.floor(sec * (timeScale.getBeatsPerMinute() / 60.0));
		int bars = beats / timeScale.getBeatsPerBar();
		int groups = bars / timeScale.getGroupBars();
		beats = beats % timeScale.getBeatsPerBar();
		bars = bars % timeScale.getGroupBars();
		// With one-based counting each field is bumped, so the example reads "1:2:1" instead of
		// "0:1:0".
		if (!timeScale.isStartAt0()) {
			groups++;
			bars++;
			beats++;
		}
		positionLabel.setText(positionFormat.format(new Object[]{new Integer(groups),new Integer(bars),new Integer(beats)}));
	}
	
	public void viewChanged(int type, Object change) { //	See ModelView
		// Only change types 3 and 0 refresh the label; all other types are ignored.
		if (type != 3 
		 && type != 0) return;
		if (activeView==null) return;
		updatePosition(activeView);
	 }
	
	public void activeViewChanged(ActiveViewEvent e) { //	See ActiveViewListener
		// Detaches from the old view first so a view that is no longer active stops updating this
		// label; with no new active view the label keeps its last text.
		if (activeView!=null) activeView.removeViewListener(this);
		activeView = context.getActiveView();
		if (activeView!=null) {
			activeView.addViewListener(this);
			updatePosition(activeView);
		}
	 }

	public void setFont(Font labelFont) {
		// labelFont is static, so an accepted font changes the text of every PianoView; null, the
		// current font and look-and-feel UIResource fonts are ignored.
		if (this.labelFont==labelFont || labelFont==null || labelFont instanceof javax.swing.plaf.UIResource) return;
		this.labelFont = labelFont;
		// Cleared so the next drawString derives a new scaled font from the new label font.
		transformedFont=null;
	}

	public void drawString(String text,float x,float y) { //	draws with a font scaled to cancel the current scaling, or with a reset transform if simpleText
		if (!simpleText) {
			// Example: width 45 and height 400 at view scale 1 give scaleY -400, so the font is
			// derived with a y scale of -0.0025, cancelling both the stretch and the flip so
			// glyphs come out upright at their point size.
			if (transformedFont==null || inverseScaleX!=1/scaleX || inverseScaleY!=1/scaleY) { //if rescaled
				inverseScaleX=1/scaleX; //recalculate transformation matrix and font
				inverseScaleY=1/scaleY;
				AffineTransform tfm = new AffineTransform();
				tfm.scale(inverseScaleX,inverseScaleY);
				transformedFont=labelFont.deriveFont(tfm);
			}
			try {
				if (graphics.getFont()!=transformedFont) graphics.setFont(transformedFont);
				if (text.indexOf('\n')<0) graphics.drawString(text,x,y);
				else { //display multiline string
					float ys=y;
					for(int start=0; start < text.length();) {
						int end = text.indexOf('\n',start);
						if (end < 0) end = text.length();
						graphics.drawString(text.substring(start,end),x,ys);						
						start=end+1;
						// Steps by 1.05 times the point size converted to unit space; the negative
						// inverse moves downward on screen because the paint transform points y
						// up.
						ys+=(float)(transformedFont.getSize2D()*inverseScaleY*1.05);
					}					
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}													
		} else {
			drawStringScaled(text,x,y);
		}
	}		
	/**
	 * Draws with the plain label font by scaling a copy of the current transform by 1/scale,
	 * multiplying the coordinates by the same factors so the text lands at the same spot, and
	 * restoring the saved transform at the end.
	 */
	private void drawStringScaled(String text,float x,float y) {
		Graphics2D g = graphics;
		if (g.getFont()!=labelFont) g.setFont(labelFont);
		AffineTransform saveTfm=null;
		if (scaleX!=1 || scaleY!=1) {
			saveTfm=g.getTransform();
			AffineTransform tfm = (AffineTransform)saveTfm.clone();
			tfm.scale(1/scaleX,1/scaleY);
			g.setTransform(tfm);
		}
		x*=scaleX;
		y*=scaleY;
		try {
			if (text.indexOf('\n')<0) g.drawString(text,x,y);
			else { //display multiline string
				float ys=y;
				for(int start=0; start < text.length();) {
					int end = text.indexOf('\n',start);
					if (end < 0) end = text.length();
					// Limits the iterator to one line's range, so each glyph vector holds just
					// that line.
					StringCharacterIterator it = new StringCharacterIterator(text,start,end,start);
					GlyphVector glyphs = labelFont.createGlyphVector(fontRenderContext,it);
					g.drawGlyphVector(glyphs,x,ys);						
					start=end+1;
					// Here the advance is in pixels, since the scale has been undone.
					ys+=(float)(labelFont.getSize2D()*1.05);
				}					
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (saveTfm!=null) g.setTransform(saveTfm);
	}		

    /**
     * Paints the keyboard and tempo lines itself and repaints whenever the active view changes or
     * the view reports change type 3 or 0.
     */
    public static class Keyboard extends JComponent implements MouseListener,Introspectable,ActiveViewListener,ViewChangeListener {
    	private final PianoView pianoView;

    	private ModelView activeView;
	
    	public Keyboard(PianoView pianoView) {
    		this.pianoView = pianoView;
    		activeViewChanged(null);
    		pianoView.context.addListener(ActiveViewEvent.class, this);
    		addMouseListener(this);
    	}

    	/**
    	 * Splits top..bot into 7 white keys of height h, starting h/4 below top, then places
    	 * half-width, half-height black keys in 6 slots from top+h/2 and skips slot 2, leaving 5
    	 * black keys. For top 0 and bot 0.055, h is about 0.00786.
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
    			// Builds a unit-square transform with y up: move to the bottom edge, scale by
    			// width and -height, then apply the view's vertical translate and scale so the
    			// keys scroll and zoom with it.
    			AffineTransform t0 = g2.getTransform();
    			AffineTransform t = t0==null ? new AffineTransform() : (AffineTransform)t0.clone();
    			float width = this.getWidth();
    			float height = this.getHeight();
    			// A zero size becomes 1 so the scale and the stroke width stay finite.
    			if (width==0) width=1;
    			if (height==0) height=1;
    			AffineTransform m = new AffineTransform();
    			m.translate(0,height);
    			m.scale(width,-height);
    			t.concatenate(m);
    			if (activeView!=null && activeView.getTransform()!=null) {
    				AffineTransform t1 = activeView.getTransform();
    				t.translate(0, t1.getTranslateY());
    				t.scale(1, t1.getScaleY());					
    			}
    			pianoView.scaleX=width;
    			pianoView.scaleY=-height*(activeView!=null && activeView.getTransform()!=null ? activeView.getTransform().getScaleY() : 1);
    			g2.setTransform(t);
    			// Line width 1/(2*height) in unit space is half a pixel when the view's vertical
    			// scale is 1.
    			PianoView.guideStroke = new BasicStroke(1f/height/2);
    			g2.setStroke(PianoView.guideStroke);
    			// Halving 261.63 stops at about 16.35, the first value not above 20, and doubling
    			// once sets the lowest keyboard at about 32.70 Hz.
    			double freq = 261.63;
    			while(freq > 20) freq/=2;
    			freq*=2;
    			double boff = TimePoint.fToLinear(freq);
    			double bness = 0.055;
    			// Stacks 9 keyboards upward from boff, each 0.055 tall in linear pitch units.
    			for(double n=0; n < 9; n++) {
    				drawKeyboard(boff + bness * n, boff + bness*(n+1),g2);
    			}
    			g2.setColor(Color.BLACK);
    			setFont(PianoView.labelFont);
    			pianoView.drawString(PianoView.resources.getString("bpm"),.1f,(float)TimePoint.fToLinear(4*4));
    			Line2D.Double line = new Line2D.Double(0,0,1,0);
    			for(int i=0; i < PianoView.bpmValues.length; i++) {
    				double val = TimePoint.fToLinear((double)PianoView.bpmValues[i]/60);
    				g2.setColor(Color.DARK_GRAY);
    				line.y1=val;
    				line.y2=val;
    				g2.draw(line);
    				g2.setColor(Color.BLACK);
    				pianoView.drawString(String.valueOf(PianoView.bpmValues[i]),.1f,(float)val);
    			}
    			// Puts back the caller's transform so Swing's later painting is not drawn in unit
    			// space.
    			g2.setTransform(t0);						
    		} catch (Exception e) {e.printStackTrace();}
    	}

    	public void viewChanged(int type, Object change) { //	See ModelView
    		if (type != 3 
    		 && type != 0) return;
    		repaint();
    	 }
	
    	public void activeViewChanged(ActiveViewEvent e) { //	See ActiveViewListener
    		if (activeView!=null) activeView.removeViewListener(this);
    		activeView = pianoView.context.getActiveView();
    		if (activeView!=null) activeView.addViewListener(this);
    		repaint();
    	 }

    	/**
    	 * Uses the pixel row as a fraction of height, 0 at the bottom, with the view's vertical zoom
    	 * and scroll undone as in the paint transform.
    	 */
    	public double toNote(MouseEvent e) {
    		Point p = e.getPoint();
    		// Example: y=100 on a 400-pixel component gives u=0.75; with translateY 0.1 and scaleY
    		// 2 it becomes 0.325 before linearToF.
    		double u = 1-(double)p.y/this.getHeight();
    		if (activeView!=null && activeView.getTransform()!=null)
    			u = (u-activeView.getTransform().getTranslateY())/activeView.getTransform().getScaleY();
    		return TimePoint.linearToF(u);			
    	}

    	public void mouseClicked(MouseEvent e) {
    	}

    	public void mouseEntered(MouseEvent e) {}

    	public void mouseExited(MouseEvent e) {}

    	public void mousePressed(MouseEvent e) {
    	}

    	public void mouseReleased(MouseEvent e) {}
	
    }
}
