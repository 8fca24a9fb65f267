/*
 * Key handler bound to typed 'q' that exits the application by firing a new ExitAction with a null
 * event.
 */
package org.zennenor.hckid1;

import java.util.EventObject;

import org.zennenor.util.actions.ExitAction;
import org.zennenor.util.view.interaction.interactors.KeyTyped;

final class QuitKeyHandler extends KeyTyped {
	  QuitKeyHandler(MainPanel panel, char keyChar) {
	    super('q');
	  }
	  public final void perform(EventObject e) {
	      ExitAction action = new ExitAction();
	      action.actionPerformed(null);
	  }
	}
