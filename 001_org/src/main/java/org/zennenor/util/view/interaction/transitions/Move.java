/*
 * Transition matching MOUSE_MOVED events whose extended modifiers pass the MouseInteractor test;
 * the no-argument form takes any modifiers and a null target.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

public class Move extends MouseInteractor {
  public Move() {
    // Accept any mouse move.
    this(65535, null);
  }

  public Move(int modifiers,
             State target) {
    super(modifiers, target);
  }

  @Override
  public boolean accepts(EventObject event) {
    if (super.accepts(event) ) {
      // Not null here, because super.accepts has already converted the event.
      MouseEvent me = toMouseEvent(event);
      if (me.getID() == MouseEvent.MOUSE_MOVED) return true;
    }
    return false;
  }

  @Override
  public String toString() {

    return "Move(" + modifierText(modifiers) + ")";
  }

}
