/*
 * Press transition into the armed state. Its action passes the press event and this interactor to
 * SliderState.drag, so the value is set from the press point.
 */
package org.zennenor.util.view.widgets;

import java.util.EventObject;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.transitions.Press;

/**
 * <p>
 * Drag action for sliders.
 * </p>
 */
final class SliderDragAction extends Press {

    private final Slider.SliderState sliderState;

    SliderDragAction(Slider.SliderState sliderState, int button, State s, Slider slider) {
        super(1, s);
        this.sliderState = sliderState;
    }

    public final void action(EventObject e) {
        sliderState.drag(e, this);
    }
}
