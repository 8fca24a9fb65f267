package org.zennenor.util.view.interaction.tools;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

import org.zennenor.util.view.Painter;
import org.zennenor.util.view.RenderContext;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.triggers.PointerState;

/**
 * the drag state of the polyline creation, tracking the current point
 */
class CreatePolylineObject$1$1 extends GraphicState {
	private final CreatePolylineObject$1 owner;

	// currently draged point
	Point2D point;

	{
		add (new PolylineDragHandler(this));
	}

	public void enter(Transition source, EventObject event) {
		super.enter(source, event);
		// Starts the rubber band where the drag began, in viewing space like the stored points.
		point = toViewingSpace(((PointerState) source).getPoint(event));
		getView().repaint();
	}

	public void leave(Transition source, EventObject event) {
		// Only a real transition commits the point; a leave with a null source drops it.
		if(source != null) {
			CreatePolylineObject$1.ownerOf(owner).points.add(point);
		}
		super.leave(source, event);
	}

	public void visit(Painter painter) {
		RenderContext context = RenderContext.current();
		// With earlier points, draws the segment from the last one to the pointer. For the first
		// point it draws a square marker, since there is no segment yet.
		if(CreatePolylineObject$1.ownerOf(owner).points.size() > 0) {
			context.draw(new Line2D.Double(
				(Point2D) CreatePolylineObject$1.ownerOf(owner).points.get(CreatePolylineObject$1.ownerOf(owner).points.size()-1),
				point));
		} else {
			// With toPixels giving 2, the square side is 6/2 = 3 and the line width 0.5.
			double scale = context.toPixels(1.0, 1.0);
			context.setLineWidth((float) (1.0/scale));
			context.setStroke(CreatePolylineObject$1.ownerOf(owner).stroke);
			context.setPaint(CreatePolylineObject$1.ownerOf(owner).color);
			context.draw(new Rectangle2D.Double(
				point.getX()-3.0/scale ,
				point.getY()-3.0/scale,
				6.0/scale,
				6.0/scale));
		}
	}

	CreatePolylineObject$1$1(CreatePolylineObject$1 owner, String name) {
		super(name);
		this.owner = owner;
	}
}
