/*
 * When the button is released, adds a weight of 0.25 if the key is "+" and otherwise removes the
 * last weight. If the current container canvas has an editor with a "weights" child, the change
 * goes through that child. Otherwise the waveform itself is edited.
 */
package org.zennenor.upic.app.view;

import org.zennenor.upic.model.AdditiveSineWaveform;
import org.zennenor.util.view.ContainerCanvas;
import org.zennenor.util.view.ViewContext;
import org.zennenor.util.view.widgets.ButtonModel;

/**
 * Adds a weight to, or removes the last weight from, an AdditiveSineWaveform.
 */
final class WeightCountAction extends ButtonModel {
    private AdditiveSineWaveform waveform;
    private String weightKey;
    
    
    WeightCountAction(AdditiveWaveformVisualization w, String w_key, AdditiveSineWaveform waveform) {
        super();
        weightKey = w_key;
        this.waveform = waveform;
    }
    
    public final void release() {
        ContainerCanvas container;
        if (ViewContext.getCurrent().getCanvas() instanceof ContainerCanvas
                && (container = (ContainerCanvas)ViewContext.getCurrent().getCanvas()).getEditor() != null
                && container.getEditor().getChild( "weights" ) != null) {
            // container model present: edit through it.
            if (weightKey == "+") {
                container.getEditor().getChild("weights").addItem("0", new Double(0.25));
            }
            else {
                // The item key is the last index, taken from the waveform's current weight count,
                // so three weights remove item "2".
                container.getEditor().getChild("weights").removeItem("" + (waveform.getWeights().length-1));
            }
        }
        else {
            // no container model: set the waveform directly.
            if (weightKey == "+") {
                // Setting index length puts the new weight just past the current last one.
                waveform.setWeight(waveform.getWeights().length, 0.25);
            }
            else {
                System.err.println("remove straight w " + waveform.getWeights());
                // Nothing is removed when the waveform has no weights.
                if (waveform.getWeights().length > 0)
                    waveform.removeWeight(waveform.getWeights().length-1);
            }
        }
    }
    
}
