/*
 * Builds a dialog that asks for a sub-range of min..max using a range slider with ticks and
 * labels; the chosen range is read back from the slider's model.
 */
package org.zennenor.util.gadget;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;

import org.zennenor.util.Context;
import org.zennenor.util.gadget.ranges.DoubleRangeModel;
import org.zennenor.util.gadget.ranges.JRangeSlider;

public class RangeSelector extends org.zennenor.util.gadget.GenericDialog {
	private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(RangeSelector.class);
	static int defaultMargin = 5;

	JRangeSlider slider;
	/**
	 * Slider bounds, kept until fillContent builds the slider.
	 */
	double min, max;

	public RangeSelector(String title, double min, double max) {
		super(Context.getMainFrame(), res, title, 320, 220, null);
		this.min = min;
		this.max = max;
		}

	public DoubleRangeModel getRange() {
		// Valid only after fillContent has created the slider.
		return slider.getModel();
	}

	public void fillContent(Container content, Object initObj) {
		content.setLayout(new BorderLayout(defaultMargin, defaultMargin));
		Box rep = Box.createVerticalBox();
		rep.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JLabel ask = new JLabel(res.getString("Please indicate the range to select:"));
		slider = new JRangeSlider(min, max);
		// Ten major intervals across the range, e.g. min 0 and max 50 give a tick every 5.
		slider.setMajorTickSpacing((max-min)/10);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		rep.add(ask);
		rep.add(slider);
		content.add(rep,BorderLayout.CENTER);
		content.add(super.createOkCancelPanel(),BorderLayout.SOUTH);
	}

}
