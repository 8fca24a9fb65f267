/*
 * Transition matching only a CommandEvent named exactly "TimeOut". The comparison is
 * case-sensitive, and calling equals on the literal gives false rather than an exception when the
 * name is null.
 */
package org.zennenor.util.view.interaction.transitions;

import java.util.EventObject;

import org.zennenor.util.view.interaction.CommandEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

/**
 * Fires on a CommandEvent named "TimeOut".
 */

public class TimeOut extends Transition {
    public TimeOut (State source, State target) {
	super (source, target);
    }

    public TimeOut () {
	super ();
    }

    public boolean matches (EventObject e) {
	return e instanceof CommandEvent && "TimeOut".equals (((CommandEvent)e).getName ());
    }

    public String toString () {
	return "TimeOut";
    }
}
