/*
 * Spanish labels for keys of the default model bundle; any key not listed here, such as the
 * sampled waveform or the plain sound type, resolves to the default label through the parent
 * bundle.
 */
package org.zennenor.upic.model;

import java.util.ListResourceBundle;

public class Resources_es extends ListResourceBundle {
	/**
	 * Key and Spanish label pairs; accented letters are written as Unicode escapes.
	 */
	static final Object[][] contents = {
		{".upic.model.Piece", "Pieza"},
		{".upic.model.SimpleSound", "Sonido"},
		{".upic.model.AdditiveSineWaveform", "Aditiva"},
		{".upic.model.WaveformFunction", "Geom\u00e9trica"},
		{".upic.model.FunctionalWaveform", "Funcional"},
		{".upic.model.SoundTemplate", "Plantilla"},
		{".upic.model.Noise", "Ruido"},
		{".upic.model.NoiseBandWaveform", "Banda de Ruido"},
		{".upic.model.PeriodicNoise", "Ruido peri\u00f3dico"},
		{".upic.model.ChamberlinNoiseBand", "Ruido Chamberlin"},
		{".upic.model.ButterworthNoiseBand", "Ruido Butterworth"},
		{".upic.model.Noise", "Ruido"},
		{"mode", "modo"},
		{"spread", "dispersi\u00f3n"},
		{"width", "anchura"},
		{"density", "densidad"},
		{"resonance", "resonancia"},
		{"distortion", "distorsi\u00f3n"}
   };
   /**
    * Returns the shared static table that ListResourceBundle reads to build its lookups.
    */
   public Object[][] getContents() {
	return contents;
   }
}
