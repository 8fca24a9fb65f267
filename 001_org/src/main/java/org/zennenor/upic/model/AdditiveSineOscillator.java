package org.zennenor.upic.model;

/**
 * Sums a sine at the fundamental and weighted sines at its harmonics. The
 * normalizing factor is computed once and cached on the waveform.
 */
final class AdditiveSineOscillator extends Oscillator {
	private final AdditiveSineWaveform waveform;
	AdditiveSineOscillator(AdditiveSineWaveform waveform) {
		this.waveform = waveform;
		// 0 means not yet computed; the result is 1/(1+sum of weights), e.g. weights 0.5 and 0.5
		// give 0.5.
		if (this.waveform.cachedLevel == 0) {
			this.waveform.cachedLevel = 1;
			for (int i=0; i < waveform.weights.length; ++i)
				this.waveform.cachedLevel += this.waveform.getWeight(i);
			this.waveform.cachedLevel = 1 / waveform.cachedLevel;
		}
	}
	public final double sample(double f, double t1, double pm) {
		double ph = (f*t1 + phase);
		double acc = Math.sin(2*Math.PI*(ph + pm));
		double x = ph*2;
		// x runs 2ph, 3ph, ..., so weight i scales harmonic i+2.
		for (int i=0; i < waveform.weights.length; ++i, x += ph)
			acc += Math.sin((x+pm)*2.0*Math.PI)*waveform.weights[i];
		return acc*waveform.cachedLevel;
	}
}
