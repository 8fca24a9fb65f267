package org.zennenor.util.view.interaction.interactors;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.Interactor;
import org.zennenor.util.view.interaction.PointerEvent;
import org.zennenor.util.view.interaction.State;

/** An Interactor interaction for any Key event.
  * This class supports matching on keyCode or keyChar.
  */
public abstract class KeyInteractor extends Interactor {
  /**
   * Exactly one mode applies: any, keyCode (the default), or keyChar when byKeyCode is false.
   */
  private int keyCode;
  private char keyChar;
  private boolean any = false;
  private boolean byKeyCode = true;
  public KeyInteractor(State state) {
    super(null, null);
    any = true;
  }
  private KeyInteractor(char keyChar, State state) {
    super(null, null);
    this.keyChar = keyChar;
    byKeyCode = false;
  }
  public KeyInteractor(int keyCode, State state) {
    super(null, state);
    this.keyCode = keyCode;
  }
  public KeyInteractor(char keyChar) {this(keyChar, null);}
  public KeyInteractor(int keyCode) {
    this(keyCode, null);
    this.keyCode = keyCode;
  }

  /** Get the KeyEvent associated with a given InputEvent or PointerEvent.
    *
    * @param event the InputEvent or PointerEvent
    * @return the KeyEvent or null if event is nor KeyEvent nor contains in it one.
    */
  protected static KeyEvent keyEventOf(EventObject event) {
    if (event instanceof KeyEvent)
      return (KeyEvent) event;
    InputEvent input;
    // A PointerEvent may carry the key event as its input event.
    if (event instanceof PointerEvent && (input=((PointerEvent)event).getInputEvent())
        instanceof KeyEvent) {
      return (KeyEvent)input;
    }
    return null;
  }
  /** Tests if this KeyInteractor accepts the given InputEvent.
    *
    * @param event the InputEvent
    * @return true if it interacts, false otherwise
    */
  public boolean accepts(EventObject event) {
    KeyEvent ke = keyEventOf(event);
    // A null key event never matches. With any set, every key event matches. Otherwise either
    // keyCode or keyChar is compared, never both.
    return ke==null ? false : any ? true : byKeyCode ? keyCode==ke.getKeyCode() : keyChar==ke.getKeyChar();
  }
  public String toString() {
    return any ? "Any" : byKeyCode ? KeyEvent.getKeyText(keyCode) : ""+keyChar;
  }
}
