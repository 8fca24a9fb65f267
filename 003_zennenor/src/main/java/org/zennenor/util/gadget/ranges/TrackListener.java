package org.zennenor.util.gadget.ranges;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Drags the thumbs of a range slider: the first thumb moves the start, the second the end, the
 * part between them the whole range; a press beside the thumbs scrolls by a block.
 */
final class TrackListener extends MouseInputAdapter {
	private final RangeSliderUI ui;
	private int mode = 0;
	private double pressValue, startValue, startExtent, lastValue;

	TrackListener(RangeSliderUI ui) {
		this.ui = ui;
	}

	private double valueAt(MouseEvent e) {
		return ui.slider.getOrientation() == RangeSlider.HORIZONTAL ? ui.pixelXToValue(e.getX()) : ui.pixelYToValue(e.getY());
	}

	public void mousePressed(MouseEvent e) {
		RangeSlider slider = ui.slider;
		if (!slider.isEnabled()) {
			return;
		}
		slider.requestFocus();
		lastValue = pressValue = valueAt(e);
		startValue = slider.getValue();
		startExtent = slider.getExtent();
		if (ui.thumb1Rect != null && ui.thumb1Rect.contains(e.getPoint())) {
			mode = 1;
		} else if (ui.thumb2Rect.contains(e.getPoint())) {
			mode = 2;
		} else if (ui.thumbsRect.contains(e.getPoint())) {
			mode = 3;
		} else {
			mode = 0;
			ui.scrollByBlock(pressValue < startValue ? -1 : 1);
			return;
		}
		ui.dragging = true;
		slider.getModel().setValueIsAdjusting(true);
	}

	public void mouseDragged(MouseEvent e) {
		lastValue = valueAt(e);
		if (!ui.dragging) {
			return;
		}
		double d = lastValue - pressValue;
		RangeModel model = ui.slider.getModel();
		if (mode == 1) {
			model.setValueAndExtent(startValue + d, startExtent - d);
		} else if (mode == 2) {
			model.setExtent(startExtent + d);
		} else {
			model.setValue(startValue + d);
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (ui.dragging) {
			ui.dragging = false;
			ui.slider.getModel().setValueIsAdjusting(false);
		}
		mode = 0;
	}

	/** True while the pointer stays beyond the thumbs in the direction of scrolling. */
	boolean shouldScroll(int direction) {
		RangeSlider slider = ui.slider;
		return direction > 0 ? lastValue > slider.getValue() + slider.getExtent() : lastValue < slider.getValue();
	}
}
