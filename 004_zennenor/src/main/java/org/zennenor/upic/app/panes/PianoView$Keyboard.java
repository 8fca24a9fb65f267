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
import org.zennenor.util.events.ViewChangeEvent;
import org.zennenor.util.events.ViewListener;
import org.zennenor.util.view.ModelCanvas;
import org.zennenor.util.view.ViewObserver;

public class PianoView$Keyboard extends JComponent implements MouseListener,
												   Introspectable,
												   ViewListener,
												   ViewObserver{
	private ModelCanvas paneView;
	private final PianoView owner;

	public PianoView$Keyboard(PianoView pianoview){
		super();
		owner = pianoview;;

		// The keyboard attaches to the current active view before registering for later changes.
		activeViewChanged(null);
		// The listener type is looked up by name once and cached in PianoView.listenerClass.
		owner.host.addListener(((PianoView.listenerClass ==
			      null) ?
	(PianoView.listenerClass = PianoView.loadClass("org.zennenor.util.a.d")):
			PianoView.listenerClass), this);

		this.addMouseListener((MouseListener)this);
	}

	private static void paintKeys(double start, double end, Graphics2D g2){
		// Draws one octave: seven white keys of equal height across the span, then black keys half
		// as wide and half as tall.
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
			// Slot 2 is skipped, which leaves five black keys and no key between the third and
			// fourth white keys.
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
			// graphics is set before any drawString call, because drawString draws through it.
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
			// A zero size is replaced by 1 so that the transform and the stroke width stay finite.
			if(fX == 0)
				fX = 1;
			if(fY == 0)
				fY = 1;
			// Maps the unit square onto the component with y pointing up. For example, at 40x400,
			// (0,0) goes to (0,400) and (1,1) goes to (40,0).
			AffineTransform orient = new AffineTransform();
			orient.translate(0.,(double)fY);
			orient.scale((double)fX, (double)-fY);
			copyTransform.concatenate(orient);
			// Only the active view's vertical translation and scale are applied, so the keys
			// follow its vertical scroll and zoom.
			if(paneView != null && paneView.getTransform()!=null){
				AffineTransform scrollTransform = paneView.getTransform();
				copyTransform.translate(0., scrollTransform.getTranslateY());
				copyTransform.scale(1., scrollTransform.getScaleY());
			}
			// drawString reads these values to undo this scaling for text.
			owner.zoomX = fX;
			owner.zoomY = -fY;
			g2.setTransform(copyTransform);

			/*Paint piano roll*/
			PianoView.stroke = new BasicStroke(1.f/fY/2);
			// The stroke is 1/(2*height) wide in unit space, which is half a device pixel before
			// the view's scale.
			g2.setStroke(PianoView.stroke);
			final double base = 261.63; // C
			double note =base;
			// Halving stops once the value is at or below 20 Hz: 261.63 falls to 16.35, and
			// doubling then gives 32.70, the lowest C above 20 Hz.
			while(note > 20.)
				note /= 2;
			note *= 2.;
			double start = TimePoint.fToLinear(note);
			// Nine octaves, each 0.055 linear units tall, are drawn upward from that C.
			for(double octave=0.;octave<9;++octave){
					paintKeys((octave)*.055+start,(octave+1)*.055+start,g2);
			}
			/*Paint tempos*/
			g2.setColor(Color.BLACK);
			setFont(PianoView.font);
			// The label sits at 16 Hz, which is 960 bpm and above the highest tempo line.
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

	public void viewChanged(int event, Object data){
		// Only event codes 0 and 3 trigger a repaint.
		if(event == 3 ||
		   event == 0)
			this.repaint();
	}

	/** Moves this observer to the document window's active view.
	*/
	public void activeViewChanged(ViewChangeEvent evt){
		// The observer is detached from the previous view first, so it is attached to at most one
		// view.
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
		// The value is a fraction of the height measured from the top edge, e.g. y 100 of 400
		// gives 0.25. Neither the y flip nor the view transform used for painting is applied.
		double py = (double)point.y/(double)getHeight();
		return TimePoint.linearToF(py);
	}
}
