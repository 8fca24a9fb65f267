/*
 * Key handler that exits the application when escape is pressed, by firing a new ExitAction with a
 * null event. MainPanel registers it on its interactor.
 */
package org.zennenor.hckid1;

import java.awt.event.KeyEvent;
import java.util.EventObject;

import org.zennenor.util.actions.ExitAction;
import org.zennenor.util.view.interaction.interactors.KeyPressed;

final class EscapeQuitKeyHandler extends KeyPressed {
  EscapeQuitKeyHandler(MainPanel panel, int keyCode) {
    super(KeyEvent.VK_ESCAPE);
  }
  public final void perform(EventObject e) {
      ExitAction action = new ExitAction();
      action.actionPerformed(null);
  }
}
