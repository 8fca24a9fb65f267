package org.zennenor.upic.app.view.interaction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.MessageFormat;
import java.util.EventObject;

import org.zennenor.upic.model.TimeFunction;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.ViewContext;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.interactors.MouseInteractor;
import org.zennenor.util.view.interaction.interactors.Release;

// an interaction state that allows editing a TimeFunction
// click creates a node or moves an existing one
public class EditTimeFunction extends GraphicState {

	public EditTimeFunction() {
		this("Edit");
	}

	public EditTimeFunction(String name) {
		super(name);

		add(new PointHover(this));

		// pressing starts dragging a point
		add(new PointPress(this, MouseEvent.BUTTON1, dragPointState));

		// releasing switches back
		add(new Release(MouseEvent.BUTTON1,State.PREVIOUS));
	}

	public Cursor getCursor() {
		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}

	// draws the point handles and the hover marker
	public void visit(Painter painter) {

		// Draws only while hovering or while an interaction is active, and only for a view whose
		// model is a TimeFunction.
		if ((hoverPoint == null && ! interactor().isActive())  || getView() == null || ! (getFunction() instanceof TimeFunction)) return;

		// From here on coordinates are in model space; the matching restore is at the end, and the
		// early return above comes before the push.
		Object oldTransform = painter.pushTransform(getView().getTransform());

		if (interactor().isActive() && painter.beginLayer("selection")) {
			TimeFunction function = (TimeFunction) getView().getModel();
			// Handles go on interior points only (indexes 1 to count-2), so the first and last
			// points never get one.
			if (function.getPointCount() > 1) {
				// draw handles
				Point2D pixelSize = new Point2D.Double(1.0,1.0);
				ViewContext.getCurrent().transformPixelSize(pixelSize);
				// The handle is 8 pixels square in model units; the y size is taken as absolute
				// because the y axis may be flipped.
				double width  = 8.0 * pixelSize.getX();
				double height = 8.0 * Math.abs(pixelSize.getY());
				for (int i = 1; i < function.getPointCount() - 1; i++) {
					// Time is divided by getEnd() so that the handle lands on the normalized 0..1
					// x axis.
					handleRect.setFrame(
						function.getPoint(i).getT()/ function.getEnd() - width/2.0,
						function.getPoint(i).getF() - height/2.0,
						width,height);
					painter.setStroke(handleStroke);
					painter.setColor(Color.LIGHT_GRAY);
					painter.drawShape(handleRect,true);
					painter.setColor(Color.ORANGE);
					painter.drawShape(handleRect,false);
				}
			}
			painter.endLayer("selection");
		}

		// draw hovering point
		if (hoverPoint != null) {
			// green straight line to visualize where new node will be inserted
			ViewContext viewContext = ViewContext.getCurrent();
			viewContext.setColor(Color.GREEN);
			Point2D d = new Point2D.Double(1.0,1.0);
			viewContext.transformPixelSize(d);
			// The line width equals one pixel in model units.
			viewContext.setLineWidth(1.0F/viewContext.getLineScale(1.0,1.0));
			// The vertical line spans the full value range 0..1 at the hover time.
			viewContext.drawLine(new Line2D.Double(hoverPoint.getX(),0.0,hoverPoint.getX(),1.0));
			// finally draw a text label giving the new node's position
			painter.drawString(MessageFormat.format("t: {0,number,#.###} v: {1,number,#.###}",new Double(hoverPoint.getX()),new Double(hoverPoint.getY())),(float) (hoverPoint.getX()+d.getX()*10.0),(float) (hoverPoint.getY()+d.getY()*15.0));
		}
		painter.restoreTransform(oldTransform);
	}

