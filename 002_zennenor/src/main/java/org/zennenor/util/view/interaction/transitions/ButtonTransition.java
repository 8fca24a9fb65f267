package org.zennenor.util.view.interaction.transitions;

import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

/**
 * MouseTransition that depends on a particular mouse button.
 */
public abstract class ButtonTransition extends MouseTransition {

    /** Constant to represent any button. */
    public static final int ANYBUTTON = 0;

    /** Button required by this transition, or ANYBUTTON. */
    protected int button = 0;
    
    /**
     * Make a new transition that accepts the given button.
     *  @param button button on which this transition depends
     *  @param modifiers modifier mask for modifiers on which 
     *  this transition depends
     */
    protected ButtonTransition(int button,int modifiers ,State dest){
        super(modifiers,dest);
        this.button = button;
    }
    /** Return the required button for this transition.  Possible 
        values are 1 (BUTTON1_MASK in InputEvent), 2 (BUTTON2_MASK), 
        and 3 (BUTTON3_MASK).
        @return Returns the button required by this transition */
    public int getButton() {
        return button;
    }
    /** Set the button required by this transition.
        @param button the button required by this transition*/
    public void setButton(int button) {
        this.button = button;
    }
    /** Returns true if event is a mouse event using the 
     *  button we're listening for. 
     *  @return returns true 
     *  if the given event is a mouse event using the same main 
     *  mouse button (or anyButton) to which this transition was tied. */
    public boolean matches(EventObject e){
	// super.matches fails when no MouseEvent is held, so mouseEvent(e) is never null when
	// getButton is read. Button 0 (ANYBUTTON) skips the button test.
	return super.matches(e) && 
            (button == ANYBUTTON || 
             mouseEvent(e).getButton() == button) ;
    }
    /** Compare ourselves to the other transition and return true 
     *  if this transition is more specific than the other one.  
     *  This transition is more specific if the other transition 
     *  is for ANY button and we are for a specific button, or if the 
     *  modifiers make it more specific.  Transitions that are not 
     *  ButtonTransitions are never less specific.  */
    public boolean isMoreSpecific(Transition t,EventObject e){
	// A specific button outranks ANYBUTTON; otherwise the modifier rule decides. Against any
	// transition that is not a ButtonTransition this answers false, whatever the modifiers.
	if(t instanceof ButtonTransition){
            return (( ((ButtonTransition)t).getButton() == ANYBUTTON )
                    && getButton() != ANYBUTTON ) 
		|| super.isMoreSpecific(t,e) ;
	}
	else return false ;
    }
}
