/*
 * Presents the two modes of a PeriodicNoise as a choice model; an index counts as selected when it
 * equals noise.getMode(). Selecting goes through the current view's "mode" bean property when
 * present and otherwise through setMode, and the color is reset on both paths.
 */
package org.zennenor.upic.app.view;

import org.zennenor.upic.model.PeriodicNoise;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.widgets.ChoiceModel;

public final class PeriodicNoiseModeControl extends ChoiceModel {

	PeriodicNoiseModeControl(PeriodicNoise noise) {
		this.noise = noise;
	}

	public Object clone() {
		return new PeriodicNoiseModeControl(noise);
	}

	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		PeriodicNoiseModeControl cmp = (PeriodicNoiseModeControl) o;
		if (noise != null && !noise.equals(cmp.noise)) {
			return false;
		}
		return true;
	}

	public int size() {
		return 2;
	}

	public void setSelected(int index, boolean v) {
		Object view = ViewPainter.current().getView();
		if (view instanceof BeanView) {
			BeanView bv = (BeanView) view;
			if (bv.getBean() != null && bv.getBean().getProperty("mode") != null) {
				// On the bean path the index is written whatever v is, so a call with v false also
				// sets the mode.
				bv.getBean().getProperty("mode").setAndNotify(new Integer(index));
				noise.resetColor();
				return;
			}
		}
		// Outside the bean path only a call with v true changes the mode.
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
		return PeriodicNoiseWaveformVisualization.label(index);
	}

	PeriodicNoise noise;
}
