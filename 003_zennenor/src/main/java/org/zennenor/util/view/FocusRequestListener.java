/*
 * Any input event this adapter handles asks the interactor's view component for keyboard focus
 * within its window.
 */
package org.zennenor.util.view;

import java.util.EventObject;

import org.zennenor.util.view.interaction.triggers.InputAdapter;

final class FocusRequestListener extends InputAdapter {
    private final Interactor interactor;
    FocusRequestListener(Interactor interactor) {
        this.interactor=interactor;
    }
    public final void handleEvent(EventObject o) {
        interactor.getView().requestFocusInWindow();
    }
}
