/*
 * Presents six noise modes as a choice model, labelled by NoiseWaveformVisualization. The selected
 * entry is the index equal to the Noise's current mode. Selecting writes the index into the
 * current view's "mode" bean property when there is one, and otherwise calls setMode. A call with
 * v false changes no mode but still resets the color.
 */
package org.zennenor.upic.app.view;

import org.zennenor.upic.model.Noise;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.widgets.ChoiceModel;

public final class NoiseModeControl extends ChoiceModel {

	NoiseModeControl(Noise noise) {
		this.noise = noise;
	}

	public Object clone() {
		return new NoiseModeControl(noise);
	}

	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		NoiseModeControl cmp = (NoiseModeControl) o;
		// A null noise makes this equal to any other instance of the class; otherwise equals on
		// the two noise objects decides.
		if (noise != null && !noise.equals(cmp.noise)) {
			return false;
		}
		return true;
	}

	public int size() {
		return 6;
	}

	public void setSelected(int index, boolean v) {
		Object view = ViewPainter.current().getView();
		if (view instanceof BeanView) {
			BeanView bv = (BeanView) view;
			// With a "mode" bean property, the index is written to it only when v is true. Otherwise
			// the mode changes only when v is true.
			if (bv.getBean() != null && bv.getBean().getProperty("mode") != null) {
				if (v)
					bv.getBean().getProperty("mode").setAndNotify(new Integer(index));
				noise.resetColor();
				return;
			}
		}
		if (v)
			noise.setMode(index);
		noise.resetColor();
	}

	public boolean isSelected(int index) {
		if (index == noise.getMode()) {
			return true;
		} else {
			return false;
		}
	}

	public String getLabel(int index) {
		return NoiseWaveformVisualization.label(index);
	}

	Noise noise;
}
