package org.zennenor.util.view.interaction;

/** An empty adapter for the state machine listener.
  */
public class StateMachineAdapter 
  implements StateMachineListener
{
  /**
   * Subclasses override only the callback they need; both default to doing nothing.
   */
  public void transitionFired(InteractionEvent e) {}
  public void eventProcessed(InteractionEvent e) {}
}
