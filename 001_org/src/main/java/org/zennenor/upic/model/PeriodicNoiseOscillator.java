/*
 * Oscillator that treats the PeriodicNoise table as one period, wrapping phase into [0,1) and
 * interpolating linearly between neighbouring entries. The table must be non-null and non-empty
 * before sampling.
 */
package org.zennenor.upic.model;

final class PeriodicNoiseOscillator extends NoiseOscillator {
		private final PeriodicNoise noise;

	PeriodicNoiseOscillator(PeriodicNoise noise, SoundVoice voice) {
		super(noise);
		this.noise = noise;
	}

	public final double sample(double time, double freq, double cycles) {
	
		double x = time * freq + phase + cycles;
		x = x - Math.floor(x);
		int i1, i2;
		// For example, length 8 and x 0.3 give i2 2, i1 1 and 0.4*t[2] + 0.6*t[1].
		i2 = (int) (x *= noise.table.length);
		x = x - Math.floor(x);
		if (i2 >= noise.table.length) {
			i1 = noise.table.length - 1;
			i2 = 0;
		} else  if (i2 > 0)
			i1 = i2 - 1;
		else
			i1 = noise.table.length - 1;

		return noise.table[i2] * x
			 + noise.table[i1] * (1 - x);
	}
}
