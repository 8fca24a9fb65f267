/*
 * Adapts one parameter of a Butterworth noise band to a slider's value model, reading the band's
 * field and writing through its setter.
 */
package org.zennenor.upic.app.view;

import org.zennenor.upic.model.ButterworthNoiseBand;
import org.zennenor.util.view.widgets.ValueModel;

/**
 * A parameter of a Butterworth noise band: 1 the bandwidth, 0 the resonance, between 0 and 1.
 */
final class ButterworthSliderModel extends ValueModel {
	private final ButterworthNoiseBandVisualization visualization;
	private final ButterworthNoiseBand band;
	private final int parameter;

	ButterworthSliderModel(ButterworthNoiseBandVisualization visualization, ButterworthNoiseBand band, int parameter) {
		this.visualization = visualization;
		this.band = band;
		this.parameter = parameter;
	}

	public double getValue() {
		// Any parameter other than 1 reads the resonance.
		return parameter == 1 ? band.bandwidth : band.resonance;
	}

	public void setValue(double value) {
		// Clamped into 0..1 first, so 1.3 is written as 1 and -0.2 as 0.
		value = Math.max(0, Math.min(1, value));
		if (parameter == 1) {
			band.setBandwidth(value);
		} else {
			band.setResonance(value);
		}
	}

	public Object clone() {
		return new ButterworthSliderModel(visualization, band, parameter);
	}

	/**
	 * Equal when bound to the same band object and parameter; the visualization is not compared.
	 */
	public boolean equals(Object o) {
		return o instanceof ButterworthSliderModel && ((ButterworthSliderModel) o).band == band && ((ButterworthSliderModel) o).parameter == parameter;
	}
}
