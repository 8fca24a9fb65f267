package org.zennenor.upic.app.view;

import org.zennenor.upic.model.AdditiveSineWaveform;
import org.zennenor.util.view.widgets.ValueModel;

/**
 * The weight of one harmonic of an additive waveform, between 0 and 2 (the scale drawn beside the
 * sliders).
 */
final class WeightSliderModel extends ValueModel {
	private final AdditiveWaveformVisualization visualization;
	private final AdditiveSineWaveform waveform;
	private final int index;

	WeightSliderModel(AdditiveWaveformVisualization visualization, AdditiveSineWaveform waveform, int index) {
		this.visualization = visualization;
		this.waveform = waveform;
		this.index = index;
	}

	public double getValue() {
		double[] w = waveform.getWeights();
		return index < w.length ? w[index] : 0;
	}

	public void setValue(double value) {
		double[] w = (double[]) waveform.getWeights().clone();
		if (index < w.length) {
			w[index] = value;
			waveform.setWeights(w);
		}
	}

	public double getMaximum() {
		return 2;
	}

	public Object clone() {
		return new WeightSliderModel(visualization, waveform, index);
	}

	public boolean equals(Object o) {
		return o instanceof WeightSliderModel && ((WeightSliderModel) o).waveform == waveform && ((WeightSliderModel) o).index == index;
	}
}
