/*
 * Noise-band waveform named CrazyNoise with an integer mode; its iterator builds a CrazyOscillator
 * from itself and the pitch.
 */
package org.zennenor.upic.model;

public class CrazyWaveform extends NoiseBandWaveform {
	int mode = 0;
	
	public CrazyWaveform() {
		super( "CrazyNoise" );
	}

	/**
	 * Frame and amplitude are ignored.
	 */
	public Oscillator iterator ( ContextProvider frame, double pitch, double amplitude ) {
		return new CrazyOscillator ( this, pitch );
	}

	public int getMode() {
		return mode;
	}
	
	public void setMode ( int mode ) {
		this.mode = mode;
	}	
}
