/*
 * Transition fired by named CodedEvents rather than by input: an event is accepted only when it is
 * a CodedEvent whose getName equals the stored name, and every other event type is refused.
 */
package org.zennenor.util.view.interaction.transitions;

import java.util.EventObject;

import org.zennenor.util.view.interaction.CodedEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

public class EventNameInteractor extends Transition {

  private String eventName;

  public EventNameInteractor(String eventName, State target) {
    super(null, target);
    this.eventName = eventName;
  }

  @Override
  public final boolean accepts(EventObject event) {
    // A null eventName never matches, since equals(null) is false under the equals contract.
    if (event instanceof CodedEvent) { return ((CodedEvent) event).getName()
        .equals(eventName); }
    return false;
  }

  @Override
  public String toString() {
    return "Event(" + eventName + ")";
  }

}
