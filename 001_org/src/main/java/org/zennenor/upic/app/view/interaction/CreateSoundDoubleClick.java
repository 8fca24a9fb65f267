package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.transitions.Click;

/**
 * Ends the sound being drawn on a double-click; single clicks keep adding points.
 */
final class CreateSoundDoubleClick extends Click {
  CreateSoundDoubleClick(final CreateSound owner, final int button, final State target) {
    super(button, target);
  }

  public final boolean isEnabled(final EventObject e) {
    return getMouseEvent(e).getClickCount() > 1;
  }
}
