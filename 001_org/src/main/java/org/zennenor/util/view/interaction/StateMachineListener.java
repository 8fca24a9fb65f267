package org.zennenor.util.view.interaction;

import java.util.EventListener;

/** Listener notified by a StateMachine of fired transitions
  * and processed events.
  */
public interface StateMachineListener extends EventListener {

  /**
   * Called when a transition enters a target; eventProcessed covers firings without a state
   * change.
   */
  public void transitionFired(InteractionEvent evt);

  public void eventProcessed(InteractionEvent evt);
}
