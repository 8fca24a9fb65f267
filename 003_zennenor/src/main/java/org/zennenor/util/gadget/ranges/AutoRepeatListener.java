package org.zennenor.util.gadget.ranges;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 *  Handles auto-repeat action for scrolling with the block increments.
 */
public final class AutoRepeatListener implements ActionListener {
	private final RangeSliderUI ui;

	private int amount;
	private boolean forward;

	/**
	 *  Constructs an <code>AutoRepeatListener</code> instance for the
	 *  given UI.
	 */
	public AutoRepeatListener(RangeSliderUI ui) {
		this.ui = ui;
		// Starts with one step until setAmount changes it.
		amount = 1;
		forward = true;
	}

	/**
	 *  Specifies the direction in which to scroll repeatedly.
	 */
	public final void setAmount(int value) {
		amount = value;
	}

	/**
	 * Invoked every time the timer expires. Scrolls in the direction set
	 * by <code>setAmount()</code> and stops the timer once no further
	 * scrolling is needed.
	 */
	public final void actionPerformed(ActionEvent e) {
		// forward picks block steps; otherwise unit steps of the same amount are used.
		if (forward) {
			ui.scrollByBlock(amount);
		} else {
			ui.scrollByUnit(amount);
		}

		// The timer stops itself once the track listener reports that no further step in this
		// direction is wanted.
		if (!ui.trackListener.shouldScroll(amount)) {
			((Timer)e.getSource()).stop();
		}
	}
}
