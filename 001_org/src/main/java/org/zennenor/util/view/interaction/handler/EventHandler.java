package org.zennenor.util.view.interaction.handler;

import java.awt.event.InputEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.Transition;

/**
 * Transition without a state change that accepts every input event and hands it to handle.
 */
public abstract class EventHandler extends Transition {

  public boolean accepts(EventObject e) {
    return e instanceof InputEvent;
  }

  public void action(EventObject e) {
    handle(e);
  }

  public abstract void handle(EventObject e);
}
