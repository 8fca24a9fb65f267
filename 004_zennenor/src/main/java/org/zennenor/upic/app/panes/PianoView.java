/*
 * Draws a narrow piano keyboard and tempo ruler that stay aligned with the vertical axis of the
 * document window's active view. The nested Keyboard paints in a unit square flipped so y grows
 * upward, then applies the active ModelCanvas's vertical translation and scale. Before drawing
 * labels it stores its Graphics2D in graphics and the pixel-per-unit factors in zoomX and zoomY,
 * and drawString reads this shared state to cancel the zoom so text keeps its point size.
 * drawString is therefore meant to be called only from within Keyboard's painting. Keyboard
 * follows active-view changes through ViewChangeEvent and repaints when the observed view reports
 * event code 3 or 0.
 */
package org.zennenor.upic.app.panes;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.StringCharacterIterator;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.Introspectable;
import org.zennenor.util.events.ViewChangeEvent;
import org.zennenor.util.events.ViewListener;
import org.zennenor.util.view.ModelCanvas;
import org.zennenor.util.view.ViewObserver;

public class PianoView extends JPanel implements Introspectable{

	static ResourceBundle resources = AppContext.getBundle(PianoView.class);
	/**
	 * Beats per minute shown on the ruler; each is drawn at the height TimePoint.fToLinear gives
	 * for bpm/60, so 600 bpm is placed like a 10 Hz frequency.
	 */
	static int[]tempos={600,400,300,250,200,160,130,100,80,60,50,40,30,25,20,15,12,10,8,6,5,4};
	static Font font = Font.decode("Dialog-PLAIN-9");
	static BasicStroke stroke = new BasicStroke(1.0f);
	UpicApplication  host;
	/**
	 * When true, text goes through drawGlyphs instead of a zoom-derived font; it is chosen in the
	 * constructor from AppContext.osType.
	 */
	private boolean legacyText = false;
	private double scaleX = 1.0;
	private double scaleY = 1.0;
	/**
	 * Set by Keyboard.paintComponent: zoomX is the component width in pixels and zoomY is minus
	 * the height times the view's vertical scale, negative because the axis is flipped.
	 */
	double zoomX = 1.0;
	double zoomY = 1.0;
	/**
	 * Cached font derived with scaleX and scaleY; setFont clears it so the next drawString
	 * rebuilds it.
	 */
	private Font scaledFont = null;
	Graphics2D graphics;
	private FontRenderContext frc= new FontRenderContext(null, false, true);

	public PianoView(DocumentWindow host, int strutHeight){
		if(AppContext.osType == 2)
			legacyText = true;
		else
			legacyText = false;
		this.host = (UpicApplication)host;
		setPreferredSize(new Dimension(40,400));
		setLayout(new BorderLayout());

		Box bx = Box.createVerticalBox();
		bx.add(new Keyboard(this));
		bx.add(Box.createVerticalStrut(strutHeight));
		add(bx);
	}

	/**
	 * The font field is static, so a change applies to every PianoView; look-and-feel UIResource
	 * fonts are ignored so defaults do not replace it.
	 */
	public void setFont(Font f){
		if(font == f || f == null || f instanceof javax.swing.plaf.UIResource)
			return;
		font = f;
		scaledFont = null;
	}


	/** Draw a string.
	 */
	public void drawString(String s, float x, float y){
		if(legacyText){
			drawGlyphs(s, x, y);
		}else{
			// Rebuilds the font when the zoom changed. With width 40 and height 400 at view scale
			// 1, scaleX is 1/40 and scaleY is -1/400, so a 9 pt font still renders 9 px tall and
			// upright once the flipped paint transform is applied.
			if (scaledFont == null || scaleX != 1./zoomX || scaleY != 1./zoomY){
				scaleX = 1./zoomX;
				scaleY = 1./zoomY;
				AffineTransform at = new AffineTransform();
				at.scale(scaleX, scaleY);
				scaledFont = font.deriveFont(at);
			}
			try{
				if(graphics.getFont() != scaledFont)
					graphics.setFont(scaledFont);
				// handle deviant strings
				if(s.indexOf('\n') >= 0){
					int begin = 0, end;
					while(begin < s.length()){
						if((end = s.indexOf('\n',begin)) < 0)
							end = s.length();
						graphics.drawString(s.substring(begin,end), x, y);
						// Advances in unit space; scaleY is negative, so with height 400 the step
						// is 9 × -1/400 × 1.05 ≈ -0.0236, about 9.45 px down the screen.
						y += scaledFont.getSize2D()*scaleY*1.05;
						begin = end+1;
					}
				}
				else
					graphics.drawString(s, x, y);
			}
			catch(RuntimeException exception){
				exception.printStackTrace();
			}
		}
	}

