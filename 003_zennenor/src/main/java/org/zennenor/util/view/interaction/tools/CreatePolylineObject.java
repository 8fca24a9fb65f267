package org.zennenor.util.view.interaction.tools;



import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import org.zennenor.util.view.interaction.triggers.PointerState;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.EventObject;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.RenderContext;
import org.zennenor.util.view.interaction.triggers.ReleaseTrigger;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.triggers.DragTrigger;
import org.zennenor.util.view.interaction.triggers.KeyTrigger;

/**
 * Puts the view in polyline creation mode.
 * Each click adds a point; double clicking or pressing ENTER
 * ends the line.
 */
public class CreatePolylineObject extends GraphicState {

	// the state where the object is created
	private GraphicState createState = new CreateState(this, "create");

	// the current list of points represented as collected Point2Ds
	ArrayList points = new ArrayList();

	// the threshold for treating points as the same
	private float samePointThreshold = 3;
	// stroke for painting the line
	BasicStroke stroke = new BasicStroke(1);
	// paint for painting the line
	Paint color = Color.BLACK;

	/**
	 * constructor
	 */
	public CreatePolylineObject() {
		this("CreatePolyline");
	}

	/**
	 * constructor
	 */
	public CreatePolylineObject(String name) {
		this(name, MouseEvent.BUTTON1);
	}

	/**
	 * constructor
	 */
	public CreatePolylineObject(String name, int button) {
		super(name);
		// The point list fills as each drag in createState ends, and empties when createState is
		// left, so it only holds the line in progress.
		add(createState);
		add(new DragTrigger(button, createState));
		// Double click and ENTER both lead to Transition.ANY, which ends the line.
		add(new DoubleClickFinisher(this, button, Transition.ANY));
		// The character '\n' is 10, which is the AWT key code of ENTER.
		add(new KeyTrigger((int) '\n', Transition.ANY));
	}

	/**
	* @return a string describing this state
	*/
	public String getHints() {
		 return "creates a polyline. click to add point, " +
						"double click, press enter or close the loop to end line.";
	}

	/**
	 * @return the same point threshold
	 */
	public float getSamePointThreshold() {
		return samePointThreshold;
	}

	/**
	 * set the same point threshold.
	 */
	public void setSamePointThreshold(float samePointThreshold) {
		this.samePointThreshold = samePointThreshold;
	}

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
		// Paint and stroke are read at paint time, so changes show from the next repaint.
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


    /**
     * create state, painting the collected polyline
     */
    static class CreateState extends GraphicState {
    	private final CreatePolylineObject owner;

    	// the state where the current point is dragged
    	private GraphicState dragState = new DragState (this, "drag");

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

    	CreateState(CreatePolylineObject owner, String name) {
    		super(name);
    		this.owner = owner;
    	}

    	/**
    	 * Lets the nested drag state reach the tool's point list, stroke and paint.
    	 */
    	static CreatePolylineObject ownerOf(CreateState state) {
    		return state.owner;
    	}
    }

    /**
     * the drag state of the polyline creation, tracking the current point
     */
    static class DragState extends GraphicState {
    	private final CreateState owner;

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
    			CreateState.ownerOf(owner).points.add(point);
    		}
    		super.leave(source, event);
    	}

    	public void visit(Painter painter) {
    		RenderContext context = RenderContext.current();
    		// With earlier points, draws the segment from the last one to the pointer. For the first
    		// point it draws a square marker, since there is no segment yet.
    		if(CreateState.ownerOf(owner).points.size() > 0) {
    			context.draw(new Line2D.Double(
    				(Point2D) CreateState.ownerOf(owner).points.get(CreateState.ownerOf(owner).points.size()-1),
    				point));
    		} else {
    			// With toPixels giving 2, the square side is 6/2 = 3 and the line width 0.5.
    			double scale = context.toPixels(1.0, 1.0);
    			context.setLineWidth((float) (1.0/scale));
    			context.setStroke(CreateState.ownerOf(owner).stroke);
    			context.setPaint(CreateState.ownerOf(owner).color);
    			context.draw(new Rectangle2D.Double(
    				point.getX()-3.0/scale ,
    				point.getY()-3.0/scale,
    				6.0/scale,
    				6.0/scale));
    		}
    	}

    	DragState(CreateState owner, String name) {
    		super(name);
    		this.owner = owner;
    	}
    }
}
