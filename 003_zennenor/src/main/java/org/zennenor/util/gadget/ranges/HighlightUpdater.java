package org.zennenor.util.gadget.ranges;

import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Custom <code>ChangeListener</code> that is used to listen to model changes
 * and update the thumb and highlight region accordingly.
 */
public final class HighlightUpdater implements ChangeListener {
	private final RangeSliderUI ui;

	/**
	 * Create a new HighlightUpdater instance that updates the given UI
	 */
	public HighlightUpdater(RangeSliderUI ui) {
		this.ui = ui;
	}

	/**
	 * This handles state changes in the slider model.
	 */
	public final void stateChanged(ChangeEvent e) {
		// Thumb bounds are updated first so the repaint uses the new positions.
		ui.updateThumbBounds();

		// spareRect becomes the track rectangle extended by the thumb offset at both ends.
		ui.spareRect.setRect(ui.trackRect);
		if (ui.slider.getOrientation() == SwingConstants.HORIZONTAL) {
			// With a thumb offset of 5, a track at x 10 and 100 wide becomes x 5 and 110 wide.
			ui.spareRect.x -= ui.thumbOffset;
			ui.spareRect.width += (2 * ui.thumbOffset);
		} else {
			ui.spareRect.y -= ui.thumbOffset;
			ui.spareRect.height += (2 * ui.thumbOffset);
		}

		ui.slider.repaint();
	}
}
