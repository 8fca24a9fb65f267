package org.zennenor.util.view.interaction.interactors;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;

/** An Interactor interaction for a MouseUp event.
  * Instances of this class are constructed with definite
  * or unspecified mouse buttons.
  */
public final class Release extends ButtonInteractor {
  /**
   * NOBUTTON is 0, which ButtonInteractor treats as any button.
   */
  public Release() {this(MouseEvent.NOBUTTON);}
  public Release(State state) {this(MouseEvent.NOBUTTON, state);}
  private Release(int button) {this(MouseEvent.NOBUTTON, 0xFFFF, null);}
  public Release(int button, State state) {
    this(button, 0xFFFF, state);
  }
  private Release(int button, int modifiers, State state) {
    super(button, modifiers, state);
  }
  public final boolean accepts(EventObject event) {
    // No down mask is added here: a released button no longer appears in the event's extended
    // modifiers.
    return super.accepts(event) && mouseEventOf(event).getID()==MouseEvent.MOUSE_RELEASED;
  }
  public final String toString() {
    return "Release("+button+","+modifiersText(modifiers)+")";
  }
}
