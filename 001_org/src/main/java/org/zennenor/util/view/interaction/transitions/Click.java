/*
 * Transition matching MOUSE_CLICKED events after the button and modifier tests of
 * ButtonInteractor; the no-argument form takes any button, any modifiers and a null target.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

public class Click extends ButtonInteractor {
  public Click() {
    // Accept any mouse click.
    this(0, 65535, null);
  }

  public Click(int button, State target) {
    this(button, 65535, target);
  }

  /**
   * Private, so callers get modifiers fixed to the 65535 wildcard; a click with any modifier keys
   * held still matches.
   */
  private Click(int button, int modifiers, State target) {
    super(button, modifiers, target);
  }

  @Override
  public final boolean accepts(EventObject event) {
    if (super.accepts(event)) {
      MouseEvent me = toMouseEvent(event);
      if (me.getID() == MouseEvent.MOUSE_CLICKED) return true;
    }
    return false;
  }

  @Override
  public String toString() {
    return "Click(" + button + ", " + modifierText(modifiers) + ")";
  }

}
