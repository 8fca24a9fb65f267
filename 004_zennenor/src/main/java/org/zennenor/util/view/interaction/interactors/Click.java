package org.zennenor.util.view.interaction.interactors;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

/** An Interactor interaction for a MouseClicked event.
  */
public class Click extends ButtonInteractor {
  /**
   * Button 0 and modifiers 0xFFFF match a click of any button with any modifiers.
   */
  public Click() {this(0, 0xFFFF, null);}
  public Click(int button, State state) {
    this(button, 0xFFFF, state);}
   private Click(int button, int modifiers, State state) {
    super(button, modifiers, state);
  }

  /** Tests if the InputEvent interacts with this
    * interactor.
    *
    * @param event the InputEvent
    * @return true if it interacts, false otherwise
    */
  public final boolean accepts(EventObject event) {
     // super.accepts guarantees a mouse event before getID is called.
     return super.accepts(event) && mouseEventOf(event).getID()==MouseEvent.MOUSE_CLICKED;
  }

  public String toString() {
    return "Click("+button+", "+modifiersText(modifiers)+")";
  }
}
