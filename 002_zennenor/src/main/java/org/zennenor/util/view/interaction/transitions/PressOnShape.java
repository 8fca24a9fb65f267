/*
 * Restricts Press to GraphicMouseEvents carrying a non-null graphic, so a press must land on a
 * shape; constructors default to button 0 (ANYBUTTON) and ANYMODIFIER, and PressOnInteractor
 * builds on it by narrowing accept and redirecting the output state.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.InputEvent;
import java.util.EventObject;

import org.zennenor.util.view.Graphic;
import org.zennenor.util.view.interaction.GraphicMouseEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

/** Defines a mouse press on a shape. */
public class PressOnShape extends Press implements TransitionOnShape {

	public PressOnShape()
	{ this(0,ANYMODIFIER,null); }
	public PressOnShape(State to)
	{ this(0,ANYMODIFIER, to); }
	public PressOnShape(int button)
	{ this(button,ANYMODIFIER,null); }
	public PressOnShape(int button, State to)
	{ this(button,ANYMODIFIER, to); }
	public PressOnShape(int button, int modifiers)
	{ this(button,modifiers,null) ; }
	public PressOnShape(int button, int modifiers, State to)
	{ super(button, modifiers, to); }


    /**
     * Tests a raw InputEvent by Press's rules alone, without needing a graphic.
     */
    public boolean eventMatches(InputEvent e) { 
	return super.matches(e) ;
    }
    public boolean matches(EventObject e) {
	return e instanceof GraphicMouseEvent && super.matches(e) &&
    ((GraphicMouseEvent) e).getGraphic() != null ;
    }
    /**
     * Casts without checking, so only pass events that passed matches.
     */
    public Graphic getGraphic(EventObject e) {
	return ((GraphicMouseEvent) e).getGraphic() ;
    }

    /** Return true if the given graphic is valid for this transition.
     * @return true for any graphic. */
    public boolean accept(Graphic g) {
	return true ;
    }
    public boolean isMoreSpecific(Transition t,EventObject e){
	if(t instanceof MouseTransition){
	    // Outranks any mouse transition not on a shape; among on-shape ones, ButtonTransition's
	    // button or modifier rule decides.
	    return (! (t instanceof TransitionOnShape)) || super.isMoreSpecific(t,e) ;
	}else return false ;
    }
    public String toString() {
        return super.toString() + "OnShape";
    }
}
