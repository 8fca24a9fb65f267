/*
 * Event handler that moves keyboard focus to the interactor's view on every event it handles,
 * without looking at the event itself.
 */
package org.zennenor.util.view;

import java.util.EventObject;

import org.zennenor.util.view.interaction.handler.EventHandler;

/**
 * Interactor focus requester class.
 */
final class FocusRequester extends EventHandler {
   private final Interactor interactor;

   FocusRequester(Interactor interactor) {
      this.interactor = interactor;
   }

   public final void handle(EventObject e) {
      // The view is looked up on each call, so focus goes to whatever view the interactor holds at
      // that moment.
      interactor.getView().requestFocusInWindow();
   }
}
