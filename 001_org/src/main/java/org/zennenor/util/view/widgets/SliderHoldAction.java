/*
 * Drag transition kept on the armed state and looping back to it. Each drag event goes to
 * SliderState.drag, so the value follows the pointer until the button is released.
 */
package org.zennenor.util.view.widgets;

import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.transitions.Drag;

/**
 * <p>
 * Drag action for sliders.
 * </p>
 */
final class SliderHoldAction extends Drag {

    private final Slider.SliderState sliderState;

    SliderHoldAction(Slider.SliderState sliderState, State s, Slider slider) {
        super(s);
        this.sliderState = sliderState;
    }

    /**
     * @see org.zennenor.util.view.interaction.transitions.Drag#action(java.util.EventObject)
     */
    public final void action(EventObject e) {
        sliderState.drag(e, this);
    }

}
