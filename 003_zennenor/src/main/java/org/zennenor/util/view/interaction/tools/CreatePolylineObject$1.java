package org.zennenor.util.view.interaction.tools;

import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.EventObject;

import org.zennenor.util.view.Painter;
import org.zennenor.util.view.RenderContext;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.triggers.DragTrigger;
import org.zennenor.util.view.interaction.triggers.ReleaseTrigger;

/**
 * create state, painting the collected polyline
 */
class CreatePolylineObject$1 extends GraphicState {
	private final CreatePolylineObject owner;

	// the state where the current point is dragged
	private GraphicState dragState = new CreatePolylineObject$1$1 (this, "drag");

	{
		// The drag state is nested, so each drag adds one point while this state stays entered.
		add (dragState);
		add (new DragTrigger(MouseEvent.BUTTON1, dragState));
		add (new ReleaseTrigger(MouseEvent.BUTTON1, Transition.ANY));
	}

	public void leave(Transition source, EventObject event) {
		// Clears before the superclass leave, so leaving this state always discards the collected
		// points.
		owner.points.clear();
		super.leave(source, event);
	}

	public void visit(Painter painter) {
		// A path needs two points; with one or none only the drag state paints.
		if(owner.points.size() > 1) {
			RenderContext context = RenderContext.current();
			context.setLineWidth(1.0F / context.toPixels(1.0, 1.0));
			context.setStroke(owner.stroke);
			context.setPaint(owner.color);

			GeneralPath path = new GeneralPath();
			// GeneralPath is fed floats here, so coordinates lose double precision.
			path.moveTo((float)((Point2D)owner.points.get(0)).getX(),
								(float)((Point2D)owner.points.get(0)).getY());
			for(int i = 1; i < owner.points.size(); i++) {

				path.lineTo((float)((Point2D)owner.points.get(i)).getX(),
										(float)((Point2D)owner.points.get(i)).getY());
			}
			context.draw(path);
		}
	}

	CreatePolylineObject$1(CreatePolylineObject owner, String name) {
		super(name);
		this.owner = owner;
	}

	/**
	 * Lets the nested drag state reach the tool's point list, stroke and paint.
	 */
	static CreatePolylineObject ownerOf(CreatePolylineObject$1 state) {
		return state.owner;
	}
}
