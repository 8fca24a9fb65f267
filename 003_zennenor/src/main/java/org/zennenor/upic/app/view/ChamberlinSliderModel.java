/*
 * Adapts one parameter of a Chamberlin noise band to a slider's value model, reading the band's
 * field and writing through its setter.
 */
package org.zennenor.upic.app.view;

import org.zennenor.upic.model.ChamberlinNoiseBand;
import org.zennenor.util.view.widgets.ValueModel;

/**
 * A parameter of a Chamberlin noise band: 1 the drive, 0 the resonance, between 0 and 1.
 */
final class ChamberlinSliderModel extends ValueModel {
	private final ChamberlinNoiseBandVisualization visualization;
	private final ChamberlinNoiseBand band;
	private final int parameter;

	ChamberlinSliderModel(ChamberlinNoiseBandVisualization visualization, ChamberlinNoiseBand band, int parameter) {
		this.visualization = visualization;
		this.band = band;
		this.parameter = parameter;
	}

	public double getValue() {
		// Any parameter other than 1 reads the resonance.
		return parameter == 1 ? band.drive : band.resonance;
	}

	public void setValue(double value) {
		// Clamped into 0..1 first, so 1.3 is written as 1 and -0.2 as 0.
		value = Math.max(0, Math.min(1, value));
		if (parameter == 1) {
			band.setDrive(value);
		} else {
			band.setResonance(value);
		}
	}

	public Object clone() {
		return new ChamberlinSliderModel(visualization, band, parameter);
	}

	/**
	 * Equal when bound to the same band object and parameter; the visualization is not compared.
	 */
	public boolean equals(Object o) {
		return o instanceof ChamberlinSliderModel && ((ChamberlinSliderModel) o).band == band && ((ChamberlinSliderModel) o).parameter == parameter;
	}
}
