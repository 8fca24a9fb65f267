package org.zennenor.util.view.interaction.tools;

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
	private GraphicState createState = new CreatePolylineObject$1(this, "create");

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

}
