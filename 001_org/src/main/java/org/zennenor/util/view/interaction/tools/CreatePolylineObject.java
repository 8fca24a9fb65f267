/*
 * Builds a polyline from mouse clicks through nested states that share the `points` list. A press
 * of the given button enters the create state. Inside it, each button-1 press enters the drag
 * state, which follows the pointer, and a button-1 release leads to the parent state. Leaving the
 * drag state through a transition appends the placed point. A double click or Enter leaves the
 * tool, and leaving the create state empties `points`. The create state draws the recorded points
 * as one path, and the drag state draws either a rubber line or a first-point marker.
 */
package org.zennenor.util.view.interaction.tools;

import org.zennenor.util.view.interaction.transitions.Move;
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

import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.ViewVisitor;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.KeyPress;
import org.zennenor.util.view.interaction.transitions.Press;
import org.zennenor.util.view.interaction.transitions.Release;
import org.zennenor.util.view.interaction.transitions.MouseInteractor;

public class CreatePolylineObject extends GraphicState {
	/**
	 * Owns the point-placing cycle; its `visit` draws the finished segments while the nested drag
	 * state draws the segment still being placed.
	 */
	private GraphicState createState = new GraphicState("create") {
		// state active while a point is being placed
		private GraphicState dragState = new GraphicState("drag") {
			{
				// Each move of the pointer moves the point being placed.
				add(new Move() {
					public void action(EventObject e) {
						currentPoint = toViewingSpace(getPoint(e));
						getView().repaint();
					}
				});
			}

			Point2D currentPoint;

			// Entry must come through a MouseInteractor, or the cast fails; the press point is
			// kept in viewing space.
			public void enter(Transition t, EventObject o) {
				super.enter(t, o);
				currentPoint = toViewingSpace(((MouseInteractor) t)
						.getPoint(o));
				getView().repaint();
			}

			public void leave(Transition t, EventObject o) {
				if (t != null) {
					// A null transition leaves without recording, so only an exit caused by an
					// event adds the point the pointer ended on.
					points.add(currentPoint);
				}
				super.leave(t, o);
			}

			public void visit(ViewVisitor v) {
				ViewPainter p = ViewPainter.current();
				// Once a point exists, the rubber line runs from the last recorded point to the
				// pointer and uses whatever paint and stroke the painter already holds.
				if (points.size() > 0) {
					p.draw(new Line2D.Double(
							(Point2D) points.get(points.size() - 1), currentPoint));
				} else {
					// Before the first point, a square marker is drawn with side 6/d centred on
					// the pointer; for example, d = 2 gives a side of 3 and an offset of 1.5 on
					// each axis.
					double d = p.toDeviceLength(1., 1.);
					p.setLineWidth((float) (1 / d));
					p.setStrokeStyle(stroke);
					p.setPaint(color);
					p.draw(new Rectangle2D.Double(currentPoint.getX() - 3.0 / d,
							currentPoint.getY() - 3.0 / d,
							6.0 / d, 6.0 / d
					));
				}
			}
		};

		{
			add(dragState);

			add(new Press(1, dragState));

			add(new Release(1, Transition.PARENT_STATE));
		}

		// Clearing here means every new polyline starts empty, whichever transition ends the
		// create state.
		public void leave(Transition t, EventObject o) {
			CreatePolylineObject.this.points.clear();
			super.leave(t, o);
		}

		public void visit(ViewVisitor v) {
			// A path needs at least two points, so a single recorded point draws nothing here.
			if (CreatePolylineObject.this.points.size() > 1) {
				ViewPainter p = ViewPainter.current();
				p.setLineWidth(1.0F / p.toDeviceLength(1.0D, 1.0D));
				p.setStrokeStyle(CreatePolylineObject.this.stroke);
				p.setPaint(CreatePolylineObject.this.color);
				GeneralPath gp = new GeneralPath();
				gp.moveTo((float) ((Point2D) CreatePolylineObject.this.points.get(0)).getX(), (float) ((Point2D) CreatePolylineObject.this.points.get(0)).getY());
				for (int i = 1; i < CreatePolylineObject.this.points.size(); i++) {
					gp.lineTo((float) ((Point2D) CreatePolylineObject.this.points.get(i)).getX(), (float) ((Point2D) CreatePolylineObject.this.points.get(i)).getY());
				}
				p.draw(gp);
			}
		}
	};

	ArrayList points = new ArrayList();

	private float samePointThreshold = 3;

	BasicStroke stroke = new BasicStroke(1);

	Paint color = Color.BLACK;

	public CreatePolylineObject() {
		this("CreatePolyline");
	}

	public CreatePolylineObject(String name) {
		this(name, MouseEvent.BUTTON1);
	}

	public CreatePolylineObject(String name, int modifier) {
		super(name);

		add(createState);

		add(new Press(modifier, createState));

		// Double click and Enter both end the tool from any inner step, alongside the closing rule
		// named in the hints.
		add(new DoubleClickCondition(this, modifier, Transition.PARENT_STATE));
		add(new KeyPress(KeyEvent.VK_ENTER, Transition.PARENT_STATE));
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
