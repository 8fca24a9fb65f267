/*
 * Lets the user draw a polyline with nested states. A press of the chosen button enters create,
 * each left-button press inside create enters drag, and leaving drag through a transition appends
 * the tracked point. The shared points list holds these vertices in viewing space. Create draws
 * the vertices as a path, and drag draws a rubber-band line from the last vertex to the pointer,
 * or a square marker before any vertex exists. A double click or Enter hands control back to the
 * parent, and leaving create empties the list, so no points carry over to the next polyline.
 */
package org.zennenor.util.view.interaction.tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.EventObject;

import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.Click;
import org.zennenor.util.view.interaction.transitions.Drag;
import org.zennenor.util.view.interaction.transitions.KeyPress;
import org.zennenor.util.view.interaction.transitions.MouseTransition;
import org.zennenor.util.view.interaction.transitions.Press;
import org.zennenor.util.view.interaction.transitions.Release;

public class CreatePolylineObject extends GraphicState {

	/**
	 * Built during field initialization, before points, stroke and color below are assigned, so
	 * only its methods, which run later, may read those fields.
	 */
	GraphicState create = new GraphicState("create") {
		// first state: get first point
		GraphicState drag = new GraphicState("drag") {
			Point2D startPos;

			{
				add(new Drag() {
					public void action(EventObject evt) {
						startPos = toViewingSpace(getPoint(evt));
						getView().repaint();
					};
				});
			}

			// Entered only through the Press below, whose MouseTransition supplies the point; any
			// other trigger type would fail the cast.
			public void enter(Transition trigger, EventObject in) {
				super.enter(trigger, in);
				// get start pos
				startPos = toViewingSpace(((MouseTransition) trigger).getPoint(in));
				getView().repaint();
			}

			public void leave(Transition trigger, EventObject in) {
				// A leave without a trigger adds nothing, so only a real transition commits the
				// tracked position as a vertex.
				if (trigger != null)
					points.add(startPos);
				super.leave(trigger, in);
			}

			public void visit(GraphicVisitor visitor) {
				GraphicContext ctx = GraphicContext.get();
				if (points.size() > 0)
					ctx.draw(new Line2D.Double((Point2D) points.get(points
							.size() - 1), startPos));
				else {
					// hot spot
					double maxScale = ctx.maxPointSize(1, 1);
					ctx.setLineWidth((float) (1 / maxScale));
					ctx.setStroke(stroke);
					ctx.setPaint(color);
					// The marker is 6/maxScale wide and centred on startPos; with maxScale 2 it
					// spans 3 units, starting 1.5 units left of and above the point.
					ctx.draw(new Rectangle2D.Double(startPos.getX() - 3 / maxScale,
							startPos.getY() - 3 / maxScale, 6 / maxScale, 6
									/ maxScale));
				}
			};
		};

		{
			// ready to accept mouse pressed
			add(drag);
			add(new Press(MouseEvent.BUTTON1, drag));
			// Releasing the left button lets the parent pick the next state instead of naming one
			// here.
			add(new Release(MouseEvent.BUTTON1, Transition.askParent));
		}

		public void leave(Transition trigger, EventObject in) {
			points.clear();
			super.leave(trigger, in);
		}

		public void visit(GraphicVisitor visitor) {
			// visit lines
			if (points.size() > 1) {
				GraphicContext ctx = GraphicContext.get();
				ctx.setLineWidth(1 / ctx.maxPointSize(1, 1));
				ctx.setStroke(stroke);
				ctx.setPaint(color);
				GeneralPath path = new GeneralPath();
				// The path starts at the first vertex and joins each later one in order, so three
				// points give two segments.
				path.moveTo((float) ((Point2D) points.get(0)).getX(),
						(float) ((Point2D) points.get(0)).getY());
				for (int i = 1; i < points.size(); i++) {
					path.lineTo((float) ((Point2D) points.get(i)).getX(),
							(float) ((Point2D) points.get(i)).getY());
				}
				ctx.draw(path);
			}
		}
	};

	ArrayList points = new ArrayList();
	// parameter: parameter indicating when two points are to be considered as
	// identical.
	float samePointThreshold = 3.0f;
	// properties
	BasicStroke stroke = new BasicStroke(1);
	Paint color = Color.BLACK;

	// example does not provide actual update of model
	public CreatePolylineObject() {
		this("CreatePolyline");
	}

	public CreatePolylineObject(String name) {
		this(name, MouseEvent.BUTTON1);
	}

	public CreatePolylineObject(String name, int button) {
		super(name);
		add(create);
		add(new Press(button, create));
		// Single clicks fail this guard, so only a double click ends the polyline.
		add(new Click(button, Transition.askParent) {
			public boolean guard(EventObject in) {
				return this.getMouseEvent(in).getClickCount() > 1;
			};
		});
		add(new KeyPress(KeyEvent.VK_ENTER, Transition.askParent));
	}

	public String getHints() {
		return "creates a polyline. click to add point, double click, press enter or close the loop to end line.";
	}

	public float getSamePointThreshold() {
		return samePointThreshold;
	}

	public void setSamePointThreshold(float samePointThreshold) {
		this.samePointThreshold = samePointThreshold;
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
