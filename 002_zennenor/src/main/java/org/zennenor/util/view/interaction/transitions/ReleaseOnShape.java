/*
 * Narrows Release to events that carry a graphic: matches() needs a GraphicMouseEvent with a
 * non-null getGraphic(), on top of the inherited release test, while eventMatches() keeps only
 * that inherited test. The graphic is read back from the event, and accept() takes any graphic.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.InputEvent;
import java.util.EventObject;

import org.zennenor.util.view.Graphic;
import org.zennenor.util.view.interaction.GraphicMouseEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

/**
 * The user released a mouse button over a graphic.
 */

public class ReleaseOnShape extends Release implements TransitionOnShape {
    public ReleaseOnShape () {
	this (0, 0xffff, null);
    }

    public ReleaseOnShape (State target) {
	this (0, 0xffff, target);
    }

    public ReleaseOnShape (int button) {
	this (button, 0xffff, null);
    }

    public ReleaseOnShape (int button, int modifiers) {
	this (button, modifiers, null);
    }

    public ReleaseOnShape (int button, State target) {
	this (button, 0xffff, target);
    }

    public ReleaseOnShape (int button, int modifiers, State target) {
	super (button, modifiers, target);
    }

    public boolean eventMatches (InputEvent e) {
	// super.matches resolves to Release.matches, so this skips the graphic check that this class's
	// matches adds.
	return super.matches (e);
    }

    public boolean matches (EventObject e) {
	return e instanceof GraphicMouseEvent && super.matches (e) && ((GraphicMouseEvent)e).getGraphic () != null;
    }

    public Graphic getGraphic (EventObject e) {
	// Casts without checking, so it is only meant for events this transition has matched; any
	// other event type throws ClassCastException.
	return ((GraphicMouseEvent)e).getGraphic ();
    }

    public boolean accept (Graphic g) {
	return true;
    }

    /**
     * Returns false against a non-mouse transition and true against a mouse transition not bound
     * to a shape. When both are shape transitions, the inherited comparison decides.
     */
    public boolean isMoreSpecific (Transition t, EventObject e) {
	if (!(t instanceof MouseTransition))
	    return false;
	else if (!(t instanceof TransitionOnShape))
	    return true;
	else
	    return super.isMoreSpecific (t, e);
    }

    public String toString () {
	return super.toString () + "OnShape";
    }
}
