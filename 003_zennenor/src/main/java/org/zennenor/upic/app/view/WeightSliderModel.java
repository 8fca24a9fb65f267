package org.zennenor.upic.app.view;

import org.zennenor.upic.model.AdditiveSineWaveform;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.ModelView;
import org.zennenor.util.view.RenderContext;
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
		double[] w = waveform.getWeights().clone();
		if (index < w.length) {
			w[index] = value;
			setWeights(waveform, w);
		}
	}

	/**
	 * Sets the weights through the bean shown in the view being worked, so that the change can be
	 * undone and every view of the waveform shows it.
	 */
	static void setWeights(AdditiveSineWaveform waveform, double[] weights) {
		ModelView view = RenderContext.current() == null ? null : RenderContext.current().getComponent();
		BeanNode bean = view instanceof BeanView ? ((BeanView) view).getBean() : null;
		if (bean != null && bean.getBean() == waveform) {
			bean.setByName("weights", weights);
		} else {
			waveform.setWeights(weights);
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
