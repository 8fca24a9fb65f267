/*
 * Adapts a ChamberlinNoiseBand to a numeric widget model: index 0 controls resonance and any other
 * index controls distortion. Writes prefer the current view's bean properties, so the change is
 * announced through setAndNotify, and fall back to the waveform's setters. Both paths end with
 * resetColor so the waveform's color follows the new value.
 */
package org.zennenor.upic.app.view;

import org.zennenor.upic.model.ChamberlinNoiseBand;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.widgets.NumericModel;

final class ChamberlinNoiseBandParameter extends NumericModel {

	ChamberlinNoiseBandParameter(ChamberlinNoiseBandVisualization b, ChamberlinNoiseBand w, int i) {
		visualization = b;
		waveform = w; 
		parameterIndex = i;
	}
	
	public Object clone() {
		return new ChamberlinNoiseBandParameter(visualization, waveform, parameterIndex);
	}
	
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		ChamberlinNoiseBandParameter cmp = (ChamberlinNoiseBandParameter) o;
		// Equal only for the same waveform object and the same index; the visualization plays no
		// part.
		return cmp.waveform == waveform && cmp.parameterIndex == parameterIndex;
	}
	
	public double getValue() {
		if (parameterIndex==0)	return waveform.getResonance();
		else					return waveform.getDistortion();
	}
	public void setValue(double value) {
		// nicer if this in view
		Object v = ViewPainter.current().getView();
		if (v instanceof BeanView) {
			BeanView bv = (BeanView) v;
			// The bean path is chosen by the presence of the "resonance" property alone, and that
			// path then writes "distortion" for any index other than 0.
			if (bv.getBean()!=null && bv.getBean().getProperty("resonance")!=null) {
				if (parameterIndex==0)	
					bv.getBean().getProperty("resonance").setAndNotify(new Double(value));
				else	
					bv.getBean().getProperty("distortion").setAndNotify(new Double(value));
				waveform.resetColor();
				return;
			}
		}
		if (parameterIndex==0)	waveform.setResonance(value);
		else					waveform.setDistortion(value);
		waveform.resetColor();
	}

	private ChamberlinNoiseBand waveform;
	private int parameterIndex;
	private final ChamberlinNoiseBandVisualization visualization;
}
