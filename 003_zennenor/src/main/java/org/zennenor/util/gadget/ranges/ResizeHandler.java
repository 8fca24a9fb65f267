package org.zennenor.util.gadget.ranges;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Custom <code>ComponentListener</code> that listens for resize events on
 * the <code>RangeSlider</code> and recalculates the UI layout.
 *
 */
public final class ResizeHandler extends ComponentAdapter {
	private final RangeSliderUI ui;

	/**
	 * Create a new ResizeHandler instance that updates the given UI.
	 */
	public ResizeHandler(RangeSliderUI ui) {
		this.ui = ui;
	}

	/**
	 * Recalculates the layout and repaints the slider.
	 */
	public final void componentResized(ComponentEvent e) {
		// The layout depends on the component size, so it is recalculated before the repaint draws
		// with it.
		ui.calculateLayout();
		ui.slider.repaint();
	}
}
