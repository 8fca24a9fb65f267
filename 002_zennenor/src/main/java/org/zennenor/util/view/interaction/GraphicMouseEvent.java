/*
 * Pairs an AWT MouseEvent with the Graphic it concerns, taking the mouse event's source as its own
 * and the name "Graphic" from GraphicEvent.
 */
package org.zennenor.util.view.interaction;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import org.zennenor.util.view.Graphic;

public
class GraphicMouseEvent extends GraphicEvent 
                        implements InputEventHolder {

	private static final long serialVersionUID = 1L;
	MouseEvent event;
	
	public GraphicMouseEvent(MouseEvent event, Graphic graphic) {
		super( graphic, event.getSource() );
		this.event = event;
    }
	
	/**
	 * @return the position of the wrapped mouse event
	 */
    public
    Point2D getPoint() { return event.getPoint(); }
	
	public
	MouseEvent getEvent() { return event; }
	
	/**
	 * Returns the same MouseEvent as getEvent, so InputEventHolder users can consume it.
	 */
	public
    InputEvent getInputEvent() { return event; }
}
