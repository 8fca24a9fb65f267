/*
 * Mouse transitions that can be limited to one button: accepts first applies the modifier test of
 * MouseInteractor, then the button test, and subclasses add their event-ID check only after both
 * pass.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

abstract public class ButtonInteractor extends MouseInteractor {

  /**
   * MouseEvent.NOBUTTON (0) acts as a wildcard: accepts skips the button test, and such an
   * instance loses priority to one bound to a specific button.
   */
  protected int button = MouseEvent.NOBUTTON;

  protected ButtonInteractor(int button, int modifiers, State target) {
    super(modifiers, target);
    this.button = button;
  }

  @Override
  public boolean accepts(EventObject event) {
    if (super.accepts(event)) {
      if (button == MouseEvent.NOBUTTON) return true;
      MouseEvent me = toMouseEvent(event);
      if (me.getButton() == button) return true;
    }
    return false;
  }

  @Override
  public boolean hasPriorityOver(Transition transition, EventObject event) {
    if (transition instanceof ButtonInteractor) {
      ButtonInteractor other = (ButtonInteractor) transition;
      // A specific button beats a wildcard one; otherwise the modifier rule decides. Against a
      // transition that is not a ButtonInteractor this one never claims priority.
      if (other.button == MouseEvent.NOBUTTON
          && button != MouseEvent.NOBUTTON) return true;
      return super.hasPriorityOver(transition, event);
    }
    return false;
  }

}
