package org.zennenor.util.gadget.ranges;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *  Keyboard action that moves the slider by a unit or a block (dir -1 or 1),
 *  or to either end of its range (dir -2 or 2).
 */
final class SliderAction extends AbstractAction {
	public SliderAction(int dir, boolean doInvert) {
		this.dir = dir;
		invert = doInvert;
	}
	public final void actionPerformed(ActionEvent e) {
		// The action must be fired with the slider as the event source.
		RangeSlider slider = (RangeSlider)e.getSource();
		int direction;
		// Unit and block moves flip sign on an inverted slider, so a key moves toward the same
		// visual end.
		if ((dir == -1) ||
				(dir == 1)) {
			RangeSliderUI ui = slider.getUI();
			if (slider.getInverted()) {
				direction = (dir == -1) ? 1 : -1;
			} else {
				direction = dir;
			}

			// invert selects block scrolling instead of unit scrolling
			if (!invert) {
				ui.scrollByUnit(direction);
			} else {
				ui.scrollByBlock(direction);
			}
		} else if (dir == -2) {
			// On an inverted slider the ends swap, so dir -2 goes to the maximum.
			if (slider.getInverted()) {
				slider.setValue(slider.getMaximum());
			} else {
				slider.setValue(slider.getMinimum());
			}
		} else if (dir == 2) {
			if (slider.getInverted()) {
				slider.setValue(slider.getMinimum());
			} else {
				slider.setValue(slider.getMaximum());
			}
		}
	}
	private int dir;
	private boolean invert;
}
