/*
 * Matches mouse-wheel events under the modifier filter inherited from MouseTransition.
 * Constructors default the modifiers to 0xffff and the target to null. The four getters cast the
 * event from getMouseEvent to MouseWheelEvent and return its scroll fields.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

public class Wheel extends MouseTransition {
    public Wheel () {
	this (0xffff);
    }

    public Wheel (int modifiers) {
	this (modifiers, null);
    }

    public Wheel (State target) {
	this (0xffff, target);
    }

    public Wheel (int modifiers, State target) {
	super (modifiers, target);
    }

    public int getScrollAmount (EventObject e) {
	// Throws ClassCastException unless the underlying mouse event is a MouseWheelEvent, so call
	// these only with an event that matches() accepted.
	return ((MouseWheelEvent)getMouseEvent (e)).getScrollAmount ();
    }

    public int getScrollType (EventObject e) {
	return ((MouseWheelEvent)getMouseEvent (e)).getScrollType ();
    }

    public int getUnitsToScroll (EventObject e) {
	return ((MouseWheelEvent)getMouseEvent (e)).getUnitsToScroll ();
    }

    public int getWheelRotation (EventObject e) {
	return ((MouseWheelEvent)getMouseEvent (e)).getWheelRotation ();
    }

    public boolean matches (EventObject e) {
	return super.matches (e) && mouseEvent (e).getID () == MouseEvent.MOUSE_WHEEL;
    }

    public String toString () {
	return "Wheel(" + modifierToString (modifiers) + ")";
    }
}