	// ---------- state actions
	private GraphicState dragPointState = new GraphicState("dragPoint") {
		// Set on enter and cleared on leave, so moveTo does nothing outside a drag.
		private TimeFunction function;
		{
			// go into move node mode
			add(new PointDrag(this));
		}

		public void enter(Transition previous, EventObject cause) {
			super.enter(previous,cause);
			function = getFunction();
			if (function == null) return;
			function.normalize();
			// set initial point
			if (previous instanceof MouseInteractor) {
				// The first move happens at once only when entered from a mouse interactor;
				// otherwise the first drag event does it.
				moveTo(toModelSpace(((MouseInteractor) previous).getPoint(cause)));
			}
		}

		public void leave(Transition previous, EventObject cause) {
			// normalize node list at drop for subsequent mouse pick operations (pick node creation) unless we are running in a locked mode
			if (function != null && ! function.isLocked()) function.normalize();
			// mark function as dirty if not locked
			if (function != null && ! function.isLocked()) markModified(function);
			function = null;
			repaint();
			super.leave(previous,cause);
		}

		private double hitTolerance() {
			Point2D pixelSize = new Point2D.Double(1.0,1.0);
			ViewContext.getCurrent().transformPixelSize(pixelSize);
			// This is 16 pixels in x, turned into model time by the view's x scale. For example, a
			// pixel size of 0.002 and scaleX 1 give 0.032.
			return 16.0 * pixelSize.getX() / getView().getTransform().getScaleX();
		}

		// moves or creates a node at the given point
		final void moveTo(Point2D gpoint) {
			// Values are clamped to 0..1, so y 1.2 becomes 1.0 and y -0.3 becomes 0.0.
			if (function == null || function.isLocked()) return;
			if (gpoint.getY() < 0.0) gpoint.setLocation(gpoint.getX(),0.0);
			if (gpoint.getY() > 1.0) gpoint.setLocation(gpoint.getX(), 1.0);
			// find node below pointer
			int previousIndex  = -1;
			double time = gpoint.getX();
			for(int i = 0; i < function.getPointCount(); i++) {
				if (function.getPoint(i).getT() > time) {
					previousIndex = i-1;
					break;
				}
				if (i == function.getPointCount()-1) previousIndex = i;
			}
			// A point and its successor are both needed, so times before the first point or at or
			// after the last point are ignored.
			if (previousIndex < 0 || previousIndex > function.getPointCount()-2) return;
			double hitTube = hitTolerance();

			// already on point?
			TimePoint np = function.getPoint(previousIndex);
			TimePoint nbp = function.getPoint(previousIndex + 1);
			// When both neighbours are within the tube, the point at or before the pointer wins.
			if (Math.abs(np.getT() - gpoint.getX()) <  hitTube) {
				// move node (unless it is the start node)
				if (previousIndex > 0) {
					np.setF(gpoint.getY());
					np.setT(gpoint.getX());
					removeNeighbours(previousIndex);
					ensureVariation();
				}
			} else if (Math.abs(nbp.getT() - gpoint.getX()) < hitTube) {
				// move the following node
				if (previousIndex < function.getPointCount()-2) {
					nbp.setF(gpoint.getY());
					nbp.setT(gpoint.getX());
					removeNeighbours(previousIndex+1);
					ensureVariation();
				}
			} else if (gpoint.getX() > 0.0 && gpoint.getX() < 1.0) {
				// create a new point, but only if it lies in the interior
				function.insertPoint(gpoint.getX(), gpoint.getY());
			}
			repaint();
		}

		// ensure not all val's are the same
		private void ensureVariation() {
			// If all values are equal and there are more than two points, point 1 is forced to
			// 1.0. For example, values 0,0,0 become 0,1,0.
			if (function.maxVal() == function.minVal() && function.getPointCount() > 2)
				function.getPoint(1).setF(1.0);
		}

		// delete redundant (identical time) nodes around the given index
		private void removeNeighbours(int ngPointIndex) {
			// don't delete ramp
			if (function.getPointCount() <= 3) return;
			double hitTube = hitTolerance();
			// any node identical with just moved point around?
			if (ngPointIndex > 0) {
				// prev
				TimePoint np = function.getPoint(ngPointIndex-1);
				TimePoint gp = function.getPoint(ngPointIndex);
				if (Math.abs(np.getT() - gp.getT()) < hitTube) {
					// The moved point is cleared when the previous point is within the tube; the
					// next point is then not checked.
					function.setPoint(ngPointIndex,null);
					return;
				}
			}
			// The right neighbour is checked too, up to the last point.
			if (ngPointIndex < function.getPointCount()-1) {
				// next
				TimePoint gp = function.getPoint(ngPointIndex);
				TimePoint nbp = function.getPoint(ngPointIndex+1);
				if (Math.abs(nbp.getT() - gp.getT()) < hitTube) function.setPoint(ngPointIndex,null);
			}
		}
	};

	// --------------------------------------------------------------------------------
	// -------- helper functions  -----------------------------------------------------
	// --------------------------------------------------------------------------------
	final TimeFunction getFunction() {
		// The cast assumes the view's model is a TimeFunction.
		return (TimeFunction) getView().getModel();
	}

	final Point2D toModelSpace(Point2D location) {
		Point2D gpoint = toViewingSpace(location);
		try {
			// If the transform cannot be inverted, the point is returned in viewing space
			// unchanged.
			gpoint = getView().getTransform().inverseTransform(gpoint, null);
		} catch (NoninvertibleTransformException e) {
			// keep the point in viewing space
		}
		return gpoint;
	}

	// ----------------------------------------------------------------------------------
	// ---------- static members helper functions  --------------------------------------
	// ----------------------------------------------------------------------------------
	private static Rectangle2D handleRect = new Rectangle2D.Double();
	private static BasicStroke handleStroke = new BasicStroke(2f);

	// marks point for view drawing
	Point2D hoverPoint = null;


	// helper function for views to mark the timeFunction modified
	static void markModified(TimeFunction function) {
		function.modified();
	}

	// when leaving the state clean up
	public void leave(Transition newState, EventObject cause) {
		super.leave(newState,cause);
		// Cleared so no hover marker remains after the state is left.
		hoverPoint = null;
	}
}
