package org.zennenor.util.view.interaction.interactors;

import java.util.EventObject;

import org.zennenor.util.view.interaction.Interactor;
import org.zennenor.util.view.interaction.State;

/** A MouseInteractor for a specific mouse button.
  */
public abstract class ButtonInteractor extends MouseInteractor {
    /**
     * 0 means any button.
     */
    protected int button = 0;
    protected ButtonInteractor(int button, int modifiers, State state) {
        super(modifiers, state);
        this.button = button;
    }

  /** Tests if the given InputEvent interacts with this Interactor.
    * Override this method to test the button reference, too.
    *
    * @param event the InputEvent
    * @return true if it interacts, false otherwise
    */
  public boolean accepts(EventObject event) {
    // Button 0 skips the button test. super.accepts has already ensured a mouse event.
    return super.accepts(event) && (button==0 || mouseEventOf(event).getButton()==button);
  }

  /** Tests if this Interactor subsumes another.
    * A ButtonInteractor for a specific button subsumes one
    * whose button specification is 0.
    *
    * @return true if a subsumes b, false otherwise
    */
  public boolean subsumes(Interactor b, EventObject test) {
    // A specific button subsumes button 0. Otherwise the modifier rule may still decide, so
    // interactors for equal buttons are ranked by modifiers.
    return b instanceof ButtonInteractor
        ? (((ButtonInteractor)b).button==0 && this.button!=0) || super.subsumes(b, test)
        : false;
  }

}
