/*
 * Base for keyboard transitions, matching in one of three modes fixed at construction: generic
 * accepts any key event, key mode compares key codes, and character mode compares key chars.
 * Events are unwrapped from an InputEventHolder when needed, and subclasses add the event-id test
 * on top of matches.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.InputEventHolder;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

public abstract class KeyTransition extends Transition {

    protected boolean generic = false; 
    protected char charCode;
    protected int keyCode;
    protected boolean key = true;
	
    public KeyTransition(State toState) {
		super(null, toState); 
		// key stays true here, but matches checks generic first, so the key code is never
		// consulted.
		generic = true;
	}
    public KeyTransition(char c, State toState){
		super(null, toState);
		charCode = c;
		key = false;
    }
    public KeyTransition(int keyCode, State toState) {
		super(null, toState);
		this.keyCode = keyCode; 
    }
    public KeyTransition(char c) {
        this(c, null);
    }
    public KeyTransition(int keyCode) {
        this(keyCode, null); 
		this.keyCode = keyCode;
    }

    /**
     * The setters change only the stored value, not the mode flags, so setChar on a key-code
     * transition does not affect matching.
     */
    public void setChar(char c) { charCode = c; }
    public char getChar() { return charCode; }
    public void setKeyCode(int i) {keyCode = i; }
    public int getKeyCode() {return keyCode; }
    public KeyEvent getKeyEvent(EventObject e) { return keyEvent(e); }
    protected KeyEvent keyEvent(EventObject e) {
		if (e instanceof KeyEvent) return (KeyEvent)e;
		else if (e instanceof InputEventHolder) {
			InputEvent inputEvent= ((InputEventHolder)e).getInputEvent();
			if (inputEvent instanceof KeyEvent) return (KeyEvent)inputEvent;
		}
		return null;
    }


    public boolean matches(EventObject e) {
		KeyEvent ke= keyEvent(e);

		if (ke == null) return false;

		if (generic) return true;

		if (key) return keyCode == ke.getKeyCode();
		else return charCode == ke.getKeyChar();
	}

    public boolean isMoreSpecific(Transition t) {
		if (t instanceof KeyTransition) {
			if(((KeyTransition)t).generic && !generic) return true;
			// Since a generic transition also keeps key true, a character transition ranks above
			// both generic and key-code ones.
			if (((KeyTransition)t).key && !key) return true;
		}

		return false;
	}

	public String toString() {
		String ret;
		if (generic) ret = "Any";
		else {
			if (key) ret = KeyEvent.getKeyText(keyCode);
			else ret = ""+charCode;
		}
		return ret;
    }
}
