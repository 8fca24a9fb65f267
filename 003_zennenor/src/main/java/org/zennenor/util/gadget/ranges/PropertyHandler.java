package org.zennenor.util.gadget.ranges;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Custom <code>PropertyChangeListener</code> that invalidates the layout
 * when changes occur on the <code>RangeSlider</code>.
 *
 */
public final class PropertyHandler implements PropertyChangeListener {
	private final RangeSliderUI ui;

	/**
	 * Constructs a <code>PropertyHandler</code> for the given UI.
	 */
	public PropertyHandler(RangeSliderUI ui) {
		this.ui = ui;
	}

	/**
	 * This method gets called when a bound property is changed.
	 *
	 * @param e  A PropertyChangeEvent object describing the event source 
	 *   	and the property that has changed.
	 */
	public final void propertyChange(PropertyChangeEvent e) {
		String propName = e.getPropertyName();
		// These properties change where the track, ticks or labels go, so the layout is rebuilt
		// before repainting.
		if (propName.equals("orientation") ||
				propName.equals("inverted") ||
				propName.equals("labelTable") ||
				propName.equals("majorTickSpacing") ||
				propName.equals("minorTickSpacing") ||
				propName.equals("paintTicks") ||
				propName.equals("paintTrack") ||
				propName.equals("paintLabels")) {
			ui.calculateLayout();
			ui.slider.repaint();
		} else if (propName.equals("componentOrientation")) {
			ui.calculateLayout();
			ui.slider.repaint();

			// The focused input map is fetched again and installed, so key bindings follow the new
			// orientation.
			InputMap km = ui.getFocusInputMap(JComponent.WHEN_FOCUSED);
			SwingUtilities.replaceUIInputMap(ui.slider,
					JComponent.WHEN_FOCUSED, km);
		} else if (propName.equals("model")) {
			((RangeModel)e.getOldValue()).removeChangeListener(ui.changeListener);
			((RangeModel)e.getNewValue()).addChangeListener(ui.changeListener);
			// The change listener has just moved from the old model to the new one; both must be
			// non-null. Thumbs are then placed from the new model's values.
			ui.updateThumbBounds();
			ui.slider.repaint();
		}
	}
}
