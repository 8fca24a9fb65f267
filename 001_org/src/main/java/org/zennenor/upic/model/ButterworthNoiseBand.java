/*
 * Stores resonance and width settings for a noise-band waveform; each call to iterator builds a
 * new ButterworthNoiseFilter from this object.
 */
package org.zennenor.upic.model;

public class ButterworthNoiseBand extends AbstractWaveform {
	double resonance = 0.5;
	double width = 0;
	
	/**
	 * The voice argument is not used.
	 */
	public Oscillator iterator ( SoundVoice voice ) {
		return new ButterworthNoiseFilter( this );
	}

	public double getResonance() {
		return this.resonance;
	}
	
	public void setResonance( double resonance ) {
		this.resonance = resonance;
	}

	public double getWidth() {
		return this.width;
	}
	
	public void setWidth( double width ) {
		this.width = width;
	}
}
