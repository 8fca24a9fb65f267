/*
 * Move-over-shape transition whose target comes from the view: stateOf walks a NodeCursor from the
 * hit node and takes the first node state it meets. accepts passes only when such a state exists,
 * so resolveTarget, given an accepted event, returns that state instead of the fixed target, which
 * the constructors set to null.
 */
package org.zennenor.util.view.interaction.transitions;

import java.util.EventObject;

import org.zennenor.util.view.ViewNode;
import org.zennenor.util.view.NodeCursor;
import org.zennenor.util.view.interaction.HitEvent;
import org.zennenor.util.view.interaction.MouseViewEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

public final class MovePickInteractor extends MoveOnShape {

  public MovePickInteractor() {
    this(65535, null);
  }

  public MovePickInteractor(int modifiers) {
    this(modifiers, null);
  }

  private MovePickInteractor(int modifiers, State target) {
    super(modifiers, target);
  }

  @Override
  public final boolean hasTarget(ViewNode node) {
    // A node counts as a target if it carries a state or an object; a null node never does.
    return (node == null || (node.state == null && node.object == null)) ? false
        : true;
  }

  @Override
  public final State resolveTarget(EventObject event) {
    State target;
    // The cast assumes a MouseViewEvent, which accepts has already required.
    if ((target = stateOf(((MouseViewEvent) event).getHitNode())) != null) return target;
    return super.resolveTarget(event);
  }

  private static State stateOf(ViewNode node) {
    // Visits nodes in the order NodeCursor yields them, starting from node; returns null when none
    // has a state.
    NodeCursor cursor = new NodeCursor(node);
    while (cursor.isValid()) {
      node = cursor.next();
      if (node.state != null) return node.state;
    }
    return null;
  }

  @Override
  public final boolean accepts(EventObject event) {
    if (super.accepts(event)) { return (stateOf(((HitEvent) event).getHitNode()) != null); }
    return false;
  }

  @Override
  public final boolean hasPriorityOver(Transition transition,
      EventObject event) {
    if (transition instanceof MouseInteractor) {
      // Beats every other mouse transition, plain shape targets included; between two of these it
      // defers to the modifier rule.
      if (!(transition instanceof MovePickInteractor)) { return true; }
      return super.hasPriorityOver(transition, event);
    }
    return false;
  }

  @Override
  public final String toString() {
    return super.toString() + "Interactor";
  }

}
