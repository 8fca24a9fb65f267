package org.zennenor.util.gadget.ranges;

import java.io.Serializable;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener on the model of a RangeSlider that forwards model changes
 * to the slider.
 */
final class SliderChangeHandler implements Serializable, ChangeListener {
	private final RangeSlider slider;

	SliderChangeHandler(RangeSlider slider) {
		this.slider = slider;
	}

	/**
	 * Forwards the model change to the slider.
	 */
	public final void stateChanged(ChangeEvent e) {
		// Every model change is announced again by the slider to its own listeners.
		slider.fireStateChanged();
	}
}
