/*
 * Drag transition on the armed state that loops back to ButtonState. Its action only repaints, so
 * the drawn state follows the pointer during a drag.
 */
package org.zennenor.util.view.widgets;

import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.transitions.Drag;

final class ButtonRepaintAction extends Drag {

    private final AbstractButton.ButtonState buttonState;

    ButtonRepaintAction(AbstractButton.ButtonState buttonState, int button, State next) {
        super(button, next);
        this.buttonState = buttonState;
    }

    public final void action(EventObject e) {
        buttonState.repaint();
    }
}
