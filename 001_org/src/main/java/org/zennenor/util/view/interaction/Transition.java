package org.zennenor.util.view.interaction;

import java.util.EventObject;

// state machines arcs
//
public class Transition {

  /**
   * Sentinel target: resolved to the source's successor in its parent, or to the source when
   * detached.
   */
  public static final State PARENT_STATE = new State("parent");

  protected State source;  
  protected State target;

 
  public Transition() {
    this(null, null);
  }

  public Transition(State s) {
    this(s, null);
  }

  /**
   * Registers itself with the source, so constructing a Transition changes the source's transition
   * list.
   */
  public Transition(State s, State t) {
    source = s;
    if (source != null)
      source.add(this);
    target = t;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  // get actual target. . . subclasses may override to undertake conditional branching
  public State resolveTarget(EventObject inEvent) {
    if (target == PARENT_STATE && source != null) {
      if (source.parentState != null)
        return source.parentState.getSuccessor(source);
      else
        return source;
    }
    return target;
  }

  public final State getSource() {
    return source;
  }

  public String toString() {
    String v = getClass().getName();
    return v.substring(v.lastIndexOf('.') + 1);    // return unqualified class name
  }

  // need not be InputEvent
  //
  final boolean perform(EventObject inEvent) {
    if (!isEnabled(inEvent))
      return false;

    State t = resolveTarget(inEvent);

    // leave the current substate of the source if the target is not within it
    State regulate;

    regulate = source == null ? null : source.getCurrentState();

    // Leave the active child only when the target lies outside it.
    if (regulate != null && t != null) {
      if (!regulate.isAncestorOf(t))  
        regulate.leave(this, inEvent);
    }

    action(inEvent);                        // let subclass take action

    // A null target or one equal to the active child is a self-loop: listeners hear an event and
    // nothing is entered.
    if (source != null && (t == null || regulate == t)) 
      source.propagateEvent(inEvent, this);       // notify listeners
    else if (t != null && t != source) {      // test consequences against not transiting to "same" state

      // If the target is an ancestor it is already entered, so source must be left first or enter
      // returns early.
      if (t.isAncestorOf(source)) {           // leaves before entering . . .
        source.leave(this, inEvent);
      }

      t.enter(this, inEvent);   

      t.propagateTransition(inEvent, this, t);  // notify listeners
    }

    return true;
  }

  // subclass may override, to fire only on the proper event
  public boolean accepts(EventObject e) {
    // By default only a null event is accepted, as for timer-triggered firings.
    if (e == null)
      return true;
    return false;
  }

  // ordering among transitions that accept the same event
  public boolean hasPriorityOver(Transition t2, EventObject e) {
    return false;
  }

  // guard - subclasses may override
  public boolean isEnabled(EventObject inEvent) {
    return true;
  }

  public void action(EventObject inEvent) {}  // let subclass take action

}
