/*
 * Approximates a noise band by averaging equal-weight sines whose frequencies are weight plus
 * fixed random offsets within ±spread. The offsets are created once and stored on the waveform, so
 * every iterator of that waveform shares them.
 */
package org.zennenor.upic.model;

class NoiseBandIterator extends WaveformIterator {

	private final NoiseBandWaveform waveform;

	NoiseBandIterator(NoiseBandWaveform waveform)
	{
		this.waveform = waveform;

		if (waveform.samples == null)
		{
			if (waveform.density > 1.0)
				waveform.density = 1.0;

			// The partial count is 240 raised to sqrt(density), with density capped at 1: 0.25
			// gives 15 partials and 1 gives 240.
			waveform.samples = new double[(int) Math
					.pow(240.0, Math.sqrt(waveform.density))];

			for (int i = 0; i < waveform.samples.length; i++)
			{
				waveform.samples[i] = ((Math.random() * 2d) - 1d) * waveform.spread;
			}
		}
	}

	public double computeSample(double weight, double time, double offset)
	{
		double totalAmplitude = 0.0;
		double totalWeight = 0.0;

		for (int i = 0; i < waveform.samples.length; i++)
		{

			totalWeight += 1.0;
			totalAmplitude += 1
					* Math.sin(Math.PI * 2d * (time
							* (weight + waveform.samples[i]) + this.offset + offset));

		}

		return totalAmplitude / totalWeight;
	}

}
