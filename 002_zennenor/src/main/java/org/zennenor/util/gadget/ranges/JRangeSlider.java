/*
 * Builds a two-ended slider over a DoubleRangeModel and relays the model's changes to its own
 * listeners. The slider registers itself on the model, and each model change creates one event
 * with the slider as source, notifies every listener and repaints. Painting and mouse handling are
 * done by a UI object chosen at construction. The tick and label settings are only stored here and
 * repaint when changed; the UI reads them.
 */
package org.zennenor.util.gadget.ranges;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.zennenor.util.Context;

/**
 * A slider with two thumbs that selects a range (value .. value+extent) of a DoubleRangeModel:
 * the thumbs move the ends, the part between them moves the whole range.
 * Orientation 0 is horizontal, 1 vertical.
 */
public class JRangeSlider extends JComponent implements ChangeListener {
	DoubleRangeModel model;
	int orientation;
	boolean inverted = false;
	/**
	 * A spacing of 0 or less draws no ticks or labels.
	 */
	double majorTickSpacing = 0;
	boolean paintTicks = false, paintLabels = false;
	EventListenerList changeListeners = new EventListenerList();

	public JRangeSlider(int orientation) {
		// Gives the model the same numbers the (min, max) constructor builds for 0 and 1: (0, 1 -
		// 0, 0, 1).
		this(new DefaultDoubleRangeModel(0, 1, 0, 1), orientation);
	}

	public JRangeSlider(double min, double max) {
		this(new DefaultDoubleRangeModel(min, max - min, min, max), 0);
	}

	JRangeSlider(DoubleRangeModel model, int orientation) {
		this.model = model;
		this.orientation = orientation;
		// Without this registration, changes made to the model would not reach this slider's
		// listeners or trigger a repaint.
		model.addChangeListener(this);
		// The UI class depends on Context.platform.
		setUI(Context.platform == 2 ? new AquaRangeSliderUI(this) : new RangeSliderUI(this));
	}

	public DoubleRangeModel getModel() { return model; }

	public double getValue() { return model.getValue(); }

	public double getExtent() { return model.getExtent(); }

	public int getOrientation() { return orientation; }

	public boolean getInverted() { return inverted; }

	public double getMajorTickSpacing() { return majorTickSpacing; }

	public void setMajorTickSpacing(double d) { majorTickSpacing = d; repaint(); }

	public boolean getPaintTicks() { return paintTicks; }

	public void setPaintTicks(boolean b) { paintTicks = b; repaint(); }

	public boolean getPaintLabels() { return paintLabels; }

	public void setPaintLabels(boolean b) { paintLabels = b; repaint(); }

	public void addChangeListener(ChangeListener l) {
		changeListeners.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		changeListeners.remove(ChangeListener.class, l);
	}

	/** Passes the model's changes on, with this slider as source. */
	public void stateChanged(ChangeEvent e) {
		ChangeEvent ev = new ChangeEvent(this);
		ChangeListener[] l = changeListeners.getListeners(ChangeListener.class);
		// Listeners are called from last added to first.
		for (int i = l.length - 1; i >= 0; i--)
			l[i].stateChanged(ev);
		repaint();
	}
}
