/*
 * Base of mouse transitions: toMouseEvent unwraps a MouseEvent from a raw event or an
 * InputEventSource, accepts tests the extended modifiers, and subclasses chain button, event-ID or
 * hit-node checks on top. hasPriorityOver lets a transition with exact modifiers win over a
 * wildcard one, and getMouseEvent and getPoint hand callers the unwrapped event.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.EventObject;

import org.zennenor.util.view.interaction.InputEventSource;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

abstract public class MouseInteractor extends Transition {

  // 65535 matches any modifiers.
  protected int modifiers = 65535;

  public final static String modifierText(int modifiers) {
    // The wildcard prints as Any instead of a list of modifier names.
    if (modifiers == 65535) return "Any";
    return MouseEvent.getModifiersExText(modifiers);
  }

  protected MouseInteractor(int modifiers, State target) {
    super(null, target);
    this.modifiers = modifiers;
  }

  protected static MouseEvent toMouseEvent(EventObject event) {
    if (event instanceof MouseEvent) {
      return (MouseEvent) event;
    } else if (event instanceof InputEventSource) {
      InputEvent inputEvent = ((InputEventSource) event).getInputEvent();
      if (inputEvent instanceof MouseEvent) return (MouseEvent) inputEvent;
    }
    return null;
  }

  @Override
  public boolean accepts(EventObject event) {

    MouseEvent mouseEvent;
    if ((mouseEvent = toMouseEvent(event)) != null) {
      if (modifiers != 65535) {
        // Exact equality, not a subset test: with modifiers SHIFT_DOWN_MASK (64), an event
        // carrying Shift and Ctrl (64 | 128 = 192) is refused.
        if (mouseEvent.getModifiersEx() == modifiers) return true;
      } else {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean hasPriorityOver(Transition transition, EventObject event) {

    if (transition instanceof MouseInteractor) {
      MouseInteractor other = (MouseInteractor) transition;
      // Only exact against wildcard wins; two exact or two wildcard transitions both return false.
      if (other.modifiers == 65535
          && modifiers != 65535
      ) return true;
    }
    return false;
  }

  final public MouseEvent getMouseEvent(EventObject event) {
    return toMouseEvent(event);
  }

  final public Point2D getPoint(EventObject event) {
    // The event must convert to a MouseEvent; otherwise toMouseEvent returns null and this call
    // throws NullPointerException.
    return toMouseEvent(event).getPoint();
  }
}
