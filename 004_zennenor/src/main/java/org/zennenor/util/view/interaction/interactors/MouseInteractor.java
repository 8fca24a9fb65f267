package org.zennenor.util.view.interaction.interactors;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.EventObject;

import org.zennenor.util.view.interaction.Interactor;
import org.zennenor.util.view.interaction.PointerEvent;
import org.zennenor.util.view.interaction.State;

/**
 * Base for mouse interactors. modifiers is the exact extended-modifier mask to match, with 0xFFFF
 * meaning any.
 */
public abstract class MouseInteractor extends Interactor {
  /** Get printable form of interaction modifiers.
    * If the modifiers are 0xFFFF, meaning any modifiers,
    * then "Any" is returned.
    *
    * @param modifiers the extended modifiers of the interactor (not the
    * current state of the keyboard, etc.)
    * @return the text
    */
  public static final String modifiersText(int modifiers) {
    // 0xFFFF is a sentinel for any, so it is shown as "Any" rather than passed to
    // getModifiersExText.
    return modifiers==0xffff ? "Any" : MouseEvent.getModifiersExText(modifiers);
  }

  protected int modifiers = 0xFFFF;

  protected MouseInteractor(int modifiers, State state) {
    super(null, state);
    this.modifiers = modifiers;
  }

  /** Get the MouseEvent associated with a given InputEvent or PointerEvent.
    *
    * @param event the InputEvent or PointerEvent
    * @return the MouseEvent or null if event is not an MouseEvent or integral part.
    */
  protected static MouseEvent mouseEventOf(EventObject event) {
    if (event instanceof MouseEvent)
      return (MouseEvent) event;
    InputEvent input;
    // Unwraps the input event carried by a PointerEvent. The assignment inside the test keeps it
    // for the cast.
    if (event instanceof PointerEvent && (input=((PointerEvent)event).getInputEvent())
        instanceof MouseEvent) {
      return (MouseEvent)input;
    }
    return null;
  }

  /** Tests if the given InputEvent interacts with this Interactor.
    *
    * @param event the InputEvent
    * @return true if it interacts, false otherwise
    */
  public boolean accepts(EventObject event) {
    MouseEvent me = mouseEventOf(event);
    // Matching is exact: with SHIFT_DOWN_MASK, a Shift+Ctrl event is rejected.
    return me!=null && (modifiers==0xFFFF || me.getModifiersEx()==modifiers);
  }

  /** Tests if this Interactor subsumes another.
    *
    * @return true if b is a MouseInteractor for any modifiers
    * and this one has specific modifiers, false otherwise
    */
  public boolean subsumes(Interactor b, EventObject test) {
    // Only a specific-modifier interactor subsumes an any-modifier one. Two specific ones, or two
    // any ones, never subsume each other.
    return b instanceof MouseInteractor
        ? (((MouseInteractor)b).modifiers==0xFFFF && this.modifiers!=0xFFFF)
        : false;
  }

  public final MouseEvent getMouseEvent(EventObject event) {
    return mouseEventOf(event);
  }

  /**
   * Requires a mouse event to be present; otherwise getPoint is called on null and throws.
   */
  public final Point2D getPoint(EventObject event) {return mouseEventOf(event).getPoint();}
}
