/*
 * Restricts Move to GraphicMouseEvents carrying a non-null graphic; eventMatches tests a raw
 * InputEvent by Move's rules alone, and accept takes any graphic, which MoveOnInteractor narrows
 * to graphics with an interactor or children.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.InputEvent;
import java.util.EventObject;

import org.zennenor.util.view.Graphic;
import org.zennenor.util.view.interaction.GraphicMouseEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

public class MoveOnShape extends Move implements TransitionOnShape {

    public MoveOnShape() {
        this(ANYMODIFIER,null);
    }
    public MoveOnShape(State to) {
        this(ANYMODIFIER,to);
    }
    public MoveOnShape(int modifiers) {
        this(modifiers, null);
    }

    public MoveOnShape(int modifiers, State to) {
        super(modifiers, to);
    }

    public boolean matches(EventObject e) {
	// Checking instanceof first means the cast in the last clause only runs on a
	// GraphicMouseEvent.
	return e instanceof GraphicMouseEvent && super.matches(e) &&
        ((GraphicMouseEvent) e).getGraphic() != null ;
    }
    public boolean eventMatches(InputEvent e) { 
	return super.matches(e) ;
    }
    public Graphic getGraphic(EventObject e) {
		return ((GraphicMouseEvent) e).getGraphic() ;
    }
    public boolean accept(Graphic g) {
		return true ;
    }

    public boolean isMoreSpecific(Transition t,EventObject e){
		if(t instanceof MouseTransition){
	    	// Move does not override isMoreSpecific, so between two on-shape transitions only
	    	// MouseTransition's modifier rule can rank this one higher.
	    	return (! (t instanceof TransitionOnShape)) || super.isMoreSpecific(t,e) ;
		}else return false ;
    }
    public String toString() {
        return super.toString() + "OnShape";
    }
}
