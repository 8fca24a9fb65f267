/*
 * English display labels for the model types, keyed by strings ending in the model class names,
 * plus labels for the sound parameters. As the base bundle of its family, it supplies any key that
 * a locale bundle such as Resources_es leaves out.
 */
package org.zennenor.upic.model;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {
    /**
     * Distinct keys may share a label, as the Sound and SimpleSound entries do.
     */
    private static final Object[][] contents =  {
            { ".upic.model.Sound", "Sound"},
            { ".upic.model.Piece", "Piece"},
            { ".upic.model.SampleWaveform", "Sampled"},
            { ".upic.model.SimpleSound", "Sound"},
            { ".upic.model.AdditiveSineWaveform", "Additive"},
            { ".upic.model.WaveformFunction", "Geom\u00e9tric"},
            { ".upic.model.FunctionalWaveform", "Function"},
            { ".upic.model.SoundTemplate", "Pattern"},
            { ".upic.model.Noise", "Noise"},
            { ".upic.model.NoiseBandWaveform", "Noise band"},
            { ".upic.model.PeriodicNoise", "Periodic noise"},
            { ".upic.model.ChamberlinNoiseBand", "Chamberlin noise band"},
            { ".upic.model.ButterworthNoiseBand", "Butterworth noise band"},

            { "mode", "mode"},
            { "spread", "spread"},
            { "width", "width"},
            { "density", "density"},
            { "resonance", "resonance"},
            { "distortion","distortion"}
    };
    

    /**
     * ListResourceBundle reads this array to build its key lookup.
     */
    public Object[][] getContents() {
        return contents;
    }
}
