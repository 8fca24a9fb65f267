package org.zennenor.util.gadget.ranges;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Repaint the RangeSlider whenever focus is gained or lost.
 *
 */
public final class FocusRepainter implements FocusListener {
	private final RangeSliderUI ui;

	/**
	 * Create a new FocusRepainter instance that repaints the given UI instance.
	 */
	public FocusRepainter(RangeSliderUI ui) {
		this.ui = ui;
	}

	/**
	 * Invoked when a component gains the keyboard focus.
	 */
	public final void focusGained(FocusEvent e)
	{
		// Repainting on both focus changes refreshes any drawing that depends on focus.
		ui.slider.repaint();
	}

	/**
	 * Invoked when a component loses the keyboard focus.
	 */
	public final void focusLost(FocusEvent e)
	{
		ui.slider.repaint();
	}
}
