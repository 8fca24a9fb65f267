package org.zennenor.upic.app.view;

import org.zennenor.upic.model.AdditiveSineWaveform;
import org.zennenor.util.view.widgets.ActionModel;

/**
 * The "+" and "-" buttons of an additive waveform: they add a harmonic, or remove the last one.
 */
final class WaveformButtonModel extends ActionModel {
	private final AdditiveWaveformVisualization visualization;
	private final String label;
	/** the waveform the button acts on, set before the button is drawn */
	AdditiveSineWaveform waveform;

	WaveformButtonModel(AdditiveWaveformVisualization visualization, String label, AdditiveSineWaveform waveform) {
		this.visualization = visualization;
		this.label = label;
		this.waveform = waveform;
	}

	public void activate() {
		if (waveform == null) {
			return;
		}
		double[] w = waveform.getWeights();
		double[] n = new double["+".equals(label) ? w.length + 1 : Math.max(1, w.length - 1)];
		System.arraycopy(w, 0, n, 0, Math.min(w.length, n.length));
		WeightSliderModel.setWeights(waveform, n);
	}

	public Object clone() {
		return new WaveformButtonModel(visualization, label, waveform);
	}

	public boolean equals(Object o) {
		return o instanceof WaveformButtonModel && ((WaveformButtonModel) o).label.equals(label) && ((WaveformButtonModel) o).waveform == waveform;
	}
}
