/*
 * Move transition that fires only over a shape: accepts needs a MouseViewEvent with a hit node,
 * while matchesInput runs the plain move test on a raw InputEvent. It outranks any mouse
 * transition that is not a ShapeTarget.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.InputEvent;
import java.util.EventObject;

import org.zennenor.util.view.ViewNode;
import org.zennenor.util.view.interaction.MouseViewEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

public class MoveOnShape extends Move implements ShapeTarget {

  public MoveOnShape() {
    this(65535, null);
  }

  public MoveOnShape(int modifiers, State target) {
    super(modifiers, target);
  }

  @Override
  public boolean accepts(EventObject event) {
    // The instanceof test comes first so the cast after it cannot fail; a move over empty space,
    // with a null hit node, is refused.
    return (event instanceof MouseViewEvent && super.accepts(event) && ((MouseViewEvent) event)
        .getHitNode() != null);
  }

  public final boolean matchesInput(InputEvent event) {
    return super.accepts(event);
  }

  @Override
  public boolean hasTarget(ViewNode node) {
    return true;
  }

  @Override
  public boolean hasPriorityOver(Transition transition, EventObject event) {
    if (transition instanceof MouseInteractor) {
      if (!(transition instanceof ShapeTarget)) { return true; }
      // Between two ShapeTargets, Move inherits MouseInteractor's rule, so exact modifiers beat
      // the wildcard.
      return super.hasPriorityOver(transition, event);
    }
    return false;
  }

  @Override
  public String toString() {
    return super.toString() + "OnShape";
  }

}
