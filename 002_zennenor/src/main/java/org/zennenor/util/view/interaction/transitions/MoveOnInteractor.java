package org.zennenor.util.view.interaction.transitions;

import java.util.EventObject;

import org.zennenor.util.view.Graphic;
import org.zennenor.util.view.interaction.GraphicEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

/** Defines a mouse movement (motion) on an Interactor. */
public class MoveOnInteractor extends MoveOnShape {

    /**Make a transition that requires entry into state with all modifiers.*/
    public MoveOnInteractor(){
        this(ANYMODIFIER,null);
    }
    public MoveOnInteractor(int modifiers) {
        this(modifiers,null);
    }
    public MoveOnInteractor(State to) {
        this(ANYMODIFIER,to);
    }
    public MoveOnInteractor(int modifiers, State to) {
        super(modifiers, to);
    }
    
    /** Return true if the given graphic is valid for this transition.
     * @param g graphic to check for Interactors.
     * @return true if the graphic has an Interactor
     * or has children. */
    public boolean accept(Graphic g) {
		// A graphic without its own lastInteractor still qualifies if it has a child, because
		// getTargetState also searches its children.
		return g != null && (g.lastInteractor!=null || g.child!=null) ;
    }
    public State getOutputState(EventObject e) {
		// An interactor found in the graphic takes precedence over this transition's own
		// destination. The superclass result is used only when none is found.
		State s= getTargetState(getGraphic(e));

		if (s != null) return s;
		else return super.getOutputState(e);
	}

	/** Searches the given graphic 
	    and its children for lastInteractors, and returns the 
        first one found.
	    @param g graphic to search for a lastInteractor
	    @return returns the state if we found a last interactor 
	    in the graphic, null otherwise.*/
    protected State getTargetState(Graphic g) {
        Graphic.Iterator i= new Graphic.Iterator(g);

        while (i.hasNext()) {
            g= i.next();
            if (g.lastInteractor != null) {
                return g.lastInteractor;
            }
        }
        return null;
    }

    /**
     * Inverse of getTargetState. Returns the first graphic whose lastInteractor is s, compared by
     * identity, or null if there is none.
     */
    public Graphic getAssociatedGraphic(Graphic g, State s) {
		Graphic.Iterator i= new Graphic.Iterator(g);

		while (i.hasNext()) {
			g= i.next();
			if (g.lastInteractor == s) return g;
		}
		return null;
    }

    /** Returns true if the event matches the superclass 
     * and its graphic has a target interactor state. */
    public boolean matches(EventObject e){
		// super.matches runs first, so the graphic is non-null before the search. A shape with no
		// interactor anywhere in it does not match.
		return super.matches(e) && getTargetState(((GraphicEvent)e).getGraphic())!=null;
    }

    /** Compare ourselves to the other transition and return 
        true if this transition is more specific than the other one.  
        This transition is more specific if the other transition 
        is a mouse transition that is not a MoveOnInteractor, or if 
        the superclass finds it more specific.*/
    public boolean isMoreSpecific(Transition t,EventObject e){
	if(t instanceof MouseTransition){
		// Outranks every other mouse transition, including MoveOnShape. Between two
		// MoveOnInteractor transitions the shape and modifier rules decide.
		return (! (t instanceof MoveOnInteractor)) || super.isMoreSpecific(t,e) ;
	}else return false ;
	
    }

    public String toString() {
        return super.toString() + "Interactor";
    }
}
