package org.zennenor.util.gadget;

/**
 * A modal dialog asking for an interval between a minimum and a maximum.
 */
public class IntervalChooser extends RangeDialog {
	public IntervalChooser(String title, int min, double max) {
		super(title, min, max);
	}

	public boolean wasAccepted() {
		return isConfirmed();
	}
}
