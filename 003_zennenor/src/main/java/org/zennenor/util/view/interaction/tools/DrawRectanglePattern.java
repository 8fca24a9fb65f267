package org.zennenor.util.view.interaction.tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

import org.zennenor.util.view.Painter;
import org.zennenor.util.view.RenderContext;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.triggers.PointerState;
import org.zennenor.util.view.interaction.triggers.ReleaseTrigger;

/**
 * The template method for rectangle drag
 * <P>
 * a drag state during which the mouse is dragged.
 * The enclosed rectangle is drawn
 * This is the template method. rectangleDrawn() is called with
 * the drawn rectangle.
 * </P>
 * <P>
 * Example: RectangleSelect selects the enclosed GraphicNode items.
 * </P>
 * <P><TABLE><TR><TD><PRE>
 * state -----&gt;------ drag ---&gt;---- (release/rectangleDrawn) ---------
 *             press    drag        ...call rectangleDrawn()
 *                        \          other events will be ignored
 *                        \
 *                        \/..]
 * </PRE></TD></TR></TABLE></P>
 *
 */
public abstract class DrawRectanglePattern extends GraphicState {

	/** the stroke */
	private BasicStroke stroke;
	/** the paint */
	private Paint color;

	/** the rectangle being drawn */
	protected transient Rectangle2D rectangle;
	/** the anchor */
	protected transient Point2D anchor;

	{
		float[] stippleArray = {4F, 4F};
		stroke = new BasicStroke(1);
		color = Color.BLACK;
		// Resizes the rectangle on each drag, but only once enter has set the anchor and
		// rectangle.
		add(new RectangleDragHandler(this));
	}

	/**
	 * constructor
	 */
	public DrawRectanglePattern() {
		this("DrawRectanglePattern");
	}

	/**
	 * constructor
	 */
	public DrawRectanglePattern(String name) {
		super(name);
	}

	/**
	 * save anchor and create rectangle
	 */
	public void enter(Transition source, EventObject event) {
		super.enter(source,event);

		// The source must be a PointerState or the cast throws. The rectangle starts empty at the
		// anchor, so a release without a drag reports a zero-size rectangle.
		anchor = toViewingSpace(((PointerState) source).getPoint(event));
		rectangle = new Rectangle2D.Double(anchor.getX(), anchor.getY(), 0, 0);
	}

	/**
	 * report the drawn rectangle on release and reset it
	 */
	public void leave(Transition source, EventObject event) {
		// all drops create, e.g. even <SHIFT> drop !
		if(source instanceof ReleaseTrigger && rectangle != null) {
			// Only a release reports, and any other exit drops the rectangle. Modifiers come from
			// the release event, so keys let go before the release do not count.
			rectangleDrawn(rectangle, ((ReleaseTrigger) source).getMouseEvent(event).getModifiersEx());
		}
		// Repaint plus the null rectangle erases the outline, because the next paint draws
		// nothing.
		getView().repaint();
		rectangle = null;
		super.leave(source,event);
	}

	/**
	 * visit the rectangle, which needs to be there for some time
	 */
	public void visit(Painter painter) {
		// The rectangle is null outside a drag.
		if (rectangle != null) {
			RenderContext context = RenderContext.current();
			// Width 1 divided by toPixels, e.g. 4 gives 0.25.
			context.setLineWidth(1.0F / context.toPixels(1.0, 1.0));
			context.setStroke(stroke);
			context.setPaint(color);
			context.draw(rectangle);
		}
	}

	/**
	 * rectangle was drawm by template, now care about it
	 *
	 * @param rectangle the drawn rectangle
	 * @param modifiers the state of the modifierts on the ending mouse event
	 */
	protected abstract void rectangleDrawn(Rectangle2D rectangle, int modifiers);

	/**
	 * @return the paint
	 */
	public Paint getColor() {
		return color;
	}

	/**
	 * set the paint
	 */
	public void setColor(Paint color) {
		this.color = color;
	}

	/**
	 * @return the stroke
	 */
	public BasicStroke getStroke() {
		return stroke;
	}

	/**
	 * set the stroke
	 */
	public void setStroke(BasicStroke stroke) {
		this.stroke = stroke;
	}

}
