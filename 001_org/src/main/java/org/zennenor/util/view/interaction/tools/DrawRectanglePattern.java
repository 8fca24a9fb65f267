/*
 * Base state for rubber-band rectangles. `enter` records the press point in viewing space and
 * starts a zero-size rectangle there. Each drag recomputes the rectangle from that point to the
 * pointer and repaints. `leave` passes the rectangle and the release modifiers to the subclass
 * hook only when the exit is a `Release`, then clears it. `visit` draws it while it is non-null.
 */
package org.zennenor.util.view.interaction.tools;

import org.zennenor.util.view.interaction.transitions.Drag;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

import org.zennenor.util.view.ViewVisitor;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.Release;
import org.zennenor.util.view.interaction.transitions.MouseInteractor;

public abstract class DrawRectanglePattern extends GraphicState {

	private BasicStroke stroke = new BasicStroke(1);
	private Paint color = Color.BLACK;

	protected transient Rectangle2D rectangle;

	protected transient Point2D startPoint;

	public DrawRectanglePattern() {
		this("DrawRectanglePattern");
	}

	public DrawRectanglePattern(String name) {
		super(name);

		float dash[] = { 4.0f, 4.0f };

		// Each drag stretches the rectangle from the press point to the pointer.
		add(new Drag() {
			public void action(EventObject e) {
				Point2D p = toViewingSpace(getPoint(e));
				// Min and abs keep the width and height non-negative whatever the drag direction:
				// start (10,10) and pointer (4,7) give x=4, y=7, w=6, h=3.
				rectangle = new Rectangle2D.Double(Math.min(startPoint.getX(), p.getX()),
						Math.min(startPoint.getY(), p.getY()), Math.abs(p.getX() - startPoint.getX()),
						Math.abs(p.getY() - startPoint.getY()));
				getView().repaint();
			}
		});

	}

	public void enter(Transition t, EventObject event) {
		super.enter(t, event);

		// Entry must come through a MouseInteractor; the rectangle starts empty at the press
		// point.
		startPoint = toViewingSpace(((MouseInteractor) t).getPoint(event));

		rectangle = new Rectangle2D.Double(startPoint.getX(), startPoint
				.getY(), 0, 0);
	}

	public void leave(Transition t, EventObject event) {
		// Exits other than a release, or any exit after the rectangle was cleared, discard the
		// drawing without calling `rectangleDrawn`.
		if ((t instanceof Release) && rectangle != null) {
			Release cl = (Release) t;
			rectangleDrawn(rectangle, cl.getMouseEvent(event).getModifiersEx());
		}
		getView().repaint();

		rectangle = null;
		super.leave(t, event);
	}

	protected abstract void rectangleDrawn(Rectangle2D r, int modifiers);

	public void visit(ViewVisitor v) {
		if (rectangle != null) {
			ViewPainter p = ViewPainter.current();

			// The line width is scaled inversely to `toDeviceLength(1,1)`, so the outline keeps a
			// fixed device width at any zoom.
			p.setLineWidth(1 / p.toDeviceLength(1, 1));
			p.setStrokeStyle(stroke);
			p.setPaint(color);
			p.draw(rectangle);
		}
	}

	public Paint getColor() {
		return color;
	}

	public void setColor(Paint color) {
		this.color = color;
	}

	public BasicStroke getStroke() {
		return stroke;
	}

	public void setStroke(BasicStroke stroke) {
		this.stroke = stroke;
	}
}
