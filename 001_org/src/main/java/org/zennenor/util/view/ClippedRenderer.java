package org.zennenor.util.view;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.util.Stack;

/**
 * ClippedRenderer produces the view list within a given clip area.
**/
public class ClippedRenderer extends NodeTrackingVisitor
{	private Shape clip;
	private Stack clipStack = new Stack();

	public final void begin(BaseView v, Shape clip_)
	{	clip = clip_;
		clipStack.clear();
		super.begin(v);
	}

	protected final boolean isValidNode(ViewNode n)
	{	return n != null && ((n.object != null && n.shape != null) || n.child != null);
	}

	protected final boolean acceptShape(Shape s)
	{	if(s != null && clip != null && s.intersects(clip.getBounds2D()) && topNode != null)
		{	topNode.shape = s;
			return true;
		}
		return false;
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