	/** Draws a string as glyphs, undoing the zoom.
	 */
	private void drawGlyphs(String s, float x, float y){
		if(graphics.getFont() != font){
			graphics.setFont(font);
		}
		AffineTransform origTransform = null;
		// Undoes the zoom on the transform and multiplies the coordinates by the zoom, so the
		// unscaled font lands at the same spot at pixel size.
		if(zoomX != 1. || zoomY != 1.){
			origTransform = graphics.getTransform();
			AffineTransform zoomTransform = (AffineTransform)origTransform.clone();
			zoomTransform.scale(1./this.zoomX, 1./this.zoomY);
			graphics.setTransform(zoomTransform);
		}
		float lx = (float)(x*this.zoomX);
		float ly = (float)(y*this.zoomY);

		try{
		// handle deviant strings
			if(s.indexOf('\n') < 0)
				graphics.drawString(s, lx, ly);
			else{
				int begin = 0, end;
				while(begin < s.length()){
				if((end = s.indexOf('\n',begin)) < 0)
					end = s.length();
					StringCharacterIterator ci;
					// Iterates only the characters from begin to end so each line becomes its own
					// glyph vector.
					ci = new StringCharacterIterator(s,begin,end,begin);
					GlyphVector glyphs = font.createGlyphVector(frc, ci );
					graphics.drawGlyphVector(glyphs, lx, ly);
					// After undoing the zoom one unit is one pixel and y points down the screen,
					// so adding the font size times 1.05 moves to the next line.
					ly += font.getSize2D() * 1.05;
					begin = end+1;
				}
			}
		}
		catch(RuntimeException exception){
			exception.printStackTrace();
		}
		// Restores the zoomed transform that the rest of paintComponent keeps drawing in.
		if(origTransform != null)
			graphics.setTransform(origTransform);
	}

