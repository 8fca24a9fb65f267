/*
 * Transition matching KEY_PRESSED events for one key code, or for any key in the no-argument form,
 * after the conversion and key test of KeyInteractor.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.KeyEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

public class KeyPress extends KeyInteractor {

  public KeyPress() {
    // Accept any KeyPressed event.
    super(null);
  }

  public KeyPress(int keyCode, State target) {
    super(keyCode, target);
  }

  @Override
  public final boolean accepts(EventObject event) {
    if (super.accepts(event)) {
      // Not null here, because super.accepts returns true only after toKeyEvent has succeeded.
      KeyEvent keyEvent = toKeyEvent(event);
      if (keyEvent.getID() == KeyEvent.KEY_PRESSED) return true;
    }
    return false;
  }

  @Override
  public String toString() {
    return "KeyPressed(" + super.toString() + ")";
  }

}
