/*
 * Draws horizontal guide lines, labels and images for a waveform view in screen pixels, at heights
 * computed from data values. prepare must run first: it captures the current painter's view and
 * data transforms and pushes an inverse transform onto the visitor, so later drawing is not
 * scaled, then caches the view size and reusable geometry. release pops that transform and must
 * pair with each prepare. toScreenY and drawImage share one mapping from a value to a pixel row.
 */
package org.zennenor.upic.app.view;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.ViewVisitor;

/** Paints labels, lines and images on the appropriate coordinates, flipping the vertical axis so
 * that 1 is drawn on top of -1, etc..
 */
final class WaveformPainter {
	
	WaveformPainter(ViewVisitor view, int flags) {
		this.view = view;
		this.flags = flags;
	}
	
	final void prepare(ContextProvider data) {
		ViewPainter current = ViewPainter.current();
		viewTransform = current.getViewTransform();
		dataTransform = current.getView().getTransform();
		inverseTransform = (AffineTransform) viewTransform.clone();
		scaleTransform = new AffineTransform();
		// Scales x by 1/duration; its inverse, applied last below, multiplies x back by the
		// duration.
		scaleTransform.scale(1.0/data.getDuration(),1.0);
		
		try {
			inverseTransform = inverseTransform.createInverse();
			// preConcatenate applies each inverse after the previous one, so a point is undone
			// through the view, then the data, then the scale transform. If any inversion fails,
			// the stack trace is printed and prepare carries on.
			inverseTransform.preConcatenate(dataTransform.createInverse());
			inverseTransform.preConcatenate(scaleTransform.createInverse());
		} catch (NoninvertibleTransformException e) {
			e.printStackTrace();
		}
		width = (int) current.getViewWidth();
		baseY = (int) current.getViewHeight();
		
		handle = view.pushTransform(inverseTransform);
		line = new Line2D.Double(0,0,width,0);
		// x is fixed at the duration; only y changes when values are mapped.
		yPoint = new Point2D.Float((float) data.getDuration(), 0);
		yPointOut = new Point2D.Float((float) data.getDuration(), 0);
	}
	
	public final float toScreenY(float periodicSpectrumY) {
		float y;
		yPoint.y = (float) TimePoint.fToLinear(periodicSpectrumY);
		dataTransform.transform(yPoint,yPointOut);
		y = yPointOut.y;
		// Flips the axis: a transformed y of 0 lands on baseY (the bottom) and 1 on row 0, so with
		// a height of 200 a y of 0.25 gives 150.
		return baseY - y*baseY;
	}
	
	public final void drawText(String text, float height, float spaceLeft, boolean line) {
		if (line) {
			this.line.y1 = height;
			this.line.y2 = height;
			view.visitShape(this.line, false);
		}
		if (text!="" && text!=null) {
			// FLAG_LEFT and FLAG_RIGHT are bits, so flags 3 draws the label on both sides.
			if ((flags & FLAG_LEFT)!=0) {
				view.drawString(text, spaceLeft, height);			
			}
			if ((flags & FLAG_RIGHT)!=0) {
				// Right-hand labels start 20 pixels further in than spaceLeft measured from the
				// right edge.
				view.drawString(text, width-spaceLeft-20, height);
			}
		}
	}
		
	final void drawImage(Image image, double periodicSpectrumY, float additionalBaseline) {
		if (image==null) return;
		ViewPainter current = ViewPainter.current();
		
		yPoint.y = (float) TimePoint.fToLinear(periodicSpectrumY);
		dataTransform.transform(yPoint,yPointOut);
		float y = yPointOut.y;
		
		// Subtracting the image height puts its bottom edge on the mapped row, shifted down by
		// additionalBaseline.
		y = baseY - y*baseY + (additionalBaseline - (float) image.getHeight(current.getView()));
		// Images are always drawn 5 pixels from the left edge.
		view.drawImage(image, 5, y);
	}
	
	final void release() {
		view.popTransform(handle);
	}
	
	private AffineTransform viewTransform;
	private AffineTransform dataTransform;
	private AffineTransform scaleTransform;
	private AffineTransform inverseTransform;
	private Line2D.Double line;
	private ViewVisitor view;
	/**
	 * The constructor always overwrites this, so FLAG_LEFT is only the field initializer.
	 */
	private int flags = FLAG_LEFT;
	float baseY;
	private int width;
	private Object handle;
	
	private Point2D.Float yPoint;
	private Point2D.Float yPointOut;

	static final int FLAG_LEFT = 1;
	static final int FLAG_RIGHT = 2;
}
