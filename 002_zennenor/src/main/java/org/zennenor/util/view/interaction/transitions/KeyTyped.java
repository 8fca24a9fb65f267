/*
 * Matches key-typed events, offering only generic and character constructors, and guards against
 * events already consumed.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.KeyEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

public class KeyTyped extends KeyTransition {

	public KeyTyped(State toState) { super(toState); }
    public KeyTyped() { this(null); }
    public KeyTyped(char c, State toState) { super(c, toState); }
    public KeyTyped(char c) { this(c, null); }

    public boolean matches(EventObject e) {
        return super.matches(e) && keyEvent(e).getID() == KeyEvent.KEY_TYPED ;
    }
	public boolean guard(EventObject e) {
		// Only a bare KeyEvent is checked for consumption; any other event, including one held in
		// an InputEventHolder, passes the guard.
		if (e instanceof KeyEvent) {
			KeyEvent ke= (KeyEvent)e;
			if (ke.isConsumed()) return false;
			else return true;
		}
		else return true;
	}
    public String toString() { return "KeyTyped(" + super.toString() + ")" ;}
}
