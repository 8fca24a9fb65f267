/*
 * Restricts Click to events that carry a graphic: the event must be a GraphicMouseEvent with a
 * non-null graphic, while eventMatches tests a raw InputEvent by Click's rules alone. accept
 * admits every graphic, and ranking puts this above any mouse transition not tied to a shape.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.InputEvent;
import java.util.EventObject;

import org.zennenor.util.view.Graphic;
import org.zennenor.util.view.interaction.GraphicMouseEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

/** A click with the given button and modifiers on a shape. */
public class ClickOnShape extends Click implements TransitionOnShape {

    public ClickOnShape(int button) {
        this(button,ANYMODIFIER,null);
    }
    public ClickOnShape(int button, int modifiers){
        this(button,modifiers,null);
    }
    public ClickOnShape(int button, State to){
        this(button,ANYMODIFIER,to);
    }
    public ClickOnShape(int button,int modifiers,State to){
        super(button,modifiers,to);
    }
    public boolean eventMatches(InputEvent e) {
	return super.matches(e) ;
    }
    public boolean accept(Graphic g) {
	return true ;
    }

    public boolean matches(EventObject e) {
	// The instanceof test comes first so the cast in the last clause is reached only for a
	// GraphicMouseEvent.
	return e instanceof GraphicMouseEvent && super.matches(e) &&
            ((GraphicMouseEvent)e).getGraphic() != null ;
    }
    /** Return the Graphic corresponding to the shape clicked on.
     */
    public Graphic getGraphic(EventObject e) {
	return ((GraphicMouseEvent) e).getGraphic() ;
    }

    public boolean isMoreSpecific(Transition t,EventObject e){
	if(t instanceof MouseTransition){
	    // Against another on-shape transition, ButtonTransition's button or modifier rule decides,
	    // e.g. button 1 beats ANYBUTTON; non-mouse transitions are never outranked.
	    return (! (t instanceof TransitionOnShape)) || super.isMoreSpecific(t,e) ;
	}else return false ;
    }
    public String toString() {
        return super.toString() + "OnShape";
    }
}
