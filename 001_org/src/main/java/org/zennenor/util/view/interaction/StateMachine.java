/*
 * The root of a state tree: reset restarts it in its first substate, and it turns transition and
 * event notices bubbling up from substates into InteractionEvents for its StateMachineListeners.
 * Suspend and resume only flip the active flag and notify those listeners.
 */
package org.zennenor.util.view.interaction;

import java.util.EventObject;

import javax.swing.event.EventListenerList;

public class StateMachine extends State {

  // state machine may be suspended
  private boolean active = true;

  public StateMachine() {
    this("StateMachine");
  }

  public StateMachine(String nm) {
    super(nm);
  }


  // "start" the state machine by entering initial state
  public final void reset() {
    fireSmReset(getCurrentState());

    // key: ensure that current state is left, in preparation for restart
    leave(new Transition(this, this), null);

    super.reset();

    // now, machine is "entered"
    entered = true;

    // The first added substate is the initial one; a machine with no substates stays entered with
    // no current state.
    if (getStates() != null && getStates().size() > 0) {
      currentState = (State)getStates().get(0);
      currentState.enter(new Transition(currentState), null);
    }
  }

  public boolean isActive() {
    return active;
  }

  /**
   * Routing through suspend and resume makes setting the current value a no-op that sends no
   * notice.
   */
  public final void setActive(boolean a) {
    if (a)
      resume();
    else
      suspend();
  }

  public final void suspend() {
    if (!isActive())
      return;

    active = false;
    fireSmSuspended();
  }

  public void resume() {
    if (isActive())
      return;

    active = true;
    fireSmResumed();
  }

  public synchronized void addStateMachineListener(StateMachineListener l) {
    if (listenerList == null)
      listenerList = new EventListenerList();
    // All listeners share the one key StateMachineListener.class.
    listenerList.add(StateMachineListener.class, l);
  }

  public synchronized void removeStateMachineListener(StateMachineListener l) {
    if (listenerList != null)
      listenerList.remove(StateMachineListener.class, l);
  }


  public void fireSmSuspended() {
    if (listenerList == null)
      return;

    Object[] listeners = listenerList.getListenerList();

    // EventListenerList keeps (class, listener) pairs in one array, so stepping back by two from
    // the last pair notifies the most recently added listener first.
    for (int i = listeners.length -2; i >= 0; i -= 2) {
      if (listeners[i] == StateMachineListener.class) {
        ((StateMachineListener)listeners[i+1]).transitionFired(new InteractionEvent(this, null, getCurrentState(), getCurrentState()));
      }
    }
  }

  /**
   * Suspend and resume send the same event shape, with the current state as both source and target
   * and no transition, so listeners tell them apart by isActive().
   */
  public void fireSmResumed() {
    if (listenerList == null)
      return;

    Object[] listeners = listenerList.getListenerList();

    for (int i = listeners.length -2; i >= 0; i -= 2) {
      if (listeners[i] == StateMachineListener.class) {
        ((StateMachineListener)listeners[i+1]).transitionFired(new InteractionEvent(this, null, getCurrentState(), getCurrentState()));
      }
    }
  }

  public void fireSmReset(State s) {
    if (listenerList == null)
      return;

    Object[] listeners = listenerList.getListenerList();

    for (int i = listeners.length -2; i >= 0; i -= 2) {
      if (listeners[i] == StateMachineListener.class) {
        ((StateMachineListener)listeners[i+1]).transitionFired(new InteractionEvent(this, null, s, this));
      }
    }
  }

  /**
   * The chain that starts in State ends here; listeners get the transition's source and the state
   * just entered, and evt is not passed on.
   */
  protected final void propagateTransition(EventObject evt, Transition t, State newState) {
    if (listenerList == null)
      return;

    Object[] listeners = listenerList.getListenerList();

    for (int i = listeners.length -2; i >= 0; i -= 2) {
      if (listeners[i] == StateMachineListener.class) {
        ((StateMachineListener)listeners[i+1]).transitionFired(new InteractionEvent(this, t, t.getSource(), newState));
      }
    }
  }

  protected final void propagateEvent(EventObject evt, Transition t) {
    if (listenerList == null)
      return;

    Object[] listeners = listenerList.getListenerList();

    for (int i = listeners.length -2; i >= 0; i -= 2) {
      if (listeners[i] == StateMachineListener.class) {
        ((StateMachineListener)listeners[i+1]).eventProcessed(new InteractionEvent(this, t, t.getSource()));
      }
    }
  }

  public void fireSMInited() {
    if (listenerList == null)
      return;

    Object[] listeners = listenerList.getListenerList();

    for (int i = listeners.length -2; i >= 0; i -= 2) {

      if (listeners[i] == StateMachineListener.class) {

        new InteractionEvent(this);     // no transition, no state denotes initing of statemachine
      }
    }
  }

  /**
   * Stays null until the first listener is added, so each fire method returns early before then.
   */
  private EventListenerList listenerList;
}
