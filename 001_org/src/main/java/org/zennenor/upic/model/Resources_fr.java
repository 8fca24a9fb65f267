/*
 * French labels for keys of the base Resources bundle. Keys this bundle omits, such as the one for
 * Sound, are resolved through the standard parent lookup in the base bundle.
 */
package org.zennenor.upic.model;

import java.util.ListResourceBundle;

public class Resources_fr extends ListResourceBundle {
    /**
     * Labels with accented letters are written as Unicode escapes, so the source stays plain
     * ASCII.
     */
    private static final Object[][] contents = {
        { ".upic.model.Piece", "Composition" },
        { ".upic.model.SimpleSound", "Son"},
        { ".upic.model.AdditiveSineWaveform","Additive"},
        { ".upic.model.SampleWaveform", "Echantillon\u00e9e"},
        { ".upic.model.WaveformFunction", "Trac\u00e9"},
        { ".upic.model.FunctionalWaveform","Fonctionelle"},
        { ".upic.model.SoundTemplate","Motif"},
        { ".upic.model.Noise","Bruits"},
        { ".upic.model.NoiseBandWaveform", "Bande de bruit"},
        { ".upic.model.PeriodicNoise", "Bruit p\u00e9riodique"},
        { ".upic.model.ChamberlinNoiseBand", "Bruit Chamberlin"},
        { ".upic.model.ButterworthNoiseBand", "Bruit Butterworth"},
        { ".upic.model.Noise","Bruits"},

        { "mode","mode"},
            { "spread", "largeur"},
            { "width", "largeur"},
            { "density", "densit\u00e9"},
            { "resonance", "r\u00e9sonance"},
            { "distortion","distortion"}
    };

    public Object[][] getContents() {
        return contents;
    }
}
