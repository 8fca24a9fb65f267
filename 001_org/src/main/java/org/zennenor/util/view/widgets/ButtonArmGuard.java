/*
 * Drag transition for the armed state that keeps the button armed. It is enabled only while the
 * pointer stays over the model captured when ButtonState was entered.
 */
package org.zennenor.util.view.widgets;

import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.transitions.DragOnShape;

/**
 * Guard controling press dragging for buttons.
 */

final class ButtonArmGuard extends DragOnShape {

    private final AbstractButton.ButtonState buttonState;

    ButtonArmGuard(AbstractButton.ButtonState buttonState, int button, State next) {
        super(button, next);
        this.buttonState = buttonState;
    }

    public final boolean isEnabled(EventObject e) {
        return buttonState.guardOnTarget(e);
    }
}
