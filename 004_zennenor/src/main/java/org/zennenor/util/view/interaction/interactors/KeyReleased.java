/*
 * Accepts only KEY_RELEASED key events that KeyInteractor has already matched by key code or as
 * any key.
 */
package org.zennenor.util.view.interaction.interactors;

import java.awt.event.KeyEvent;
import java.util.EventObject;

/** An Interactor interaction for a KeyReleased event.
  */
public class KeyReleased extends KeyInteractor {
  public KeyReleased() {super(null);}
  public KeyReleased(int keyCode) {super(keyCode);}
  public final boolean accepts(EventObject input) {
    // super.accepts runs first, so keyEventOf is non-null here.
    return super.accepts(input)
        && keyEventOf(input).getID()==KeyEvent.KEY_RELEASED;
  }
  public String toString() {
    return "KeyReleased("+super.toString()+")";
  }
}
