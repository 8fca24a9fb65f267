/*
 * Slider model for one parameter of a Butterworth noise band, chosen by kind: 0 for resonance,
 * anything else for width. Writes go to the bean property of the current bean view when there is
 * one, and otherwise to the band's own setters. The band's colour is then reset.
 */
package org.zennenor.upic.app.view;

import org.zennenor.upic.model.ButterworthNoiseBand;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.widgets.NumericModel;

final class ButterworthParameterControl extends NumericModel {
	private final ButterworthNoiseBandVisualization visualization;
	private ButterworthNoiseBand band;
	private int kind;

	ButterworthParameterControl(ButterworthNoiseBandVisualization visualization,
			ButterworthNoiseBand band, int kind) {
		super();
		this.visualization = visualization;
		this.band = band;
		this.kind = kind;
	}

	public final Object clone() {
		return new ButterworthParameterControl(visualization, band, kind);
	}

	/**
	 * Equality needs the same band instance and the same kind.
	 */
	public final boolean equals(Object obj) {
		if (obj == null || obj.getClass() != this.getClass()) return false;
		else {
			ButterworthParameterControl other = (ButterworthParameterControl) obj;
			if (other.band != this.band || other.kind != this.kind)
				return false;
			else return true;
		}
	}

	// kind 0 edits the resonance, any other kind the width
	public final double getValue() {
		if (kind == 0)
			return band.getResonance();
		else return band.getWidth();
	}

	public final void setValue(double value) {
		BeanView beanView = null;
		if (ViewPainter.current().getView() instanceof BeanView)
			beanView = (BeanView) ViewPainter.current().getView();

		// Only the presence of "resonance" decides the bean path; for a non-zero kind the "width"
		// property is then the one written.
		if (beanView != null && beanView.getBean() != null
				&& beanView.getBean().getProperty("resonance") != null) {
			if (kind == 0)
				beanView.getBean().getProperty("resonance").setValue(new Double(value));
			else
				beanView.getBean().getProperty("width").setValue(new Double(value));
			// Returning here stops the value from also being written through the band's setters
			// below.
			band.resetColor();
			return;
		}

		if (kind == 0)
			band.setResonance(value);
		else
			band.setWidth(value);

		band.resetColor();
	}
}
