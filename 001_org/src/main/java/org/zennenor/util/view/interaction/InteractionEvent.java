package org.zennenor.util.view.interaction;

import java.util.EventObject;

/**
 * Tells StateMachine listeners what happened: the transition fired, if any, and the state the
 * machine is in afterwards.
 */
public class InteractionEvent extends EventObject {

  private Transition transition;
  private State state;

  public InteractionEvent(StateMachine machine) {
    this(machine, null, null);
  }

  public InteractionEvent(StateMachine machine, Transition transition, State state) {
    super(machine);
    this.transition = transition;
    this.state = state;
  }

  /** from is the state left, to the state entered. */
  public InteractionEvent(StateMachine machine, Transition transition, State from, State to) {
    this(machine, transition, to);
  }

  public final State getState() {
    return state;
  }
}
