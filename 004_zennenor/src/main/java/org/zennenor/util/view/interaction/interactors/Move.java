/*
 * Accepts MOUSE_MOVED mouse events with any modifiers, optionally carrying a State passed to
 * MouseInteractor.
 */
package org.zennenor.util.view.interaction.interactors;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

/** An Interactor interaction for a MouseMoved event.
  */
public class Move extends MouseInteractor {
  public Move() {
    this(0xFFFF, null);
  }
  public Move(State state) {
    this(0xFFFF, state);
  }
  /**
   * Both public constructors pass 0xFFFF, so modifiers are never restricted.
   */
  private Move(int modifiers, State state) {
    super(modifiers, state);
  }
  public boolean accepts(EventObject event) {
    // super.accepts has already ensured mouseEventOf returns non-null.
    return super.accepts(event) && mouseEventOf(event).getID()==MouseEvent.MOUSE_MOVED;
  }
  public String toString() {return "Move("+modifiersText(modifiers)+")";}
}
