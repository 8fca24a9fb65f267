package org.zennenor.util.view;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.Stack;

/**
 * ClippedRenderer produces the view list within a given clip area.
**/
public class ClippedRenderer extends NodeTrackingVisitor
{	private Shape clip;
	private Stack clipStack = new Stack();

	/** Whether a shape must lie wholly inside the clip, rather than only touch it. */
	protected boolean containTest = false;

	public final void begin(BaseView v, Shape clip_)
	{	clip = clip_;
		clipStack.clear();
		super.begin(v);
	}

	protected final boolean isValidNode(ViewNode n)
	{	return n != null && ((n.object != null && n.shape != null) || n.child != null);
	}

	protected final boolean acceptShape(Shape s)
	{	if(s != null && clip != null && (containTest ? contains(clip, s.getBounds2D()) : s.intersects(clip.getBounds2D())) && topNode != null)
		{	topNode.shape = s;
			return true;
		}
		return false;
	}

	/** Whether both corners of the bounds b lie in the clip c. */
	private static boolean contains(Shape c, Rectangle2D b)
	{	return c.contains(b.getMinX(), b.getMinY()) && c.contains(b.getMaxX(), b.getMaxY());
	}

	public final Object pushTransform(AffineTransform t)
	{	Object transactionId = super.pushTransform(t);
		// The clip is pushed before the inverse is tried, so each popTransform has a matching
		// entry. A non-invertible transform returns the super token and leaves the clip as it was.
		clipStack.push(clip);
		AffineTransform inverse = null;
		try
		{	inverse = t.createInverse();
		}
		catch(NoninvertibleTransformException e)
		{	ViewPainter.current().warn("Non invertible transform");
			return transactionId;
		}
		// Keep the clip in the coordinates of the new transform.
		clip = inverse.createTransformedShape(clip);
		return transactionId;
	}

	public final void popTransform(Object transactionId)
	{	clip = (Shape) clipStack.pop();
		super.popTransform(transactionId);
	}
}
