/*
 * Transition matching MOUSE_RELEASED events after the button and modifier tests of
 * ButtonInteractor. Unlike Press, the constructor keeps modifiers as given and adds no button down
 * mask.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

public class Release extends ButtonInteractor {
  public Release() {
    // Accept any mouse release.
    this(0);
  }

  public Release(State target) {
    // Button 0 is MouseEvent.NOBUTTON, so this accepts a release of any button with any modifiers.
    this(0, target);
  }

  @SuppressWarnings("unused")
  private Release(int button) {
    this(0, 65535, null);
  }

  public Release(int button, State target) {
    this(button, 65535, target);
  }

  public Release(int button, int modifiers, State target) {
    super(button, modifiers, target);
  }

  @Override
  public boolean accepts(EventObject event) {
    if (super.accepts(event)) {
      MouseEvent me = toMouseEvent(event);
      if (me.getID() == MouseEvent.MOUSE_RELEASED) return true;
    }
    return false;
  }

  @Override
  public String toString() {
    return "Release(" + button + "," + modifierText(modifiers) + ")";
  }

}
