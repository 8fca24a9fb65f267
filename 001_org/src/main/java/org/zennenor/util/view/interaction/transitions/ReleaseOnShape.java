/*
 * Release transition limited to releases over a shape: accepts needs a MouseViewEvent with a
 * non-null hit node, matchesInput applies only the release test to a raw InputEvent, and it
 * outranks any mouse transition that is not a ShapeTarget. Its constructors always use the 65535
 * modifier wildcard.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.InputEvent;
import java.util.EventObject;

import org.zennenor.util.view.ViewNode;
import org.zennenor.util.view.interaction.MouseViewEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

public class ReleaseOnShape extends Release implements ShapeTarget {

  public ReleaseOnShape() {
    this(0, 65535, null);
  }

  public ReleaseOnShape(int button, State target) {
    this(button, 65535, target);
  }

  private ReleaseOnShape(int button, int modifiers, State target) {
    super(button, modifiers, target);
  }

  public final boolean matchesInput(InputEvent event) {
    return super.accepts(event);
  }

  @Override
  public final boolean accepts(EventObject event) {
    return (event instanceof MouseViewEvent && super.accepts(event) && ((MouseViewEvent) event)
        .getHitNode() != null);
  }

  @Override
  public final boolean hasTarget(ViewNode node) {
    // Every node, null included, counts as a target.
    return true;
  }

  @Override
  public final boolean hasPriorityOver(Transition transition,
      EventObject event) {
    if (transition instanceof MouseInteractor) {
      if (!(transition instanceof ShapeTarget)) { return true; }
      // Between ShapeTargets the button rule of ButtonInteractor decides first, then the modifier
      // rule.
      return super.hasPriorityOver(transition, event);
    }
    return false;
  }

  @Override
  public String toString() {
    return super.toString() + "OnShape";
  }

}
