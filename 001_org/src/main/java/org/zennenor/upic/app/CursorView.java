/*
 * Paints a document view into an off-screen image while the cursor is active, then draws a
 * vertical cursor line over it at a time position scaled by the model's duration and the view's
 * transform. Copies of the view form a singly linked chain through nextView: copy inserts each new
 * copy right after the view it was made from, and reset walks and cuts that chain. moveCursor
 * writes the cursor state under each view's lock, and paintComponent reads it under the same lock.
 * repaint marks the buffer stale, while a cursor move repaints without redrawing the buffered
 * content, so only the line is redrawn over the kept pixels.
 */
package org.zennenor.upic.app;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.ImageCapabilities;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.VolatileImage;
import java.text.MessageFormat;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.Workspace;
import org.zennenor.util.view.BaseView;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.DocumentViewComponent;
import org.zennenor.util.view.OwnedBeanView;
import org.zennenor.util.view.ViewPainter;

///////////////////////////////////////////////////////////////////////////////
/**
 *  A document view that displays a cursor.
 */

public final class CursorView extends DocumentViewComponent
{
	private static Color backgroundColor = Color.WHITE;
	public static final Color BLACK = Color.BLACK;
	public static final Color lightGrayColor = Color.LIGHT_GRAY;
	private Color cursorColor = BLACK;
	private boolean active = false;
	/**
	 * False until the buffer holds a current painting of the view; cleared by repaint and set once
	 * super.paintComponent has filled the buffer.
	 */
	private boolean bufferValid = false;
	/**
	 * A VolatileImage when accelerated creation succeeds, otherwise a plain off-screen image; set
	 * to null whenever the view paints while inactive.
	 */
	private Image buffer = null;
	/**
	 * Cursor position in the model's time units; a negative value means no cursor line is drawn.
	 */
	private double cursorTime = -1;
	/**
	 * Next copy in the chain that moveCursor walks; null at the end of the chain.
	 */
	private CursorView nextView = null;

	private static BasicStroke cursorStroke = new BasicStroke(1.5f);

	// =============================================================== //
	// Constructors
	// =============================================================== //

	public CursorView(Workspace project)
	{
		super(project);
		setBackground(backgroundColor);
	}

	// =============================================================== //
	// Methods from BaseView
	// =============================================================== //

	public final BaseView copy()
	{
		CursorView copy = new CursorView(project);
		// The copy is spliced in right after this view: with a chain A then B, A.copy() yields A,
		// then the copy, then B.
		copy.nextView = nextView;
		nextView = copy;
		return copy;
	}

	/**
	 * Resets the rest of the chain first, recursively from the far end, then unlinks it so this
	 * view stands alone.
	 */
	public final void reset()
	{
		if(nextView != null)
			nextView.reset();
		nextView = null;
	}

	// =============================================================== //
	// Action handling
	// =============================================================== //

	/* Invalidates the buffer and repaints. */
	public final void repaint()
	{
		bufferValid = false;
		super.repaint();
	}

	/* Repaints without invalidating the buffer. */
	private void repaintKeepingBuffer()
	{
		super.repaint();
	}

	/* Special handling for buffered painting */
	protected final void paintComponent(Graphics g)
	{
		boolean a;
		double t;
		Color c;
		// Takes one consistent snapshot of the cursor state, since moveCursor may change it from
		// another thread during painting.
		synchronized(this)
		{
			a = active;
			t = cursorTime;
			c = cursorColor;
		}
		// While active, the view is drawn through the buffer; the loop repeats when a
		// VolatileImage lost its contents during the pass, as the volatile image contract
		// requires.
		if(a)
			do
			{
				boolean differentBuffer = false;
				boolean need_repaint = false;
				// A missing or non-volatile buffer counts as incompatible, so it is discarded
				// below and a new one is created.
				int valid = buffer != null && buffer instanceof VolatileImage
						? ((VolatileImage)buffer).validate(getGraphicsConfiguration())
						: VolatileImage.IMAGE_INCOMPATIBLE;

				// Ensure we have a buffer.
				if(buffer != null && valid == VolatileImage.IMAGE_RESTORED)
				{
					// Restored volatile contents are undefined, so the view content has to be
					// painted again.
					differentBuffer = true;
				}
				else if(valid == VolatileImage.IMAGE_INCOMPATIBLE)
				{
					buffer = null;
					differentBuffer = true;
				}

				need_repaint = !bufferValid || differentBuffer;
				Dimension size = getSize();
				// A buffer of the wrong size is replaced; resizing from 200x100 to 300x100 creates
				// a new image and forces a full repaint.
				if(buffer == null || buffer.getWidth(this) != size.width || buffer.getHeight(this) != size.height)
				{
					need_repaint = true;
					try {
						// Asks for an accelerated image first; if those capabilities can't be met,
						// an ordinary off-screen image is used.
						buffer = createVolatileImage(size.width, size.height, new ImageCapabilities(true));
					} catch(AWTException x) {
						buffer = createImage(size.width, size.height);
					}
				}

				// Actually paint the buffer.
				if(buffer != null)
				{
					Graphics gbuffer = buffer.getGraphics();
					// View content is repainted into the buffer only when stale, so a cursor-only
					// repaint just copies the kept pixels.
					if(need_repaint && gbuffer instanceof Graphics2D)
					{
						Graphics2D g2buffer = (Graphics2D)gbuffer;

						// Paint the view into the buffer.
						super.paintComponent(g2buffer);
						g2buffer.dispose();
						bufferValid = true;
					}
					else
						gbuffer.dispose();
				}

				// Paint the buffer onto the intended graphics context.
				if(buffer != null)
					g.drawImage(buffer, 0, 0, this);
				else
				{
					// Better than nothing, boo hoo.
					System.err.println("oups");
					super.paintComponent(g);
				}
			} while(buffer instanceof VolatileImage && ((VolatileImage)buffer).contentsLost());
		else
		{
			// Inactive views paint directly and drop the buffer, so the next activation builds a
			// fresh one.
			buffer = null;
			super.paintComponent(g);
		}
		// The cursor line is drawn on top of the content on every paint, whether or not the buffer
		// was used.
		if(t >= 0 && g instanceof Graphics2D)
		{
			Graphics2D g2 = (Graphics2D)g;
			AffineTransform transform = getTransform();
			if(transform == null)
				return;
			// Screen x of the cursor: time is divided by the duration, scaled and shifted by the
			// transform, then multiplied by the width. With width 400, duration 10, scale 2,
			// translate -0.5 and t 3: -0.5*400 + 3*400/10*2 = -200 + 240 = 40.
			double co_ = transform.getTranslateX()*getWidth() + t*getWidth()/((ContextProvider)getModel()).getDuration()*transform.getScaleX();
			// A line outside the visible width is not drawn.
			if(co_ < 0 || co_ > getWidth())
				return;
			g2.setStroke(cursorStroke);
			g2.setColor(c);
			g2.draw(new Line2D.Double(co_, 0, co_, getHeight()));
		}
	}

