/*
 * Accepts only KEY_PRESSED key events, after KeyInteractor has matched the key code or any key.
 */
package org.zennenor.util.view.interaction.interactors;

import java.awt.event.KeyEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

/** An Interactor interaction for a KeyPressed event.
  */
public class KeyPressed extends KeyInteractor {
  /**
   * A null argument selects KeyInteractor(State), which sets the any-key flag.
   */
  public KeyPressed() {super(null);}
  public KeyPressed(int keyCode, State state) {super(keyCode, state);}
  public KeyPressed(int keyCode) {super(keyCode);}
  public final boolean accepts(EventObject input) {
    return super.accepts(input)
        && keyEventOf(input).getID()==KeyEvent.KEY_PRESSED;
  }
  public String toString() {
    return "KeyPressed("+super.toString()+")";
  }
}
