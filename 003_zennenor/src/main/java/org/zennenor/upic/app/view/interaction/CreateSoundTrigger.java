/*
 * A click trigger of the sound creation tool that moves to its target state when the click is a
 * double click.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.triggers.ClickTrigger;

/**
 * A double click ends the sound being drawn.
 */
final class CreateSoundTrigger extends ClickTrigger {
  CreateSoundTrigger(CreateSound owner, int button, State target) {
    super(button, target);
  }

  /**
   * A click count of 1 fails here, so a single click does not end the sound.
   */
  public boolean matchesEvent(EventObject e) {
    return ((MouseEvent) e).getClickCount() > 1;
  }
}
