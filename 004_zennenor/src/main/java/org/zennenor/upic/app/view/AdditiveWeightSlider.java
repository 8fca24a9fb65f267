/*
 * Ties one weight of an additive sine waveform to a slider on a base-2 logarithmic scale, where
 * position 20 means weight 1 and each step down halves the weight. Reads always come from the
 * waveform. Writes go through the "weights" child of the current container canvas's editor when
 * there is one, and otherwise go straight to the waveform.
 */
package org.zennenor.upic.app.view;

import org.zennenor.upic.model.AdditiveSineWaveform;
import org.zennenor.util.view.ContainerCanvas;
import org.zennenor.util.view.ViewContext;
import org.zennenor.util.view.widgets.SliderModel;

final class AdditiveWeightSlider extends SliderModel {

    private AdditiveSineWaveform waveform;
    private int index;
    
    AdditiveWeightSlider (AdditiveWaveformVisualization w, AdditiveSineWaveform waveform, int weight) {
        super();
        this.waveform = waveform;
        index = weight;
    }
    
    public final double getValue() {
        // Works out to 20 + log2(weight), so a weight of 0.25 reads as 18.
        return (20 - Math.log(1/waveform.getWeight(index)) / Math.log(2));
    }
    
    public final void setValue(double value) {
        if (waveform == null || value <= 0) return;
        // This is the inverse of getValue, v = 2^(value-20): a value of 18 gives 0.25, and the
        // maximum of 20 gives 1.
        double v = 1 / Math.exp( ( (20-value) * Math.log(2)));
        ContainerCanvas container;
        if (ViewContext.getCurrent().getCanvas() instanceof ContainerCanvas
                && (container = (ContainerCanvas)ViewContext.getCurrent().getCanvas()).getEditor() != null
                && container.getEditor().getChild( "weights" ) != null) {
            // container model present: edit through it.
            if (index < container.getEditor().getChild("weights").getChildCount())
                container.getEditor().getChild("weights").getChild(index).setValue(new Double(v));
            else
                container.getEditor().getChild("weights").addItem("0", new Double(v));
        }
        else {
            // no container model: set the waveform directly.
            waveform.setWeight(index,v);
        }
    }
    
    public final double getMaximum() { return 20.0; }
}
