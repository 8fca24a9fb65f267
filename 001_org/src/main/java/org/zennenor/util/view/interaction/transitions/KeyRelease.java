/*
 * Transition matching KEY_RELEASED events after KeyInteractor's key test; unlike KeyPress, its
 * keyed constructor takes no target state and passes null.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.KeyEvent;
import java.util.EventObject;

public class KeyRelease extends KeyInteractor {
  public KeyRelease() {
    // Accept any KeyReleased event.
    super(null);
  }

  public KeyRelease(int keyCode) {
    super(keyCode);
  }

  @Override
  public final boolean accepts(EventObject event) {
    if (super.accepts(event)) {
      KeyEvent keyEvent = toKeyEvent(event);
      if (keyEvent.getID() == KeyEvent.KEY_RELEASED) return true;
    }
    return false;
  }

  @Override
  public String toString() {

    return "KeyReleased(" + super.toString() + ")";
  }

}
