/*
 * Matches key-released events using KeyTransition's generic, key-code or character test; the
 * no-argument and State-only constructors build a generic transition that takes any key.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.KeyEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

public class KeyRelease extends KeyTransition {

	public KeyRelease(State toState) { super(toState); }
    public KeyRelease() {
        this(null);
    }
    public KeyRelease(char c, State toState) {
        super(c, toState);
    }
    public KeyRelease(int keyCode, State toState) {
        super(keyCode, toState); 
    }
    public KeyRelease(char c) {
        this(c, null);
    }
    public KeyRelease(int keyCode) {
        this(keyCode, null); 
    }

    public boolean matches(EventObject e) {
        // keyEvent(e) is non-null here because super.matches already returned false for events
        // without a KeyEvent.
        return super.matches(e) && keyEvent(e).getID() == KeyEvent.KEY_RELEASED;
    }
    public String toString() { return "KeyReleased(" + super.toString() + ")" ;}
}
