/*
 * Model for a button that adds one entry to, or removes the last entry from, the weight list of an
 * additive sine waveform when activated. If the view being painted is a bean view whose bean has a
 * "weights" property, the change goes through that property. Otherwise the waveform is edited
 * through its own setters. In both cases the waveform's colour is reset afterwards.
 */
package org.zennenor.upic.app.view;

import org.zennenor.upic.model.AdditiveSineWaveform;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.widgets.ActivatableModel;

final class AdditiveWeightControl extends ActivatableModel {
	private final AdditiveWaveformVisualization visualization;
	AdditiveSineWaveform waveform;
	private String label;

	AdditiveWeightControl(AdditiveWaveformVisualization visualization, String label,
			AdditiveSineWaveform waveform) {
		super();
		this.visualization = visualization;
		this.label = label;
		this.waveform = waveform;
	}

	public final Object clone() {
		return new AdditiveWeightControl(visualization, label, waveform);
	}

	public final String toString() {
		return label + " - " + waveform;
	}

	/**
	 * Two controls are equal only when they hold the very same waveform instance and equal labels;
	 * the visualization is not compared.
	 */
	public final boolean equals(Object obj) {
		if (obj == null || obj.getClass() != this.getClass()) return false;
		else {
			AdditiveWeightControl other = (AdditiveWeightControl) obj;
			if (other.waveform != this.waveform ||
					!other.label.equals(this.label))
				return false;
			else return true;
		}
	}

	public final void activate() {
		BeanView beanView = null;
		if (ViewPainter.current().getView() instanceof BeanView)
			beanView = (BeanView) ViewPainter.current().getView();

		if (beanView != null && beanView.getBean() != null
				&& beanView.getBean().getProperty("weights") != null) {
			// In the bean path, adding stores 0.25 under the key "0", and removing names the last
			// index as a string, so three weights remove key "2".
			if (label == "+") {
				beanView.getBean().getProperty("weights").addAttribute("0",
						new Double(0.25));
			} else {
				beanView.getBean().getProperty("weights").removeAttribute(
						"" + (waveform.getWeights().length - 1));
			}

			waveform.resetColor();
			return;
		}

		if (label == "+") {
			// Appends at index length, so a waveform with three weights gains a fourth at index 3
			// with weight 0.25.
			waveform.setWeight(waveform.getWeights().length, 0.25);
		} else {
			// This guard keeps an empty weight list from asking for index -1.
			if (waveform.getWeights().length > 0) {
				waveform.removeWeight(waveform.getWeights().length - 1);
			}
		}

		waveform.resetColor();
	}
}
