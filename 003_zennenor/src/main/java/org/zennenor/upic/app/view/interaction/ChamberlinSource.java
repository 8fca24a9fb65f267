package org.zennenor.upic.app.view.interaction;

import java.awt.event.MouseEvent;
import java.util.EventObject;

/**
 * A press with Shift on a sound inserts a point there.
 */
final class ChamberlinSource extends FunctionalSource {
  ChamberlinSource(Edit owner, int button, int modifiers) {
    super(MouseEvent.MOUSE_PRESSED, owner, button, modifiers);
  }

  public boolean guard(EventObject e) {
    return getSound(e) != null && (((MouseEvent) e).getModifiersEx() & modifiers) == modifiers;
  }

  public void action(EventObject e) {
    owner.insertPoint(this, e);
  }
}
