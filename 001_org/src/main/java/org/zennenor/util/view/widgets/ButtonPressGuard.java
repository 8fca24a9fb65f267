/*
 * Transition registered on ButtonState itself that moves into the armed state. It is enabled only
 * while the event lies over the model captured on entering ButtonState.
 */
package org.zennenor.util.view.widgets;

import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.transitions.DragOnShape;

/**
 * <p>
 * Guard controling press dragging for buttons.
 * </p>
 */

final class ButtonPressGuard extends DragOnShape {

    private final AbstractButton.ButtonState buttonState;

    ButtonPressGuard(AbstractButton.ButtonState buttonState, int button, State next) {
        super(button, next);
        this.buttonState = buttonState;
    }

    public final boolean isEnabled(EventObject e) {
        return buttonState.guardOnTarget(e);
    }
}
