/*
 * Press transition limited to presses over a shape: accepts needs a MouseViewEvent with a hit
 * node, matchesInput runs only the press, button and modifier tests on a raw InputEvent, and it
 * outranks any mouse transition that is not a ShapeTarget. Constructors default button to 0 (any)
 * and modifiers to 65535 (any).
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.InputEvent;
import java.util.EventObject;

import org.zennenor.util.view.ViewNode;
import org.zennenor.util.view.interaction.MouseViewEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

public class PressOnShape extends Press implements ShapeTarget {

  public PressOnShape() {
    this(0, 65535, null);
  }

  public PressOnShape(State target) {
    this(0, 65535, target);
  }

  public PressOnShape(int button, int modifiers) {
    this(button, modifiers, null);
  }


  public PressOnShape(int button, State target) {
    this(button, 65535, target);
  }

  public PressOnShape(int button, int modifiers, State target) {
    super(button, modifiers, target);
  }

  public final boolean matchesInput(InputEvent event) {
    return super.accepts(event);
  }

  @Override
  public boolean accepts(EventObject event) {
    return (event instanceof MouseViewEvent && super.accepts(event) && ((MouseViewEvent) event)
        .getHitNode() != null);
  }

  @Override
  public boolean hasTarget(ViewNode node) {
    // Every node, null included, counts as a target; PickInteractor narrows this.
    return true;
  }

  @Override
  public boolean hasPriorityOver(Transition transition, EventObject event) {
    if (transition instanceof MouseInteractor) {
      if (!(transition instanceof ShapeTarget)) { return true; }
      // Between ShapeTargets, ButtonInteractor decides: a specific button first, then exact
      // modifiers.
      return super.hasPriorityOver(transition, event);
    }
    return false;
  }

  @Override
  public String toString() {
    return super.toString() + "OnShape";
  }

}
