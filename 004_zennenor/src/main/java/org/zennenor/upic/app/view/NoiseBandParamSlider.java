/*
 * Ties a slider to either the spread or the density of a noise band waveform, with the choice made
 * by mode. Reads come from the waveform. Writes go through the editor's "spread" or "density"
 * child when the current container canvas has an editor with a "spread" child, and otherwise go
 * directly to the waveform.
 */
package org.zennenor.upic.app.view;

import org.zennenor.upic.model.NoiseBandWaveform;
import org.zennenor.util.view.ContainerCanvas;
import org.zennenor.util.view.ViewContext;
import org.zennenor.util.view.widgets.SliderModel;

final class NoiseBandParamSlider extends SliderModel  {
    private NoiseBandWaveform waveform;
    private int mode;   // 0 spread, otherwise density
    
    
    NoiseBandParamSlider (NoiseBandVisualization w, NoiseBandWaveform waveform, int mode) {
        super();
        this.waveform = waveform;
        this.mode = mode;
    }
    
    public final double getValue() {
        if (mode == 0) {
            return waveform.getSpread();
        }
        else {
            return waveform.getDensity();
        }
    }
    
    /**
     * The value is passed on exactly as given, with no clamping against getMaximum.
     */
    public final void setValue(double value) {
        ContainerCanvas container;
        if (ViewContext.getCurrent().getCanvas() instanceof ContainerCanvas
                && (container = (ContainerCanvas)ViewContext.getCurrent().getCanvas()).getEditor() != null
                && container.getEditor().getChild( "spread" ) != null) {
            // container model present: edit through it.
            if (mode == 0)
                container.getEditor().getChild("spread").setValue(new Double(value));
            else
                container.getEditor().getChild("density").setValue(new Double(value));
        }
        else {
            // no container model: set the waveform directly.
            if (mode == 0)
                waveform.setSpread(value);
            else
                waveform.setDensity(value);
        }
        
    }
    
    /**
     * Spread goes up to 80 and density up to 1.0, and every mode other than 0 is treated as
     * density.
     */
    public final double getMaximum() {
        if (mode == 0) return 80;
        return 1.0;
    }
    
}
