/*
 * Stores resonance and distortion settings for a noise-band waveform; each call to iterator builds
 * a new ChamberlinBandNoise from this object.
 */
package org.zennenor.upic.model;

public class ChamberlinNoiseBand extends AbstractWaveform {
	double resonance = 0.5;
	double distortion = 0;
	
	/**
	 * The voice argument is not used.
	 */
	public Oscillator iterator ( SoundVoice voice ) {
		return new ChamberlinBandNoise( this );
	}

	public double getResonance() {
		return this.resonance;
	}
	
	public void setResonance( double resonance ) {
		this.resonance = resonance;
	}

	public double getDistortion() {
		return this.distortion;
	}
	
	/**
	 * The parameter is named width, but it sets the distortion value.
	 */
	public void setDistortion( double width ) {
		this.distortion = width;
	}
}
