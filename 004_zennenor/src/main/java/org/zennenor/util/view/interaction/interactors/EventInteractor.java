package org.zennenor.util.view.interaction.interactors;

import java.util.EventObject;

import org.zennenor.util.view.interaction.Interactor;
import org.zennenor.util.view.interaction.NamedEvent;
import org.zennenor.util.view.interaction.State;

/** An Interactor for a NamedEvent.
  */
public class EventInteractor extends Interactor {
  private String eventName;
  /** Constructor given an name of the event.
    * @param eventName the name
    */
  public EventInteractor(String eventName, State state) {
    super(null, state);
    this.eventName = eventName;
  }

  /** Tests if the given EventObject interacts with this Interactor.
    *
    * @param event the EventObject
    * @return true if it interacts, false otherwise
    */
   public final boolean accepts(EventObject event) {
     // The name must match exactly and is case-sensitive. Events that are not NamedEvents never
     // match.
     if (event instanceof NamedEvent)
       return ((NamedEvent)event).getName().equals(eventName);
     return false;
  }

  public String toString() {
    return "Event("+eventName+")";
  }
}
