/*
 * Matches key-pressed events using KeyTransition's generic, key-code or character test; the
 * no-argument and State-only constructors build a generic transition that takes any key.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.KeyEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

public class KeyPress extends KeyTransition {

	public KeyPress(State toState) { super(toState); }
    public KeyPress() {
        this(null);
    }
    public KeyPress(char c, State toState) {
        super(c, toState);
    }
    public KeyPress(int keyCode, State toState) {
        super(keyCode, toState);
    }
    public KeyPress(char c) {
        this(c, null);
    }
    public KeyPress(int keyCode) {
        this(keyCode, null); 
    }

    public boolean matches(EventObject e) {
        return super.matches(e) && keyEvent(e).getID() == KeyEvent.KEY_PRESSED;
    }
    /**
     * A generic instance prints "KeyPressed(Any)"; a key-code one wraps the text from
     * KeyEvent.getKeyText.
     */
    public String toString() { return "KeyPressed(" + super.toString() + ")" ;}
}
