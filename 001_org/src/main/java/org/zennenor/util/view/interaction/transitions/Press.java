/*
 * Transition matching MOUSE_PRESSED events after the button and modifier tests of
 * ButtonInteractor.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

public class Press extends ButtonInteractor {

  public Press() {
    // Accept any mouse press.
    this(0);
  }

  @SuppressWarnings("unused")
  private Press(int button) {
    this(0, 65535, null);
  }

  public Press(int button, State target) {
    this(button, 65535, target);
  }

  public Press(int button, int modifiers, State target) {
    // For buttons 1 to 3 the matching down mask is ORed into modifiers, so the exact comparison in
    // MouseInteractor.accepts sees the pressed button; e.g. button 1 with modifiers 0 stores
    // BUTTON1_DOWN_MASK (1024). The 65535 wildcard already contains these bits, so it stays 65535.
    super(button, modifiers
        | (button == 1 ? InputEvent.BUTTON1_DOWN_MASK
            : button == 2 ? InputEvent.BUTTON2_DOWN_MASK
                : button == 3 ? InputEvent.BUTTON3_DOWN_MASK : 0), target);
  }

  @Override
  public boolean accepts(EventObject event) {
    if (super.accepts(event)) {
      MouseEvent me = toMouseEvent(event);
      if (me.getID() == MouseEvent.MOUSE_PRESSED) return true;
    }
    return false;
  }

  @Override
  public String toString() {
    return "Press(" + button + "," + modifierText(modifiers) + ")";
  }
}
