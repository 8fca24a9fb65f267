/*
 * Forwards every change event from a range model to its RangeSlider's updateFromModel, so the
 * slider refreshes each time the model fires. The private constructor ignores its byte argument.
 */
package org.zennenor.util.gadget.ranges;

import java.io.Serializable;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ModelChangeListener implements Serializable, ChangeListener
{
    private final RangeSlider slider;

    public final void stateChanged(ChangeEvent e)
    {
        slider.updateFromModel();
    }

    private ModelChangeListener(RangeSlider rangeslider, byte byte0)
    {
        slider = rangeslider;
    }

    ModelChangeListener(RangeSlider rangeslider)
    {
        this(rangeslider, (byte)0);
    }
}