	/* Set the cursor to follow. */
	public final void moveCursor(double time, Color color)
	{
		// Only the first view in the chain whose visible range holds the time, or the first one when
		// the cursor is removed, is repainted; later views are left unchanged once one repaints.
		CursorView currentView = this;
		// Every view visited gets the new cursor state, even those not repainted, so each shows
		// the right cursor when it is next painted for any other reason.
		while(true)
		{
			boolean need_repaint = false;

			synchronized(currentView)
			{
				try {
					// A negative time deactivates the view, which also turns off buffering in
					// paintComponent.
					currentView.active = time >= 0;
					currentView.cursorTime = time;
					currentView.cursorColor = color;
					AffineTransform transform = currentView.getTransform();
					// Visible time range, the inverse of the mapping in paintComponent: translate
					// -0.5, scale 2 and duration 10 give 0.5/2*10 = 2.5 to 1.5/2*10 = 7.5.
					double layout_min = -transform.getTranslateX()
					    /transform.getScaleX()*((ContextProvider)currentView.getModel()).getDuration();
					double layout_max = (1.0-transform.getTranslateX())
					    /transform.getScaleX()*((ContextProvider)currentView.getModel()).getDuration();
					need_repaint = !currentView.active || time >= layout_min && time <= layout_max;
				} catch(Throwable x) {
					// Any exception or error here, for example from a null transform, surfaces as
					// an IllegalMonitorStateException.
					throw new IllegalMonitorStateException();
				}
			}

			if(need_repaint)
			{
				currentView.repaintKeepingBuffer();
				break;
			}
			else if(currentView.nextView != null)
				currentView = currentView.nextView;
			else
				break;
		}
	}

	public final String getToolTipText(MouseEvent e)
	{
		return tooltipFor(this, e);
	}

	/**
	 * Returns the time in seconds and the frequency in hertz under the mouse, snapped to the score
	 * grid; returns null when the view isn't registered, has no interactor or lies in an inactive
	 * window.
	 */
	public static String tooltipFor(BeanView view, MouseEvent e)
	{
		if(view.isRegistered() && view.getInteractor() != null)
		{
			Container topContainer;
			if((topContainer = view.getTopLevelAncestor()) != null &&
					topContainer instanceof Window && !((Window)topContainer).isActive())
				return null;
			Point2D p = view.getInteractor().toViewingSpace(e.getPoint());
			try {
				// If the transform can't be inverted, the point stays in viewing space.
				p = view.getTransform().inverseTransform(p, null);
			} catch(NoninvertibleTransformException x) {}
			ContextProvider f = (ContextProvider)view.getModel();
			// x is normalized, so multiplying by the duration gives the time; y is mapped through
			// TimePoint.linearToF to get a frequency.
			TimePoint tp = new TimePoint(p.getX()*f.getDuration(), TimePoint.linearToF(p.getY()));

			ContextProviderVisualization vis = (ContextProviderVisualization)view.getVisualization();
			// The view's dispatcher is made the current painter only for the two snapping calls,
			// and the previous one is restored afterwards.
			ViewPainter old = ViewPainter.current();
			ViewPainter.setCurrent(view.getDispatcher());
			tp.setF(vis.getScoreGrid().snapY((PieceWorkspace)((OwnedBeanView)view).getOwner(), tp.getF()));
			tp.setT(vis.getScoreGrid().snapX((PieceWorkspace)((OwnedBeanView)view).getOwner(), tp.getT()));
			ViewPainter.setCurrent(old);
			return MessageFormat.format("{0,number,#0.##} s, {1,number,#0.##} Hz",
						new Object[] { new Double(tp.getT()), new Double(tp.getF()) });
		}
		return null;
	}
}
