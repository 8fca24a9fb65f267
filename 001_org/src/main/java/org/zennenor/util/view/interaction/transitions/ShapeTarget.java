package org.zennenor.util.view.interaction.transitions;

import java.awt.event.InputEvent;

import org.zennenor.util.view.ViewNode;

/*
 * Implemented by MouseInteractors that only accept events whose hit node is
 * not null.
 */
public interface ShapeTarget {
  /**
   * Implementations decide whether this node can be used; the shape transitions accept any.
   */
  boolean hasTarget(ViewNode viewNode);

  boolean matchesInput(InputEvent test);
}