    public static class Keyboard extends JComponent implements MouseListener,
    												   Introspectable,
    												   ViewListener,
    												   ViewObserver{
    	private ModelCanvas paneView;
    	private final PianoView owner;

    	public Keyboard(PianoView pianoview){
    		super();
    		owner = pianoview;;

    		activeViewChanged(null);
    		owner.host.addListener(ViewChangeEvent.class, this);

    		this.addMouseListener((MouseListener)this);
    	}

    	/**
    	 * Splits the octave span into seven white keys, shifted down by a quarter interval, then
    	 * draws half-width black keys at six slots skipping index 2, giving five per octave.
    	 */
    	private static void paintKeys(double start, double end, Graphics2D g2){
    		double interval = Math.abs(end-start)/7.;
    		Rectangle2D.Double key = new Rectangle2D.Double(0., start-interval/4,1., interval);
    		for(int i=0; i<7; ++i){
    			g2.setColor(Color.WHITE);
    			g2.fill(key);
    			g2.setColor(Color.LIGHT_GRAY);
    			g2.draw(key);
    			key.y += interval;
    		}
    		g2.setColor(Color.DARK_GRAY);
    		key.y= start + interval/2.;
    		key.width = .5;
    		key.height = interval/2.;
    		for(int i=0; i<6; ++i){
    			if(i != 2)
    				g2.fill(key);
    			key.y += interval;
    		}


    	}

    	 /** Paints the piano keys and the tempo ruler.
    	 */
    	protected void paintComponent(Graphics g){
    		super.paintComponent(g);
    		try{
    			Graphics2D g2;
    			g2 = (Graphics2D)g;
    			owner.graphics = g2;
    			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    			g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    			g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
    			g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

    			AffineTransform origTransform = g2.getTransform();
    			AffineTransform copyTransform = (origTransform == null) ? new AffineTransform() : (AffineTransform)origTransform.clone();
    			float fX,fY;
    			fX = getWidth();
    			fY = getHeight();
    			// Guards the later divisions and scaling against a component that has not been
    			// laid out yet.
    			if(fX == 0)
    				fX = 1;
    			if(fY == 0)
    				fY = 1;
    			// Maps the unit square onto the component with (0,0) at the bottom-left and (1,1)
    			// at the top-right.
    			AffineTransform orient = new AffineTransform();
    			orient.translate(0.,(double)fY);
    			orient.scale((double)fX, (double)-fY);
    			copyTransform.concatenate(orient);
    			// Only the vertical part of the view's transform is applied, so keys follow the
    			// view's vertical scroll and zoom while keeping the full width.
    			if(paneView != null && paneView.getTransform()!=null){
    				AffineTransform scrollTransform = paneView.getTransform();
    				copyTransform.translate(0., scrollTransform.getTranslateY());
    				copyTransform.scale(1., scrollTransform.getScaleY());
    			}
    			owner.zoomX = fX;
    			owner.zoomY = -fY * (paneView != null && paneView.getTransform() != null ? paneView.getTransform().getScaleY() : 1.);
    			g2.setTransform(copyTransform);

    			/*Paint piano roll*/
    			PianoView.stroke = new BasicStroke(1.f/fY/2);
    			g2.setStroke(PianoView.stroke);
    			// Halving from 261.63 gives 130.8, 65.4, 32.7, then 16.35, which stops the loop;
    			// doubling back yields 32.7 Hz, the lowest C above 20 Hz, from which nine octaves
    			// are drawn, each 0.055 of the linear axis tall.
    			final double base = 261.63; // C
    			double note =base;
    			while(note > 20.)
    				note /= 2;
    			note *= 2.;
    			double start = TimePoint.fToLinear(note);
    			for(double octave=0.;octave<9;++octave){
    					paintKeys((octave)*.055+start,(octave+1)*.055+start,g2);
    			}
    			/*Paint tempos*/
    			g2.setColor(Color.BLACK);
    			setFont(PianoView.font);
    			// The heading sits at the height fToLinear gives for 16, the value 600 bpm maps to
    			// being 10.
    			owner.drawString((String)PianoView.resources.getString("bpm"),.1f,
    							 (float)TimePoint.fToLinear(16.));
    			Line2D.Double line = new Line2D.Double(0., 0., 1., 0.);
    			for(int i=0; i < PianoView.tempos.length; ++i){
    				double y = TimePoint.fToLinear(PianoView.tempos[i]/60.);
    				g2.setColor(Color.DARK_GRAY);
    				line.y1 = line.y2 = y;
    				g2.draw(line);
    				g2.setColor(Color.BLACK);
    				owner.drawString(""+PianoView.tempos[i],.1f, (float)y);
    			}

    			g2.setTransform(origTransform);
    		}
    		catch(Exception exception){
    			exception.printStackTrace();
    		}
    	}

    	/**
    	 * Only event codes 3 and 0 trigger a repaint; other view events are ignored.
    	 */
    	public void viewChanged(int event, Object data){
    		if(event == 3 ||
    		   event == 0)
    			this.repaint();
    	}

    	/** Moves this observer to the document window's active view.
    	*/
    	public void activeViewChanged(ViewChangeEvent evt){
    		// Leaves the previous view first so only the active view is observed; the constructor
    		// calls this with null to attach the first time.
    		if(paneView != null)
    			paneView.removeViewObserver(this);
    		paneView = owner.host.getActiveView();
    		if(paneView != null){
    			paneView.addViewObserver(this);
    		}
    		this.repaint();
    	}

    	public void mousePressed(MouseEvent event){}
    	public void mouseClicked(MouseEvent event){}
    	public void mouseEntered(MouseEvent event){}
    	public void mouseExited(MouseEvent event){}
    	public void mouseReleased(MouseEvent event){}

    	public double toNote(MouseEvent event){
    		Point point=event.getPoint();
    		// The value is a fraction of the height measured from the bottom edge, with the view's
    		// vertical scroll and zoom undone as in the paint transform.
    		double py = 1. - (double)point.y/(double)getHeight();
    		if(paneView != null && paneView.getTransform() != null)
    			py = (py - paneView.getTransform().getTranslateY())/paneView.getTransform().getScaleY();
    		// For height 400 and a click at y = 100, py is 0.75 before undoing the view transform,
    		// then linearToF converts it back to a frequency.
    		return TimePoint.linearToF(py);
    	}
    }
}
