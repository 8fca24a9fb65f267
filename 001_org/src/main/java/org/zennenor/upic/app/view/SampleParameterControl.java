/*
 * Four-entry choice model that shows and sets either the loop mode or the interpolation mode of a
 * sample waveform, depending on parameterName. Labels come from SampleWaveformVisualization. A
 * selection is written to the current bean view's property of the same name when there is one, and
 * otherwise straight to the waveform. Reading the selection always asks the waveform.
 */
package org.zennenor.upic.app.view;

import org.zennenor.upic.model.SampleWaveform;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.widgets.ChoiceModel;

public final class SampleParameterControl extends ChoiceModel {
	private SampleWaveform sampleWaveform;
	private String parameterName;

	SampleParameterControl(SampleWaveform sampleWaveform, String parameterName) {
		super();
		this.sampleWaveform = sampleWaveform;
		this.parameterName = parameterName;
	}

	public final Object clone() {
		return new SampleParameterControl(sampleWaveform, parameterName);
	}

	public final boolean equals(Object obj) {
		if (obj == null || obj.getClass() != this.getClass()) return false;
		else {
			SampleParameterControl other = (SampleParameterControl) obj;
			if (other.sampleWaveform != this.sampleWaveform ||
					!other.parameterName.equals(this.parameterName))
				return false;
			else return true;
		}
	}

	/**
	 * The count is fixed at four for both parameters, and indices 0 to 3 go unchecked to the
	 * waveform and the label helpers.
	 */
	public final int size() {
		return 4;
	}

	public final void setSelected(int index, boolean selected) {
		BeanView beanView = null;
		if (ViewPainter.current().getView() instanceof BeanView)
			beanView = (BeanView) ViewPainter.current().getView();

		// In the bean path the index is stored whether selected is true or false, while the direct
		// path below ignores deselection.
		if (beanView != null && beanView.getBean() != null
				&& beanView.getBean().getProperty(parameterName) != null) {
			beanView.getBean().getProperty(parameterName).setValue(new Integer(index));
			sampleWaveform.resetColor();
			return;
		}

		if (selected) {
			// Any parameterName other than the "loop" literal is treated as the interpolation
			// setting.
			if (parameterName == "loop")
				sampleWaveform.setLoop(index);
			else
				sampleWaveform.setInterpolation(index);
		}

		sampleWaveform.resetColor();
	}

	/**
	 * The only index that reads as selected is the one equal to the waveform's current mode.
	 */
	public final boolean isSelected(int index) {
		if (parameterName == "loop") {
			if (index == sampleWaveform.getLoop()) return true;
		} else {
			if (index == sampleWaveform.getInterpolation()) return true;
		}
		return false;
	}

	public final String getLabel(int index) {
		if (parameterName == "loop")
			return SampleWaveformVisualization.labelLoop(index);
		else
			return SampleWaveformVisualization.labelInterpolation(index);
	}
}
