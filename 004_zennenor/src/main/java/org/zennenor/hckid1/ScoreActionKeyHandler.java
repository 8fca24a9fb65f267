/*
 * Key handler bound to typed 's' that runs a ScoreAction on the panel's application context. The
 * action is created anew on each key press.
 */
package org.zennenor.hckid1;

import java.util.EventObject;

import org.zennenor.util.actions.ScoreAction;
import org.zennenor.util.view.interaction.interactors.KeyTyped;

final class ScoreActionKeyHandler extends KeyTyped {
  private final MainPanel panel;

  ScoreActionKeyHandler(MainPanel panel, char keyChar) {
    super('s');
    this.panel = panel;
  }

  public final void perform(EventObject e) {
      ScoreAction action = new ScoreAction(panel.context);
      action.actionPerformed(null);
	}
}
