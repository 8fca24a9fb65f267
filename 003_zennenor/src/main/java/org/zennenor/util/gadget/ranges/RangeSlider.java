package org.zennenor.util.gadget.ranges;

import java.util.Dictionary;

import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A slider with two thumbs selecting a range [value, value + extent] between a minimum and a
 * maximum, e.g. the visible part of a zoomed view.
 */
public class RangeSlider extends JComponent implements SwingConstants {
	private RangeModel model = new DefaultDoubleRangeModel(0, 1, 0, 1);
	/** formats the values of the labels */
	public RangeModel formatter = model;
	private final int orientation;
	private boolean inverted = false;
	private Dictionary labelTable = null;
	private boolean paintTicks = false, paintLabels = false, paintTrack = true, snapToTicks = false;
	private double majorTickSpacing = 0, minorTickSpacing = 0;
	private final Range range = new Range();

	/** The offset and extent of a slider. */
	public final class Range {
		public void set(double offset, double extent) {
			model.setRangeProperties(offset, extent, Math.min(getMinimum(), offset), Math.max(getMaximum(), offset + extent), getValueIsAdjusting());
		}
	}

	public RangeSlider(int orientation) {
		this.orientation = orientation;
		model.addChangeListener(new SliderChangeHandler(this));
		updateUI();
	}

	public void updateUI() {
		setUI(RangeSliderUI.createUI(this));
	}

	public RangeSliderUI getUI() {
		return (RangeSliderUI) ui;
	}

	public RangeModel getModel() {
		return model;
	}

	public Range getRange() {
		return range;
	}

	/** The extent, as the share of the view shown. */
	public double getScale() {
		return getExtent();
	}

	public double getOffset() {
		return getValue();
	}

	public double getMinimum() {
		return model.getMinimum();
	}

	public double getMaximum() {
		return model.getMaximum();
	}

	public double getValue() {
		return model.getValue();
	}

	public void setValue(double value) {
		model.setValue(value);
	}

	public double getExtent() {
		return model.getExtent();
	}

	public void setExtent(double extent) {
		model.setExtent(extent);
	}

	public boolean getValueIsAdjusting() {
		return model.getValueIsAdjusting();
	}

	public int getOrientation() {
		return orientation;
	}

	public boolean getInverted() {
		return inverted;
	}

	public boolean isLeftToRight() {
		return getComponentOrientation().isLeftToRight();
	}

	public Dictionary getLabelTable() {
		return labelTable;
	}

	public void setLabelTable(Dictionary labels) {
		Dictionary old = labelTable;
		labelTable = labels;
		firePropertyChange("labelTable", old, labels);
	}

	public boolean getPaintTicks() {
		return paintTicks;
	}

	public boolean getPaintLabels() {
		return paintLabels;
	}

	public boolean getPaintTrack() {
		return paintTrack;
	}

	public boolean getSnapToTicks() {
		return snapToTicks;
	}

	public double getMajorTickSpacing() {
		return majorTickSpacing;
	}

	public double getMinorTickSpacing() {
		return minorTickSpacing;
	}

	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	/** Tells the change listeners that the range changed. */
	public void fireStateChanged() {
		Object[] listeners = listenerList.getListenerList();
		ChangeEvent e = new ChangeEvent(this);
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChangeListener.class) {
				((ChangeListener) listeners[i + 1]).stateChanged(e);
			}
		}
	}

	public AccessibleContext getAccessibleContext() {
		if (accessibleContext == null) {
			accessibleContext = new AccessibleRangeSlider(this);
		}
		return accessibleContext;
	}
}
