/*
 * A node in a hierarchical state machine: each state holds its substates, its outgoing transitions
 * and at most one active substate in currentState. Entering a state enters its ancestors first and
 * leaves any other active sibling, while leaving it also leaves its active substate chain.
 * processEvent lets this state's transitions try the event in priority order, then hands the event
 * down to the active substate, and listener notices bubble up to the root.
 */
package org.zennenor.util.view.interaction;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import org.zennenor.util.Introspectable;

// A State may have only one active substate at a time - currentState.
// On entering a State - if it had a previous currentState - must leave that first
//
public class State implements Introspectable {

  private boolean reparented = false;        // parent was taken from the entering transition; dropped again at leave
  protected boolean entered = false;
  protected State parentState = null;
  protected String name = null;
  private List transitions = new ArrayList();
  private List states = new ArrayList();

  protected transient State currentState;

  /**
   * Names are interned and a null name becomes the empty string, so getName never returns null.
   */
  public State(String nm) {
    if (nm == null)
      name = "";
    else
      name = nm.intern();
  }

  public State(State p, String nm) {
    this(nm);
    if (p != null)
      p.add(this);
  }


  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String getName() {
    return name;
  }

  public State parent() {
    return parentState;
  }

  /**
   * Prefixes each ancestor's name, nearest first; a state b under a under machine sm yields
   * "sm.a.b".
   */
  public String getFullName() {
    StringBuffer sb = new StringBuffer(getName());

    State p;

    for (p = parentState; p != null; p = p.parent()) {
      sb.insert(0, p.getName() + ".");
    }

    return sb.toString();
  }

  public State root() {
    if (parentState == null)
      return this;
    return parentState.root();
  }

  public State getState(String nm) {
    for (int i = 0; i < states.size(); i++) {
      if (((State)states.get(i)).getName().equals(nm))
        return (State)states.get(i);
    }
    return null;
  }

  public State getCurrentState() {
    return currentState;
  }

  public List getStates() {
    return states;
  }

  public void add(State s) {
    s.parentState = this;

    states.add(s);
  }


  /**
   * Removes substate s; transitions of this state that targeted s
   * are redirected to replace.
   */  
  public void remove(State s, State replace) {

    // Only a direct substate can be removed, and only this state's own transitions are redirected,
    // not those of other states that target s.
    if (s.parentState != this) {
      System.err.println("error: trying to remove " + s.name + " from " + name);
      return;
    }

    // remove from this.state list
    // and from this.transition list (replace with specified state)
    for (int i = 0; transitions != null && i < transitions.size(); i++) {
      if (((Transition)transitions.get(i)).target == s)
        ((Transition)transitions.get(i)).target = replace;
    }
    s.parentState = null;
    states.remove(s);

    if (currentState == s)
      currentState = null;
  }


  /**
   * Adding s2 before removing s1 makes s2 a substate by the time remove redirects transitions to
   * it.
   */
  public void replace(State s1, State s2) {
    if (s2 != null) {
      add(s2);
    }
    if (s1 != null)
      remove(s1, s2);
  }


  public List getTransitions() {
    return transitions;
  }

  public void add(Transition t) {
    t.source = this;
    transitions.add(t);
  }

  public void remove(Transition t) {
    if (t.source == this) {
      t.source = null;
      transitions.remove(t);
    }
  }

  public void replace(Transition t1, Transition t2) {
    remove(t1);
    add(t2);
  }

  /**
   * Clears the entered flags down the active chain without calling leave, so no cursor restore or
   * other leave work runs.
   */
  public void reset() {
    entered = false;
    if (currentState != null) 
      currentState.reset();
    currentState = null;
  }


