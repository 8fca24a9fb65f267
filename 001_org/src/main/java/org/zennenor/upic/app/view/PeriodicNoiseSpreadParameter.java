/*
 * Maps a PeriodicNoise spread onto a logarithmic slider value, value = log2(spread)/14, so 14
 * doublings of spread span one unit. setValue inverts this mapping and stores the result either
 * through the current view's "spread" bean property or directly on the noise, then resets its
 * color.
 */
package org.zennenor.upic.app.view;

import org.zennenor.upic.model.PeriodicNoise;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.widgets.NumericModel;

final class PeriodicNoiseSpreadParameter extends NumericModel {

	PeriodicNoiseSpreadParameter(PeriodicNoiseWaveformVisualization b, PeriodicNoise w) {
		visualization = b;
		noise = w; 
	}
	
	public Object clone() {
		return new PeriodicNoiseSpreadParameter(visualization, noise);
	}
	
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		PeriodicNoiseSpreadParameter cmp = (PeriodicNoiseSpreadParameter) o;
		return cmp.noise == noise;
	}
	
	public double getValue() {
		// For example, spread 128 gives log2 = 7 and 7/14 = 0.5, while spread 1 gives 0. A spread
		// of 0 yields negative infinity and a negative spread yields NaN.
		return Math.log(noise.getSpread())/Math.log(2)/14.0;
	}
	
	public void setValue(double value) {
		// Inverse of getValue: 0.5 gives 2^7 = 128, 0 gives 1 and 1 gives 16384.
		double spread = Math.pow(2,14.0*value);
		// nicer if this in view
		Object v = ViewPainter.current().getView();
		if (v instanceof BeanView) {
			BeanView bv = (BeanView) v;
			if (bv.getBean()!=null && bv.getBean().getProperty("spread")!=null) {
				bv.getBean().getProperty("spread").setAndNotify(new Double(spread));
				noise.resetColor();
				return;
			}
		}
		noise.setSpread(spread);
		noise.resetColor();
	}

	private PeriodicNoise noise;
	private final PeriodicNoiseWaveformVisualization visualization;
}
