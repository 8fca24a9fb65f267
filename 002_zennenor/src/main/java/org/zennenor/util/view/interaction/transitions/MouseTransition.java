package org.zennenor.util.view.interaction.transitions;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.EventObject;

import org.zennenor.util.view.interaction.InputEventHolder;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

public abstract class MouseTransition extends Transition {

    /** Constant for accepting any modifiers. */
    public static final int ANYMODIFIER = 0xffff;
    /** Constant for no modifiers present. */
    public static final int NOMODIFIERS = 0;

    /** Maps a button number to its mouse button down mask. */
    public static int maskToButton(int button) {
        // Any other number, including ANYBUTTON (0), maps to 0 and adds no bits.
        if (button == 1) return InputEvent.BUTTON1_DOWN_MASK;
        else if (button == 2) return InputEvent.BUTTON2_DOWN_MASK;
        else if (button == 3) return InputEvent.BUTTON3_DOWN_MASK;
        else return 0;
    }
    /** Create a string representation of the modifiers or 
        ANY if they accept all modifiers.
        @param modifiers bitmask of modifiers to get a string for
        @return returns a string "Any" if the given modifier mask is 0xffff 
        for generic "any" otherwise returns the output from MouseEvent 
        for storing all modifiers. */
    public static final String modifierToString(int modifiers) {
        if (modifiers == ANYMODIFIER) return "Any";
        else return MouseEvent.getModifiersExText(modifiers) ;
    }

    /** Modifiers present  */
    protected int modifiers = ANYMODIFIER;

    /** Create a transition to the given state to be triggered by 
     *  the given modifiers.   The ANY object ignores modifiers.
     * @param t State to transition to when the modifiers are present.
     */
    protected MouseTransition(int _modifiers,State t){
        super(null,t);
        modifiers = _modifiers ;
    }

    /** Return the modifiers encoded as bits in an integer.
     * @return Returns the current set of modifiers. */
    public int getModifiers() { return modifiers;}
    /** Set the bits indicating the modifiers to the given mask (overriding 
     *  any previous settings).
     * @param m the new modifiers.
     */
    public void   setModifiers(int m) { modifiers = m;}

    /** Return the MouseEvent for the given event or null if the given event
     *  does not hold a mouse event.
     * @param e Event to check
     * @return null if no MouseEvent is present, the MouseEvent otherwise.
     */
    protected MouseEvent  mouseEvent(EventObject e) {
		// Accepts either a bare MouseEvent or one wrapped in an InputEventHolder. A holder
		// wrapping a key event also yields null.
		if (e instanceof MouseEvent) return (MouseEvent)e;
		else if (e instanceof InputEventHolder) {
			InputEvent inputEvent= ((InputEventHolder)e).getInputEvent();
			if (inputEvent instanceof MouseEvent) return (MouseEvent)inputEvent;
		}
        return null ;
    }

    
    /** Returns true if event is a MouseEvent and 
     *  its modifiers are the same as the listener's. */
    public boolean matches(EventObject e){
		MouseEvent me= mouseEvent(e);

		if (me != null) {
			// Equality is exact. SHIFT_DOWN_MASK fails when Ctrl is also held, and NOMODIFIERS (0)
			// matches only when no key or button is down.
			if (modifiers != ANYMODIFIER) return me.getModifiersEx() == modifiers ;
			else return true;
		}
		else return false;
    }
    /** Compare ourselves to the other transition and return true if this 
     *transition is more specific than the other one.  
     *  This transition is more specific if we have specific modifiers 
     *and the other is ANY.      */
    public boolean isMoreSpecific(Transition t,EventObject e){
		// The event is ignored. Equal specificity, whether both are ANY or both are specific,
		// yields false.
		if(t instanceof MouseTransition &&
			((MouseTransition)t).getModifiers() == ANYMODIFIER &&
			getModifiers() != ANYMODIFIER
		)
			return true ;
		else return false ;
    }

	public MouseEvent getMouseEvent(EventObject e) { return mouseEvent(e); }
	/**
	 * Precondition: e must hold a MouseEvent, or getMouseEvent returns null and this throws.
	 */
	public Point2D getPoint(EventObject e) { return getMouseEvent(e).getPoint(); }
}
