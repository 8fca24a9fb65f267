/*
 * Accepts KEY_TYPED events matched by key character, since the char constructor makes
 * KeyInteractor compare getKeyChar.
 */
package org.zennenor.util.view.interaction.interactors;

import java.awt.event.KeyEvent;
import java.util.EventObject;

/** An Interactor interaction for a KeyTyped event.
  */
public class KeyTyped extends KeyInteractor {
  public KeyTyped() {super(null);}
  public KeyTyped(char keyChar) {super(keyChar);}
  public final boolean accepts(EventObject input) {
    return super.accepts(input)
        && keyEventOf(input).getID()==KeyEvent.KEY_TYPED;
  }
  /**
   * True for any input that is not itself a KeyEvent, including a PointerEvent wrapping one.
   */
  public final boolean isUnconsumed(EventObject input) {
    return !(input instanceof KeyEvent) || !((KeyEvent)input).isConsumed();
  }
  public String toString() {
    return "KeyTyped("+super.toString()+")";
  }
}
