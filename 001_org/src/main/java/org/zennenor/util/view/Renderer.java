/*
 * A ViewVisitor that draws by forwarding each shape, image and string to the ViewPainter from
 * ViewPainter.current(), along with transform, paint, stroke and font changes. The view passed to
 * the constructor is not kept.
 */
package org.zennenor.util.view;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public final class Renderer extends ViewVisitor
{
	public Renderer(BaseView v_) {}

	/**
	 * Accepts every indexed element, including null ones.
	 */
	public final boolean enterIndexed(Object entity, int index, boolean elementIsNull)
	{	return true;
	}

	public final Object pushTransform(AffineTransform t)
	{	return ViewPainter.current().pushTransform(t);
	}

	public final void popTransform(Object transactionId)
	{	ViewPainter.current().popTransform(transactionId);
	}

	public final void toUserPoint(Point2D p)
	{	ViewPainter.current().toUserPoint(p);
	}

	public final void setPaint(Paint p)
	{	ViewPainter.current().setPaint(p);
	}

	public final void applyStroke(Stroke st)
	{	// The line width is given in user units; convert it to device units.
		// Any Stroke other than a BasicStroke throws ClassCastException here.
		BasicStroke bst = (BasicStroke) st;
		float lw = bst.getLineWidth();
		float x = ViewPainter.current().toDeviceLength(1.0, 1.0);
		// The width is divided by the painter's length for (1, 1); a width of 2 with a length of 4
		// gives 0.5.
		ViewPainter.current().setLineWidth(lw / x);
		ViewPainter.current().setStrokeStyle(bst);
	}

	public final void setFont(Font f)
	{	ViewPainter.current().setBaseFont(f);
	}

	/**
	 * Filled shapes are filled, others only have their outline drawn.
	 */
	public final void visitShape(Shape s, boolean filled)
	{	if(filled)
		{	ViewPainter.current().fill(s);
			return;
		}
		ViewPainter.current().draw(s);
	}

	public final void drawImage(Image image, float offx, float offy)
	{	ViewPainter.current().drawImage(image, offx, offy);
	}

	public final void drawString(String str, float x, float y)
	{	ViewPainter.current().drawString(str, x, y);
	}
}
