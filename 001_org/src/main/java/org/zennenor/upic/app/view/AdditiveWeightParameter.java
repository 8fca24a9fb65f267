/*
 * Exposes one weight of an AdditiveSineWaveform, chosen by parameterIndex, as a numeric widget
 * model that goes up to 2 and is displayed in decibels. Reads go straight to the waveform. Writes
 * go through the current view's bean "weights" property when it exists, so the change is announced
 * with setAndNotify. Otherwise they go straight to the waveform, followed by a color reset.
 */
package org.zennenor.upic.app.view;

import org.zennenor.upic.model.AdditiveSineWaveform;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.widgets.NumericModel;

final class AdditiveWeightParameter extends NumericModel {

	AdditiveWeightParameter(AdditiveWaveformVisualization b, AdditiveSineWaveform w, int i) {
		visualization = b;
		waveform = w; 
		parameterIndex = i;
	}
	
	public Object clone() {
		return new AdditiveWeightParameter(visualization, waveform, parameterIndex);
	}
	
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		AdditiveWeightParameter cmp = (AdditiveWeightParameter) o;
		// Equality uses the waveform's identity and the index only; the visualization is not
		// compared, so two models on the same weight are equal.
		return cmp.waveform == waveform && cmp.parameterIndex == parameterIndex;
	}
	
	// shows the weight in decibels
	public String formatValue() {
		double v = waveform.getWeight(parameterIndex);
		if (v<=0.0001) return "-oo";
		// This is 20·log10(v): a weight of 1 gives 0 dB, 2 gives about 6.02 dB and 0.1 gives -20
		// dB.
		return format.format(20*Math.log(v)/Math.log(10));
	}
	
	public double getValue() {
		return waveform.getWeight(parameterIndex);
	}
	public void setValue(double value) {
		if (waveform==null) return;
		// Values at or below 0.0001 are stored as exactly 0, which formatValue then shows as
		// "-oo".
		if (value<=0.0001) value = 0;
		// nicer if this in view
		Object v = ViewPainter.current().getView();
		if (v instanceof BeanView) {
			BeanView bv = (BeanView) v;
			if (bv.getBean()!=null && bv.getBean().getProperty("weights")!=null) {
				// An index past the end of the bean's weights list appends a new child instead of
				// replacing an existing one.
				if (parameterIndex<bv.getBean().getProperty("weights").getChildCount())
					bv.getBean().getProperty("weights").getChild(parameterIndex).setAndNotify(new Double(value));
				else
					bv.getBean().getProperty("weights").addAttribute("0",new Double(value));
				return;
			}
		}
		waveform.setWeight(parameterIndex, value);
		waveform.resetColor();
	}
	public double getMaximum() { return 2; }

	private AdditiveSineWaveform waveform;
	private int parameterIndex;
	private final AdditiveWaveformVisualization visualization;
}
