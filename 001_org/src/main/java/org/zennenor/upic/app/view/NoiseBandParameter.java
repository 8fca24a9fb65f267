/*
 * Adapts a NoiseBandWaveform to a numeric widget model: index 0 controls spread, up to 80, and any
 * other index controls density, up to 1. When the current view has a "spread" bean property,
 * writes go through bean properties so listeners are notified. Otherwise they go straight to the
 * waveform. Either way the waveform's color is reset afterwards.
 */
package org.zennenor.upic.app.view;

import org.zennenor.upic.model.NoiseBandWaveform;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.widgets.NumericModel;

final class NoiseBandParameter extends NumericModel {

	NoiseBandParameter(NoiseBandVisualization b, NoiseBandWaveform w, int i) {
		visualization = b;
		waveform = w; 
		parameterIndex = i;
	}
	
	public Object clone() {
		return new NoiseBandParameter(visualization, waveform, parameterIndex);
	}
	
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		NoiseBandParameter cmp = (NoiseBandParameter) o;
		return cmp.waveform == waveform && cmp.parameterIndex == parameterIndex;
	}
	
	public double getValue() {
		if (parameterIndex==0)	return waveform.getSpread();
		else					return waveform.getDensity();
	}
	public void setValue(double value) {
		// nicer if this in view
		Object v = ViewPainter.current().getView();
		if (v instanceof BeanView) {
			BeanView bv = (BeanView) v;
			// Only "spread" is tested here; for an index other than 0 the "density" property is
			// the one written.
			if (bv.getBean()!=null && bv.getBean().getProperty("spread")!=null) {
				if (parameterIndex==0)	
					bv.getBean().getProperty("spread").setAndNotify(new Double(value));
				else	
					bv.getBean().getProperty("density").setAndNotify(new Double(value));
				waveform.resetColor();
				return;
			}
		}
		if (parameterIndex==0)	waveform.setSpread(value);
		else					waveform.setDensity(value);
		waveform.resetColor();
	}
	/**
	 * Index 0 ranges up to 80, and every other index up to 1.
	 */
	public double getMaximum() { return parameterIndex==0 ? 80 : 1; }

	private NoiseBandWaveform waveform;
	private int parameterIndex;
	private final NoiseBandVisualization visualization;
}
