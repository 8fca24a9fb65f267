/*
 * Transition matching MOUSE_EXITED events; both constructors fix modifiers to the 65535 wildcard,
 * so modifier keys never affect the match.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

public class Exit extends MouseInteractor {
  public Exit() {
    // Accept any mouse exit.
    super(65535, null);
  }

  public Exit(State target) {
    super(65535, target);
  }

  @Override
  public final boolean accepts(EventObject event) {
    if (super.accepts(event)) {
      MouseEvent me = toMouseEvent(event);
      if (me.getID() == MouseEvent.MOUSE_EXITED) return true;
    }
    return false;
  }

  @Override
  public String toString() {

    return "Exit";
  }
}
