/*
 * Accepts MOUSE_ENTERED mouse events with any modifiers, shown as Enter.
 */
package org.zennenor.util.view.interaction.interactors;

import java.awt.event.MouseEvent;
import java.util.EventObject;

/** An Interactor interaction for a MouseEntered event.
  */
public class MouseEntered extends MouseInteractor {
  public MouseEntered() {
    // 0xFFFF means any modifiers, so MouseInteractor skips the modifier comparison.
    super(0xFFFF, null);
  }
  public final boolean accepts(EventObject input) {
    return super.accepts(input) && mouseEventOf(input).getID()==MouseEvent.MOUSE_ENTERED;
  }
  public String toString() {return "Enter";}
}
