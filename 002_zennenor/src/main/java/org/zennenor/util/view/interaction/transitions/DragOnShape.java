/*
 * Restricts Drag to GraphicMouseEvents that carry a non-null graphic, in the same pattern as the
 * other on-shape transitions: eventMatches tests a raw InputEvent by Drag's rules alone, accept
 * takes any graphic, and getGraphic reads the graphic off the event.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.InputEvent;
import java.util.EventObject;

import org.zennenor.util.view.Graphic;
import org.zennenor.util.view.interaction.GraphicMouseEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

public class DragOnShape extends Drag implements TransitionOnShape {
    public DragOnShape() {
        this(ANYMODIFIER,null);
    }
    public DragOnShape(State to) {
        this(ANYMODIFIER, to);
    }
    public DragOnShape(int modifiers) {
        this(modifiers, null);
    }
    public DragOnShape(int modifiers, State to) {
        super(modifiers, to);
    }

    public boolean matches(EventObject e) { 
	return e instanceof GraphicMouseEvent && super.matches(e) &&
            ((GraphicMouseEvent) e).getGraphic() != null ;
    }
    public boolean eventMatches(InputEvent e) { 
	return super.matches(e) ;
    }
    public Graphic getGraphic(EventObject e) {
	// The cast assumes an event that already passed matches; any other event type throws
	// ClassCastException.
	return ((GraphicMouseEvent) e).getGraphic() ;
    }
    public boolean accept(Graphic g) {
	return true ;
    }

    public boolean isMoreSpecific(Transition t,EventObject e){
	if(t instanceof MouseTransition){
	    // Drag does not override isMoreSpecific, so between two on-shape transitions
	    // MouseTransition's modifier rule decides.
	    return (! (t instanceof TransitionOnShape)) || super.isMoreSpecific(t,e) ;
	}else return false ;
    }

    public String toString() {
        return super.toString() + "OnShape";
    }
}
