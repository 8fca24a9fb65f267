package org.zennenor.util.view.interaction.interactors;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

/** An Interactor interaction for a MouseDragged event.
  */
public class Drag extends MouseInteractor {
  public Drag() {
    // 0xFFFF accepts a drag with any modifiers, including whichever buttons are held.
    this(0xFFFF, null);
  }
  private Drag(int modifiers, State state) {
    super(modifiers, null);
  }
  /** Tests if the InputEvent interacts with this
   * interactor.
   *
   * @param event the InputEvent
   * @return true if it interacts, false otherwise
   */
   public final boolean accepts(EventObject event) {
    // super.accepts fails when there is no mouse event, so getID is never called on null.
    return super.accepts(event) && mouseEventOf(event).getID()==MouseEvent.MOUSE_DRAGGED;
  }
  public String toString() {
    return "Drag("+modifiersText(modifiers)+")";
  }
}