  public void enter(Transition t, EventObject inEvent) {

    if (entered)
      return;

    entered = true;

    // was this just reparented by the transition ?
    if (parentState == null && t != null && t.getSource() != null && t.getSource() != this) {
      reparented = true;
      parentState = t.getSource();
    }

    // The parent is entered first, recursively up to the root, and any other active sibling is
    // left before this one becomes the parent's current state.
    if (parentState != null) {
      if (!parentState.entered)
        parentState.enter(t, inEvent);
      
      if (parentState.currentState != null && parentState.currentState != this)  {
        parentState.currentState.leave(t, inEvent);
      }
      parentState.currentState = this;
    }
  }

 
  // may be null inEvent, since may have been triggered by timer, etc ......
  //
  public void leave(Transition t, EventObject inEvent) {

    if (!entered)
      return;

    entered = false;

    // Leaving cascades down the active substate chain and clears currentState; a current state
    // equal to this state or its parent is only reported, not left.
    if (currentState != null) {

      if (currentState == parentState || currentState == this) {
        System.err.println("??? currentstate = parent ???");
        new Exception().printStackTrace();     // just to note the source of the potential error
      } else
        currentState.leave(t, inEvent);

      currentState = null;
    }

    if (parentState != null) {
      if (parentState.currentState == this) {
        parentState.currentState = null;
      }
      if (reparented) {
        parentState = null;
        reparented = false;
      }
    }
  }


  // returns the transition that fired here or, failing that, in the current substate;
  // else returns null.
  //
  public Transition processEvent(EventObject inEvent) {
    // With default priorities, later registered transitions are tried first: given A, B, then C
    // all accepting, C displaces B and B displaces A, giving [C, B, A]. Each existing match
    // lacking priority over the newcomer moves one slot later.
    Transition trans = null;

    State branch = this;
    Transition tmp;
    List matches = null;

    for (int i = 0; i < branch.transitions.size(); i++) {
      if ((tmp = (Transition)branch.transitions.get(i)).accepts(inEvent)) {
        if (matches == null)
          matches = new ArrayList();
        else {

          for (int j = 0; j < matches.size(); j++) {
            if (!((Transition)matches.get(j)).hasPriorityOver(tmp, inEvent)) {
              // swap the value of tmp with the current match, eventually adding to end of list
              Transition x = (Transition)matches.get(j);
              matches.set(j, tmp);
              tmp = x;
            }
          }
        }

        matches.add(tmp);
      }
    }

    Iterator it;
    if (matches != null) {
      for (it = matches.iterator(); trans == null && it.hasNext(); ) {
        if ((tmp = (Transition)it.next()).perform(inEvent))
          trans = tmp;
        
      }
    }

    // currentState is read after the transitions ran, so a substate just entered here gets the
    // event; the substate also sees the event when a transition here already fired, but its result
    // is then dropped.
    if (currentState != null) {
      if (trans == null) 
        trans = currentState.processEvent(inEvent);
      else 
        currentState.processEvent(inEvent);

    }


    return trans;
  }

  /**
   * Resolves PARENT_STATE targets: a borrowed parent answers instead; otherwise the entered
   * substate is returned, unless it is null or itself borrowed, in which case this state is.
   */
  public State getSuccessor(State inEntered) {
    if (reparented && parentState != null)
      return parentState.getSuccessor(this);
    if (inEntered == null || inEntered.reparented) 
      return this;
    return inEntered;
  }

  /**
   * A null or parentless branch counts as a descendant of any state, and a state counts as its own
   * ancestor.
   */
  final boolean isAncestorOf(State branch) {
    if (branch == null || branch.parentState == null)
      return true;
    while (branch != null) {
      if (branch == this)
        break;
      branch = branch.parentState;
    }
    if (branch == this) 
      return true;
    return false;
  }

  // for instrumentation notification
  //
  protected void propagateTransition(EventObject evt, Transition t, State newState) {
    if (parentState != null)
      parentState.propagateTransition(evt, t, newState);
  } 

  protected void propagateEvent(EventObject evt, Transition t) {
    if (parentState != null)
      parentState.propagateEvent(evt, t);
  }

  public boolean isEntered() {
    return entered;
  }

  public String toString() {
    if (currentState != null)
      return currentState.toString();

    return getFullName();
  }

}
