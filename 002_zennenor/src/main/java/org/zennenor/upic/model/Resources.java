/*
 * Supplies the default display labels for model types and a few parameter names, as a
 * ListResourceBundle; locale bundles such as the Spanish and French ones fall back to this table
 * for any key they lack.
 */
package org.zennenor.upic.model;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {
	/**
	 * Each row pairs a lookup key with its label; keys starting with a dot name model types, the
	 * others name parameters.
	 */
	static final Object[][] contents = {
		{".upic.model.Sound", "Sound"},
		{".upic.model.Piece", "Piece"},
		{".upic.model.SampleWaveform", "Sampled"},
		{".upic.model.SimpleSound", "Sound"},
		{".upic.model.AdditiveSineWaveform", "Additive"},
		{".upic.model.WaveformFunction", "Geom\u00e9tric"},
		{".upic.model.FunctionalWaveform", "Function"},
		{".upic.model.SoundTemplate", "Pattern"},
		{".upic.model.Noise", "Noise"},
		{".upic.model.NoiseBandWaveform", "Noise band"},
		{".upic.model.PeriodicNoise", "Periodic noise"},
		{".upic.model.ChamberlinNoiseBand", "Chamberlin noise band"},
		{".upic.model.ButterworthNoiseBand", "Butterworth noise band"},
		{"mode", "mode"},
		{"spread", "spread"},
		{"width", "width"},
		{"density", "density"},
		{"resonance", "resonance"},
		{"distortion", "distortion"}
   };
   /**
    * ListResourceBundle calls this to build its lookup table, and this returns the shared static
    * array.
    */
   public Object[][] getContents() {
	return contents;
   }
}
