package org.zennenor.util.view.interaction.transitions;

import java.util.EventObject;

import org.zennenor.util.view.Graphic;
import org.zennenor.util.view.interaction.GraphicEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

/** Defines a mouse press on an Interactor. */
public class PressOnInteractor extends PressOnShape {

    /**Make a transition that requires entry into state with all modifiers.*/
    public PressOnInteractor() {
        // Button 0 is ANYBUTTON, so presses of every button are accepted.
        this(0,ANYMODIFIER,null);
    }
    public PressOnInteractor(State to) {
        this(0, ANYMODIFIER, to);
    }
    public PressOnInteractor(int button) {
		this(button,ANYMODIFIER,null);
    }
    public PressOnInteractor(int button, int modifiers) {
			this(button,modifiers,null) ;
    }
    public PressOnInteractor(int button, State to) {
            this(button, ANYMODIFIER, to);
    }
    public PressOnInteractor(int button, int modifiers, State to) {
        super(button, modifiers, to);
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
		// The interactor found in the pressed graphic takes precedence over this transition's
		// destination. The superclass result is only the fallback.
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
     * Returns the first graphic whose lastInteractor is s, compared by identity, or null if there
     * is none.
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
		// super.matches has already required a non-null graphic, so the search never starts from
		// null. A shape with no interactor in it does not match.
		return super.matches(e) && getTargetState(((GraphicEvent)e).getGraphic())!=null;
    }

    /** Compare ourselves to the other transition and return 
        true if this transition is more specific than the other one.  
        This transition is more specific if the other transition 
        is a mouse transition that is not a PressOnInteractor, or if 
        the superclass finds it more specific.*/
    public boolean isMoreSpecific(Transition t,EventObject e){
	if(t instanceof MouseTransition){
		// Outranks every other mouse transition, including PressOnShape. Between two
		// PressOnInteractor transitions the shape, button and modifier rules decide.
		return (! (t instanceof PressOnInteractor)) || super.isMoreSpecific(t,e) ;
	}else return false ;
	
    }

    public String toString() {
        return super.toString() + "Interactor";
    }
}
