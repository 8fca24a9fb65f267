/*
 * Release transition from ButtonState back to the parent state that activates the button's model.
 * It is enabled only when the release lands on the captured model. Its action activates that
 * model, clears it and repaints.
 */
package org.zennenor.util.view.widgets;

import java.util.EventObject;

import org.zennenor.util.view.interaction.MouseViewEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.transitions.ReleaseOnShape;

final class ButtonReleaseAction extends ReleaseOnShape {

    private final AbstractButton.ButtonState buttonState;

    ButtonReleaseAction(AbstractButton.ButtonState buttonState, int button, State next) {
        super(1, next);
        this.buttonState = buttonState;
    }

    /**
     * @see org.zennenor.util.view.interaction.transitions.ReleaseOnShape#isEnabled(EventObject)
     */
    public final boolean isEnabled(EventObject e) {
        return buttonState.guardOnTarget(e);
    }

    /**
     * @see org.zennenor.util.view.interaction.transitions.ReleaseOnShape#action(EventObject)
     */
    public final void action(EventObject e) {
        // The captured model must be an ActivatableModel, or the cast fails.
        ActivatableModel m = (ActivatableModel) buttonState.model;
        if (m == null && e instanceof MouseViewEvent) {
            m = (ActivatableModel) buttonState.getModel((MouseViewEvent) e);
        }
        if (buttonState.model != null)
            m.activate();
        // Clearing the model means Widget.getStatus no longer matches it, so the button is drawn
        // as merely visible after the repaint.
        buttonState.model = null;
        buttonState.repaint();
    }

}
