/*
 * Transition matching MOUSE_DRAGGED events whose extended modifiers pass the MouseInteractor test;
 * constructors without a target pass null.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

public class Drag extends MouseInteractor {
  public Drag() {
    // Accept any mouse drag.
    this(65535, null);
  }

  public Drag(State target) {
    this(65535, target);
  }

  public Drag(int modifiers, State target) {
    super(modifiers, target);
  }

  @Override
  public boolean accepts(EventObject event) {
    if (super.accepts(event)) {
      MouseEvent me = toMouseEvent(event);
      // Not null here, because super.accepts returns true only after toMouseEvent has succeeded.
      if (me.getID() == MouseEvent.MOUSE_DRAGGED) return true;
    }
    return false;
  }

  @Override
  public String toString() {

    return "Drag(" + modifierText(modifiers) + ")";
  }

}
