package org.zennenor.upic.model;

/**
 * A modded version of a sine bank generator. Before the delay it plays a plain
 * sine; after it, it sums sines shifted by the waveform's offsets, combined
 * according to the waveform's mode.
 */
final class CrazyOscillator extends SineBankGenerator { 
	private double delay;
	private final CrazyWaveform waveform;
	CrazyOscillator(CrazyWaveform waveform, double delay) {
		super(waveform);
		this.waveform = waveform;
		this.delay = delay;
	}
	public final double sample(double f, double t, double pm) {
		// t is shifted by delay in both branches, so the plain sine also runs on t - delay.
		if ((t -= delay) > 0) {
			double acc = 0, nrm = 0;
			for (int i=0; i < this.waveform.bands.length; ++i) {
				// The weight is the distance of the offset's magnitude from centerOffset, relative
				// to it; e.g. center 2 and offset 3 give 0.5.
				double az = Math.abs(Math.abs(this.waveform.bands[i])-this.waveform.spread)/this.waveform.spread;
				nrm += az;
				double h;
				// Each offset is paired with its mirror from the other end of the array.
				int index = this.waveform.bands.length - i - 1;
				switch(this.waveform.mode) {
				case 1:
					h = (t+this.waveform.bands[index]) * (f + phase/t + this.waveform.bands[i]);
					break;
				case 2:
					h = (t+this.waveform.bands[index]) * (f+this.waveform.bands[i]) + phase + this.waveform.bands[index];
					break;
				case 3:
					h = (t+this.waveform.bands[index]) * (f+this.waveform.bands[i]);
					break; 
				case 4:
					h = t * (f+this.waveform.bands[i]) + phase + this.waveform.bands[index];
					break;
				default:
					h = (t+this.waveform.bands[index]) * (f+this.waveform.bands[i]) + phase;
					break;
				}
				acc += az * Math.sin(h*2*Math.PI);
			}
			// nrm is 0 when every offset's magnitude equals centerOffset, giving NaN.
			return acc/nrm;
		} 
		return Math.sin((f*t+phase) * 2 * Math.PI);
	}
}
