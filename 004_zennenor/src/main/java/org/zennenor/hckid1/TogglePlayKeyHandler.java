/*
 * Key handler bound to the typed space key that starts or stops looping playback through the
 * panel's togglePlay.
 */
package org.zennenor.hckid1;

import java.util.EventObject;

import org.zennenor.util.view.interaction.interactors.KeyTyped;

final class TogglePlayKeyHandler extends KeyTyped {
   private final MainPanel panel;
  TogglePlayKeyHandler(MainPanel panel, char keyChar) {
    super(' ');
    this.panel = panel;
  }
  public final void perform(EventObject e) {
      panel.togglePlay();
  }
}
